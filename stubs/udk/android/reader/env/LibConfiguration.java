/*
 * Holds the viewer's settings as mutable static fields that callers read and assign directly, and
 * derives a few values from them and from the app's Context. The working-directory helpers build
 * paths under the app's files directory, and the thumbnail helper builds paths under its cache
 * directory; the book and thumbnail helpers create their folders with mkdirs before returning a
 * path. A thumbnail file is named by the hex hash code of the document key's string form, so keys
 * with equal strings share one file. dip2pixel multiplies by DENSITY, which starts at 1, so it
 * returns its input unchanged until DENSITY is set. The continuous-scroll page gap is the smaller
 * of a twentieth of the surface and a tenth of the page.
 */
package udk.android.reader.env;

import android.content.Context;

import java.io.File;

import udk.android.reader.pdf.InitializeEnvironment;

/**
 * Stand-in for the PDF viewer SDK's settings (the SDK is not served): the flags its code reads, on
 * for what the PDF reader's jobs use (text selection, markup annotations, links, outline, the
 * context-menu listener) and off for the features no job reaches.
 */
public class LibConfiguration {
    public static int USER_LOG_LEVEL = 50;
    public static boolean USE_JAVASCRIPT = false;
    public static boolean USE_ANNOTATION_TAPPED_EFFECT_ADVANCED = false;
    public static boolean USE_DEFAULT_LINK_ACTION = true;
    public static boolean BETA_FREEHAND_DRAWING_CALLBACK_IN_DOUBLEPAGE_VIEWING = false;
    public static boolean USE_SCRAP = false;
    public static boolean USE_DOUBLE_PAGE_VIEWING = false;
    public static boolean DOUBLE_PAGE_VIEWING = false;
    public static boolean USE_MULTIPLE_CONFIGURATION = false;
    public static boolean USE_SPEC_PAGE_LAYOUT = false;
    public static boolean SAVE_LASTEST_READED_STATE = false;
    public static boolean TRAILER_DOCID_DETECTION = false;
    public static float ZOOM_MAX = 5f;
    public static float ZOOM_MIN = 0.1f;
    public static float DENSITY = 1f;
    public static boolean USE_EXTRACT_DATA = true;
    public static boolean USE_NOVIEW_LIBRARY = false;
    public static boolean LINK_INDICATE = false;
    public static boolean USE_TOOLBAR_ITEM_FOR_SCROLL_LOCK_DEACTIVATE = false;
    public static boolean USE_ANNOTATION_HANDLE = true;
    public static boolean USE_ANNOTATION_CREATE_NOTE = false;
    public static boolean USE_ANNOTATION_CREATE_FREEHAND = false;
    public static boolean USE_ANNOTATION_CREATE_RECTANGLE = false;
    public static boolean USE_ANNOTATION_CREATE_OVAL = false;
    public static boolean USE_ANNOTATION_CREATE_LINE = false;
    public static boolean USE_ANNOTATION_CREATE_TYPEWRITER = false;
    public static boolean USE_ANNOTATION_CREATE_TEXTBOX = false;
    public static boolean USE_ANNOTATION_CREATE_IMAGE = false;
    public static boolean USE_ANNOTATION_CREATE_FILEATTACHMENT = false;
    public static String PDFVIEW_INNER_FACTORY_CLASS = null;
    public static boolean SWITCH_INNER_SURFACE_WITH_REGENERATE = false;
    public static boolean USE_TOOLBAR = false;
    public static boolean USE_LINK = true;
    public static boolean USE_ANNOTATION = true;
    public static boolean USE_ANNOTATION_ADD_CONTEXTMENU = true;
    public static boolean PAGE_CHANGE_TRY_TIME_LOOKUP_ANNOTATION = false;
    public static boolean USE_TEXTSELECTION = true;
    public static boolean USE_ANNOTATION_CREATE_HIGHLIGHT = true;
    public static boolean USE_ANNOTATION_CREATE_UNDERLINE = true;
    public static boolean USE_ANNOTATION_CREATE_STRIKEOUT = true;
    public static boolean GROUPING_CONTEXTMENU_ADDANNOTATION_FOR_SELECTEDTEXT = false;
    public static boolean USE_IMAGESELECTION = false;
    public static boolean USE_ANNOTATION_CONTEXTMENU = true;
    public static boolean ENABLE_DIRECT_USER_INPUT = false;
    public static boolean USE_ANNOTATION_OPEN = true;
    public static boolean FORCE_USE_ANNOTATION_OPEN_FOR_TEXT_ANNOTATION = false;
    public static boolean FORCE_USE_ANNOTATION_OPEN_FOR_FREETEXT_ANNOTATION = false;
    public static boolean USE_ANNOTATION_REPLY = false;
    public static boolean USE_ANNOTATION_CONTEXTMENU_PROPERTIES = false;
    public static boolean USE_ANNOTATION_CONTEXTMENU_DELETE = true;
    public static boolean USE_ANNOTATION_CONTEXTMENU_FLATTEN = false;
    public static boolean USE_ANNOTATION_CONTEXTMENU_CANCEL = false;
    public static boolean USE_ANNOTATION_CONTENTS_PREVIEW = false;
    public static boolean UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_FREETEXT_ANNOTATION = false;
    public static boolean UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_INK_ANNOTATION = false;
    public static boolean UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_HIGHLIGHT_ANNOTATION = false;
    public static boolean UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_UNDERLINE_ANNOTATION = false;
    public static boolean UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_STRIKEOUT_ANNOTATION = false;
    public static boolean UNUSE_ANNOTATION_CONTENTS_PREVIEW_FOR_TEXT_ANNOTATION = false;
    public static float SIZE_DIP_ANNOTATION_CONTENTS_PREVIEW_TEXTSIZE = 14f;
    public static int COLOR_32_TEXT_PALE_IN_BLACK = 0xFFCCCCCC;
    public static int ANNOTATION_CONTENTS_PREVIEW_LIMIT = 50;
    public static boolean USE_ANNOTATION_CREATE_AUDIO_RECORD = false;
    public static boolean USE_ANNOTATION_CREATE_IMAGE_DRAW = false;
    public static boolean USE_FORM = false;
    public static boolean USE_ANNOTATION_CREATE_POLYGON = false;
    public static boolean USE_ANNOTATION_TYPEWRITER = false;
    public static boolean USE_VIEW_MODE = false;
    public static boolean USE_COLUMNFIT = false;
    public static boolean ANNOTATION_COLOR_FIGURE_INNER_EXISTS = false;
    public static int ANNOTATION_COLOR_FIGURE_INNER = 0x40FF0000;
    public static int ANNOTATION_COLOR_FIGURE = 0xFFFF0000;
    public static int AVAIL_VIEW_HEIGHT_RATIO_IN_DIRECT_USER_INPUT = 50;
    public static boolean SUPPORT_INOTE = false;
    public static boolean SUPPORT_BGM = false;
    public static boolean USE_PAGE_TRANSFORM = false;
    public static boolean USE_TTS = false;
    public static boolean FLATTEN_WAIT_NEWRENDER = false;
    public static String ANNOTATION_AUTHOR = "";
    public static int BOOKMARK_MANAGE_MODE = 0;
    public static int ANNOTATION_COLOR_FREEHAND = 0xFFFF0000;
    public static float ANNOTATION_BORDERWIDTH_FREEHAND = 2f;
    public static int ANNOTATION_COLOR_HIGHLIGHT = 0x80FFFF00;
    public static int ANNOTATION_COLOR_NOTE = 0xFFFFFF00;
    public static int ANNOTATION_COLOR_STRIKEOUT = 0xFFFF0000;
    public static int ANNOTATION_COLOR_UNDERLINE = 0xFF0000FF;
    public static boolean USE_EBOOK_DEFAULT_FRAMEWORK = false;
    public static boolean NEAR_PAGE_INNER_SYNC_FOR_CALL_STATE = false;
    public static long ANNOTATION_APPEARENCE_UPDATE_REQ_POOLING_TERM = 300L;
    public static boolean ENABLE_FORMFIELD_TAP_ACTION = false;
    public static boolean USE_SIGNATURE_TOOLKIT = false;
    public static boolean USE_SIGNATURE_INNER_HANDLING = false;
    public static boolean USE_TOP_LAYER_ANNOTATION = false;
    public static boolean PRELOAD_OUTLINES_AFTER_OPEN = false;
    public static boolean USE_EBOOK_MODE = false;
    public static boolean DONT_MEMORY_CACHE_BAGIC_IN_ZOOM = false;
    public static boolean CACHING_CURRENT_BASIC_ONLY = false;
    public static boolean PREPARE_LAST_ZOOMED_SCREENSHOT = false;
    public static boolean TRY_FIND_CACHED_TILE = false;
    public static boolean DEBUGCONSOLE = false;
    public static boolean INSTANT_DELETE_EMPTY_TYPEWRITER = false;
    public static boolean USE_BGM = false;
    public static boolean NIGHTMODE = false;
    public static boolean USE_CONTEXTMENU_LISTENER = true;
    public static int RENDER_DEFINITION_R = 255;
    public static int RENDER_DEFINITION_G = 255;
    public static int RENDER_DEFINITION_B = 255;
    public static boolean USE_SMART_NAVIGATION = false;
    public static boolean DIRECT_INPUT_CURSOR_BLINK = false;
    public static int ANNOTATION_AUDIO_THUMBNAIL_DEFAULT_DIMENSION_FOR_SCREEN = 48;
    public static boolean USE_COLLABORATION = false;
    public static boolean USE_PAGE_TRANSFORM_PUNCH = false;
    public static boolean MEDIA_V2 = false;
    public static boolean USE_MEDIA_CONTROL_TOOLBAR = false;
    public static boolean ADVANCED_MULTIMEDIA_HANDLE = false;
    public static boolean AUDIO_PLAY_WITH_TEXT_HIGHLIGHT = false;
    public static int AUDIO_TEXT_HIGHLIGHT_COLOR = 0x8000FF00;
    public static boolean USE_MEDIA_ADVANCED_CONTROL_TOOLBAR = false;
    public static boolean ADVANCED_VIDEO_HANDLE = false;
    public static boolean USE_MULTIPLE_SOUND_HANDLE = false;
    public static boolean MEDIA_ALL_CLOSE_WHEN_PAGE_CHNAGE = false;
    public static float DIP_ACCEPT_DISTANCE_HIT_ANNOTATION = 10f;
    public static int SIZE_PX_CURSOR = 20;
    public static boolean USE_TEXTSELECTION_MAGNIFIER = false;
    public static boolean VIEWER_IMPL_CONTINUOUS_SCROLL_FORCE_DRAW = false;
    public static long PROHIBIT_USER_INTERACTION_TIMEOUT = 500L;
    public static boolean EBOOK_MODE_PAGING_WITH_FLING = false;
    public static float PAGE_FOLDING_ACTIVATE_TOLERANCE = 20f;
    public static boolean NOSCROLL_MODE_PAGING_WITH_FLING = false;
    public static boolean DOUBLE_PAGE_COVER_EXISTS = false;
    public static boolean LONGPRESSABLE_FROM_SELECTED_ANNOTATION = false;
    public static boolean LONGPRESS_WITH_RAW_EVENT = false;
    public static boolean EBOOK_MODE_PAGE_FOLDING_WITH_USER_INTERACTION = false;
    public static boolean EBOOK_MODE_FULLPAGE_INTERACTION = false;
    public static float PAGE_FOLDING_ACTIVATE_AREA_PERCENT = 0.1f;
    public static boolean ENABLE_USERACTION_DOUBLETAP = true;
    public static float SMART_INTERACTION_RATIO = 0.3f;
    public static boolean USE_ANNOTATION_PAGE_ACTION_BY_OBJECT = false;
    public static float USE_ANNOTATION_PAGE_ACTION_BY_OBJECT_AMOUT = 0.5f;

    public static InitializeEnvironment lookupInitializeEnvironment(Context context) {
        return new InitializeEnvironment(new File(context.getFilesDir(), "ezpdf"));
    }

    /** The gap left between two pages in continuous scrolling: a twentieth of the surface, at most a tenth of the page. */
    public static float CONTINUOUS_SCROLL_PAGE_TERM(float pageSize, float surfaceSize) {
        return Math.min(surfaceSize / 20f, pageSize / 10f);
    }

    public static float dip2pixel(float dip) {
        return dip * DENSITY;
    }

    public static String thumbnailPath(Context context, Object documentKey) {
        File dir = new File(context.getCacheDir(), "ezpdf_thumbnails");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(String.valueOf(documentKey).hashCode())).getAbsolutePath();
    }

    public static String getBookDir(Context context) {
        File dir = new File(context.getFilesDir(), "ezpdf/books");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
