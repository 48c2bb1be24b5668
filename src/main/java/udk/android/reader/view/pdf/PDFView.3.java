package udk.android.reader.view.pdf;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.InitializeEnvironment;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.PDFListener;
import udk.android.reader.pdf.PageTransformListener;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.action.ActionWorker;
import udk.android.reader.pdf.annotation.AnnotationListener;
import udk.android.reader.pdf.form.FormListener;
import udk.android.reader.res.Message;
import udk.android.reader.view.pdf.menu.ToolbarService;
import udk.android.reader.view.pdf.menu.bottomtoolbar.MediaControlToolbar;
import udk.android.util.AssignChecker;
import udk.android.util.FileUtil;
import udk.android.util.IOUtil;
import udk.android.util.InstanceFactory;
import udk.android.util.LogUtil;
import udk.android.util.Providable;
import udk.android.util.SystemUtil;
import udk.android.util.ZipUtil;
import udk.android.util.vo.menu.MenuCommand;
import udk.android.widget.media.MediaPlayView;

/**
 * Top-level reader view: hosts the inner page view and the thumbnail view, and keeps the bottom
 * toolbar items in step with the current view mode and PDF state.
 */
public final class PDFView extends FrameLayout implements PDF.Viewer, PDFListener, PageTransformListener, TextSearchListener, ActionWorker,
        AnnotationListener, FormListener, AnimationListener, ImageSelectionListener, RenderListener, TextSelectionListener, ZoomListener {

    public static enum ViewMode {
        PDF,
        TEXTREFLOW,
        THUMBNAIL
    }

    /**
     * Notified after each bottom toolbar item group is shown or hidden, so an outside toolbar can
     * mirror the built-in ones.
     */
    public static interface OnBottomToolbarUpdateListener {

        void onNavTopVisibleUpdated(boolean navTopVisible);

        void onNavBottomVisibleUpdated(boolean navBottomVisible);

        void onLinkVisibleUpdated(boolean linkVisible);

        void onAutoPageFlippingVisibleUpdated(boolean autoPageFlippingVisible);

        void onVoiceReadingVisibleUpdated(boolean voiceReadingVisible);

        void onMediaControlVisibleUpdated(boolean mediaControlVisible);

        void onMediaRecordingControlVisibleUpdated(boolean mediaRecordingVisible);

        void onScrollLockDeactivateVisibleUpdated(boolean scrollLockDeactivateVisible);

        void onColumnFitVisibleUpdated(boolean columnFitVisible);
    }


    private PDFViewBottomToolbar[] bottomToolbars;
    private View[] bottomToolbarSubViews;
    private View[] bottomToolbarViews;

    /**
     * When null, setupThumbnailView falls back to PDFViewInnerThumbnailDefault.
     */
    private InstanceFactory<PDFViewInnerThumbnail> thumbnailFactory;
    private PDFViewInnerThumbnail thumbnailView;

    private boolean isRendering;
    private boolean isTouching;

    private Thread backgroundThread;

    private WebViewerClientService webViewerClientService;

    private ViewState viewState;

    PDF pdf;

    private int initialPage;

    String filePath;

    String password;

    private boolean opened;

    private boolean closed;

    Runnable onOpenFinished;

    private boolean layoutChanged;

    PDFViewInner innerView;

    private ToolbarService toolbarService;
    MediaControlService mediaControlService;

    ProgressDialog progressDialog;

    RenderedSurface renderedSurface;

    private InteractionFilter interactionFilter;

    private InteractionState interactionState;

    private InteractionService interactionService;

    private PDFReadingService readingService;

    private PlayingTextHighlightService playingTextHighlightService;


    private List<MenuCommand> contextMenuCommands;

    private List<MenuCommand> menuCommandsForSelectedText;

    private List<MenuCommand> imageMenuCommands;

    private Runnable onAnnotationList;

    PageSlideService pageSlideService;


    public static void extractResource(Context context) throws Exception {
        extractResource(context, LibConfiguration.lookupInitializeEnvironment(context));
    }

    /**
     * Does nothing unless needExtractResource reports work to do. Each run replaces the resource
     * directory completely instead of merging into it.
     */
    public static void extractResource(Context context, InitializeEnvironment initializeEnvironment) throws Exception {
        if(!needExtractResource(context)) return;

        File tempDir = new File(initializeEnvironment.getTempDirPath());
        File resDir = new File(initializeEnvironment.getResourceDirPath());
        File metaDir = new File(initializeEnvironment.getMetaDirPath());
        File cfgFile = new File(initializeEnvironment.getCfgFilePath());

        File versionDir = new File(initializeEnvironment.getVersionDirPath());

        // Deleting first means files from an earlier resource set cannot survive beside the new
        // ones.
        if(resDir.exists()) FileUtil.deleteFileWithSub(resDir);

        resDir.mkdirs();
        tempDir.mkdirs();
        metaDir.mkdirs();

        versionDir.mkdirs();

        // Old res_ markers are removed so that, after the touch below, res_13 is the only marker
        // left.
        File[] files = versionDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.isDirectory() && pathname.getName().startsWith("res_");
            }
        });
        if(AssignChecker.isAssigned(files)) {
            for(int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        FileUtil.touch(versionDir.getAbsolutePath() + "/res_13");

        InputStream resourceIs = context.getAssets().open("ezpdfresource.zip");

        File resZipFile = new File(tempDir.getAbsolutePath() + "/ezpdfresource.zip");

        IOUtil.writeStreamToFile(resZipFile, resourceIs);
        // The zip copy in the temp directory is only a staging file and is deleted once unpacked.
        ZipUtil.unzip(resZipFile, resDir);
        FileUtil.deleteFileWithSub(resZipFile);

        String cfgFileString = IOUtil.readStringFromInputStream(context.getAssets().open("ezpdfconfiguration"), null);
        // The bundled configuration holds the RESDIR_PREFIX placeholder, which becomes this
        // device's absolute resource path before the file is written.
        cfgFileString = cfgFileString.replaceAll("RESDIR_PREFIX", resDir.getAbsolutePath());
        IOUtil.writeStringToFile(cfgFile, cfgFileString, null);
    }

    /**
     * onFinished always runs on a new background thread, even when no extraction is needed, so
     * callers must not touch views from it directly.
     */
    public static void extractResourceASync(final Activity activity, View parentView, String message, final Runnable onFinished, String errorMessage) {
        if (!needExtractResource(activity)) {
            if (onFinished != null) {
                new Thread() {
                    @Override
                    public void run() {
                        onFinished.run();
                    }
                }.start();
            }
            return;
        }

        // The two defaults use different checks: errorMessage is replaced only when unassigned,
        // message also when empty.
        if (!AssignChecker.isAssigned(errorMessage)) {
            errorMessage = Message.ERROR_SDCARD_ACCESS_FAILURE;
        }

        if (AssignChecker.isEmpty(message)) {
            message = Message.INITIALIZING;
        }

        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        new ResourceExtractThread(parentView, progressDialog, activity, onFinished, errorMessage).start();
    }

    /**
     * Returns true if the resources are missing or older than the required resource version.
     */
    public static boolean needExtractResource(Context context) {
        InitializeEnvironment initializeEnvironment = LibConfiguration.lookupInitializeEnvironment(context);
        File tempDir = new File(initializeEnvironment.getTempDirPath());
        File resDir = new File(initializeEnvironment.getResourceDirPath());
        File fontDir = new File(initializeEnvironment.getFontsDirPath());
        File metaDir = new File(initializeEnvironment.getMetaDirPath());
        File cfgFile = new File(initializeEnvironment.getCfgFilePath());
        File versionDir = new File(initializeEnvironment.getVersionDirPath());
        boolean dirty = false;

        // Here dirty means the resources are current: a res_ marker with version 13 or higher was
        // found.
        File[] files = versionDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.isDirectory() && pathname.getName().startsWith("res_");
            }
        });
        if(AssignChecker.isAssigned(files)) {
            for(File f : files) {
                int version = -1;
                try {
                    // A marker whose suffix is not a number is logged and keeps version -1, so it
                    // never counts as current.
                    version = Integer.parseInt(f.getName().replaceAll("res_", ""));
                } catch(Exception e) {
                    LogUtil.e(e);
                }
                if(version >= 13) {
                    dirty = true;
                    break;
                }
            }
        }
        if(!dirty) {
            // A directory named 13 inside the resource directory is also accepted as proof of a
            // current set.
            File vf = new File(initializeEnvironment.getResourceDirPath() + "/13");
            if(vf.exists() && vf.isDirectory()) {
                dirty = true;
            }
        }

        // Extraction is needed if any required directory or the config file is missing, or if no
        // current-version mark was found.
        return !versionDir.exists() ||
            !resDir.exists() ||
            !fontDir.exists() ||
            !tempDir.exists() ||
            !metaDir.exists() ||
            !cfgFile.exists() ||
            !dirty;
    }

    private Object lock = new Object();

    /**
     * Opens the file without a view only to read one document info entry. Returns null when the
     * no-view library is disabled by configuration.
     */
    public static String getDocInfoWithNoView(Context context, String filePath, String key) throws Exception {
        // Sets the global density before opening, as a side effect visible to every later PDF use.
        LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);
        boolean useNoViewLibrary = LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY;
        if(useNoViewLibrary) {
            PDF pdf = new PDF(null);
            if(pdf.isOpened()) {
                throw new Exception("A PDF has been opened aleady. Close opend PDF and retry.");
            }
            if(!pdf.open(LibConfiguration.lookupInitializeEnvironment(context), filePath, null, null)) {
                throw new Exception("PDF Open Failure");
            }
            String docInfo = pdf.lookupDocInfoSL(key);
            pdf.close();
            return docInfo;
        } else {
            return null;
        }
    }

    /**
     * Renders one page to a bitmap no wider than maxWidth without creating a view. Returns null
     * when the no-view library is disabled.
     */
    public static Bitmap thumbnailWithNoView(Context context, String filePath, int pageIndex, int maxWidth) throws Exception {
        LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);
        boolean useNoViewLibrary = LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY;
        if(useNoViewLibrary) {
            PDF pdf = new PDF(null);
            if(pdf.isOpened()) {
                throw new Exception("A PDF has been opened aleady. Close opend PDF and retry.");
            }
            if(!pdf.open(LibConfiguration.lookupInitializeEnvironment(context), filePath, null, null)) {
                throw new Exception("PDF Open Failure");
            }
            Bitmap bitmap = PageCaptureService.capturePage(pdf, pageIndex, maxWidth);
            pdf.close();
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Same as the overload above, but renders with the given view size, zoom level and pan
     * offsets.
     */
    public static Bitmap thumbnailWithNoView(Context context, String filePath, int pageIndex, int viewWidth, int viewHeight, int zoomLevel, int pan, int panVertical) throws Exception {
        LibConfiguration.DENSITY = SystemUtil.getDisplayMetricsDensity(context);
        boolean useNoViewLibrary = LibConfiguration.USE_EXTRACT_DATA && LibConfiguration.USE_NOVIEW_LIBRARY;
        if(useNoViewLibrary) {
            PDF pdf = new PDF(null);
            if(pdf.isOpened()) {
                throw new Exception("A PDF has been opened aleady. Close opend PDF and retry.");
            }
            if(!pdf.open(LibConfiguration.lookupInitializeEnvironment(context), filePath, null, null)) {
                throw new Exception("PDF Open Failure");
            }

            Bitmap bitmap = PageCaptureService.capturePage(pdf, pageIndex, viewWidth, viewHeight, zoomLevel, pan, panVertical);
            pdf.close();
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Showing the link items only takes effect when LINK_INDICATE is on, while hiding always
     * applies. The listener is told either way.
     */
    private void setLinkVisible(boolean linkVisible) {
        if(LibConfiguration.LINK_INDICATE || !linkVisible) {
            List<View> toolViews = new ArrayList<View>();
            if (AssignChecker.isAssigned(bottomToolbars)) {
                for (PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                    toolViews.add(bottomToolbar.getToolItemForLink());
                }
            }
            setViewsVisible(toolViews, linkVisible);
        }

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onLinkVisibleUpdated(linkVisible);
        }
    }

    private void setAutoPageFlipVisible(final boolean visible) {
        List<View> toolViews = new ArrayList<View>();
        if(AssignChecker.isAssigned(bottomToolbars)) {
            for(PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                toolViews.add(bottomToolbar.getToolItemForAutoPageFlip());
            }
        }
        setViewsVisible(toolViews, visible);

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onAutoPageFlippingVisibleUpdated(visible);
        }
    }

    private OnBottomToolbarUpdateListener bottomToolbarUpdateListener;

    private void setVoiceReadingVisible(final boolean visible) {
        List<View> toolViews = new ArrayList<View>();
        if(AssignChecker.isAssigned(bottomToolbars)) {
            for(PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                toolViews.add(bottomToolbar.getToolSetForPDFReading());
            }
        }
        // Visibility changes at once. Per-toolbar initialization is posted to run afterwards on
        // the UI thread, and only when showing.
        setViewsVisible(toolViews, visible);

        final PDFView pdfView = this;
        post(new Runnable() {
            @Override
            public void run() {
                if(visible && AssignChecker.isAssigned(bottomToolbars)) {
                    for (PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                        bottomToolbar.getToolSetForPDFReading().initFor(pdfView);
                    }
                }
            }
        });

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onVoiceReadingVisibleUpdated(visible);
        }
    }

    private void setMediaControlVisible(final boolean visible) {
        List<View> toolViews = new ArrayList<View>();
        if(AssignChecker.isAssigned(bottomToolbars)) {
            for(PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                toolViews.add(bottomToolbar.getToolSetForMediaControl());
            }
        }
        setViewsVisible(toolViews, visible);

        final PDFView pdfView = this;
        post(new Runnable() {
            @Override
            public void run() {
                // Toolbars without a media control set are skipped.
                if(visible && AssignChecker.isAssigned(bottomToolbars)) {
                    for (PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                        MediaControlToolbar mc = bottomToolbar.getToolSetForMediaControl();
                        if (mc != null) {
                            MediaPlayView mediaPlayView = mediaControlService.getMediaPlayView();
                            String playFile = mediaControlService.getPlayFile();
                            int playFileIndex = mediaControlService.getPlayFileIndex();
                            boolean isVideoFile = mediaControlService.isVideoFile();

                            mc.initFor(pdfView, mediaPlayView, playFile, playFileIndex, isVideoFile);
                            // When media is already playing, the freshly initialized control is
                            // told at once so it reflects the current state.
                            if (mediaPlayView.isMediaActivated()) {
                                mc.onActivated(mediaPlayView);
                            }
                        }
                    }
                }
            }
        });

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onMediaControlVisibleUpdated(visible);
        }
    }

    /**
     * The toolbar items change only when the scroll-lock item is configured. The listener is
     * notified regardless.
     */
    private void setScrollLockVisible(final boolean visible) {
        if(LibConfiguration.USE_TOOLBAR_ITEM_FOR_SCROLL_LOCK_DEACTIVATE) {
            List<View> toolViews = new ArrayList<View>();
            if (AssignChecker.isAssigned(bottomToolbars)) {
                for (PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                    toolViews.add(bottomToolbar.getToolItemForScrollLock());
                }
            }
            setViewsVisible(toolViews, visible);
        }

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onScrollLockDeactivateVisibleUpdated(visible);
        }
    }

    private void setMediaRecordingVisible(final boolean visible) {
        List<View> toolViews = new ArrayList<View>();
        if(AssignChecker.isAssigned(bottomToolbars)) {
            for(PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                toolViews.add(bottomToolbar.getToolSetForMediaRecordingControl());
            }
        }
        setViewsVisible(toolViews, visible);

        final PDFView pdfView = this;
        post(new Runnable() {
            @Override
            public void run() {
                if(visible && AssignChecker.isAssigned(bottomToolbars)) {
                    for (PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                        bottomToolbar.getToolSetForMediaRecordingControl().initFor(pdfView);
                    }
                }
            }
        });

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onMediaRecordingControlVisibleUpdated(visible);
        }
    }

    /**
     * Column fit shows or hides the previous-block and next-block items together.
     */
    private void setColumnFitVisible(final boolean visible) {
        List<View> toolViews = new ArrayList<View>();
        if(AssignChecker.isAssigned(bottomToolbars)) {
            for(PDFViewBottomToolbar bottomToolbar : bottomToolbars) {
                toolViews.add(bottomToolbar.getToolItemForPrevBlock());
                toolViews.add(bottomToolbar.getToolItemForNextBlock());
            }
        }
        setViewsVisible(toolViews, visible);

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onColumnFitVisibleUpdated(visible);
        }
    }

    private void setNavTopVisible(final boolean visible) {
        // Does nothing, and does not notify the listener, while this view is not VISIBLE.
        if (getVisibility() != VISIBLE) {
            return;
        }

        // Toggles the whole bottomToolbarViews set. Each change is posted, so it runs on the UI
        // thread after this method returns.
        if(AssignChecker.isEmpty(bottomToolbarViews)) {
            return;
        }

        final PDFView pdfView = this;
        for(final View bottomToolbarView : bottomToolbarViews) {
            pdfView.post(new Runnable() {
                public void run() {
                    bottomToolbarView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onNavTopVisibleUpdated(visible);
        }
    }

    private void setNavBottomVisible(final boolean visible) {
        if (getVisibility() != VISIBLE) {
            return;
        }

        // Toggles bottomToolbarSubViews, with the same early returns as setNavTopVisible.
        if(AssignChecker.isEmpty(bottomToolbarSubViews)) {
            return;
        }

        final PDFView pdfView = this;
        for(final View bottomToolbarView : bottomToolbarSubViews) {
            pdfView.post(new Runnable() {
                public void run() {
                    bottomToolbarView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }

        if(bottomToolbarUpdateListener != null) {
            bottomToolbarUpdateListener.onNavBottomVisibleUpdated(visible);
        }
    }

    // Menu commands for creating annotations, depending on which annotation types are enabled.
    final List<MenuCommand> createAnnotationMenuCommands() {
        List<MenuCommand> commands = new ArrayList<MenuCommand>();
        if(LibConfiguration.USE_ANNOTATION_HANDLE) {
            if(LibConfiguration.USE_ANNOTATION_CREATE_NOTE) {
                commands.add(new MenuCommand(Message.NOTE, new CreateNoteCommand(this)));
            }
            if(LibConfiguration.USE_ANNOTATION_CREATE_FREEHAND) {
                commands.add(new MenuCommand(Message.FREEHAND, new CreateFreehandCommand(this)));
            }
            // A single figure entry covers rectangle, oval and line. It appears if any one of them
            // is enabled.
            if(LibConfiguration.USE_ANNOTATION_CREATE_RECTANGLE || LibConfiguration.USE_ANNOTATION_CREATE_OVAL
                    || LibConfiguration.USE_ANNOTATION_CREATE_LINE) {
                commands.add(new MenuCommand(Message.FIGURE, new CreateFigureCommand(this)));
            }
            if(LibConfiguration.USE_ANNOTATION_CREATE_TYPEWRITER) {
                commands.add(new MenuCommand(Message.TYPE_WRITER, new CreateTypeWriterCommand(this)));
            }
            if(LibConfiguration.USE_ANNOTATION_CREATE_TEXTBOX) {
                commands.add(new MenuCommand(Message.TEXT_BOX, new CreateTextBoxCommand(this)));
            }
            if(LibConfiguration.USE_ANNOTATION_CREATE_IMAGE) {
                commands.add(new MenuCommand(Message.IMAGE, createClearSelectionTask()));
            }
            if(LibConfiguration.USE_ANNOTATION_CREATE_FILEATTACHMENT) {
                commands.add(new MenuCommand(Message.FILE_ATTACHMENT, new CreateFileAttachmentCommand(this)));
            }
        }
        return commands;
    }

    /**
     * Keeps the inner page view at child index 1. Adding at index 1 requires at least one child to
     * exist already.
     */
    private void setupInnerView() {
        final PDFView pdfView = this;
        Providable<PDFViewInnerFactory> pdfViewInnerFactoryProvider = new Providable<PDFViewInnerFactory>() {

            private PDFViewInnerFactory createFactory() {
                PDFViewInnerFactory factory = null;
                // A factory class named in the configuration is loaded by reflection. If it is
                // unset or fails to load, DefaultPDFViewInnerFactory is used.
                if(AssignChecker.isAssigned(LibConfiguration.PDFVIEW_INNER_FACTORY_CLASS)) {
                    try {
                        factory = (PDFViewInnerFactory) Class.forName(LibConfiguration.PDFVIEW_INNER_FACTORY_CLASS).newInstance();
                    } catch(Exception e) {
                        LogUtil.e(e);
                    }
                }
                if(factory == null) {
                    factory = new DefaultPDFViewInnerFactory();
                }
                return factory;
            }

            @Override
            public PDFViewInnerFactory provide() {
                return createFactory();
            }
        };

        // In this mode the inner view is removed and re-added when it is not at index 1, or added
        // when it is not attached yet.
        if(LibConfiguration.SWITCH_INNER_SURFACE_WITH_REGENERATE) {
            if(innerView == null) {
                innerView = pdfViewInnerFactoryProvider.provide().newPDFViewInner(pdfView);
            }
            int innerIndex = -1;
            int childCount = getChildCount();
            if(childCount > 0) {
                for(int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    if(child == innerView) {
                        innerIndex = i;
                        if(innerIndex != 1) {
                            // The loop breaks right after removing, so the shifted child indices
                            // are never read.
                            removeView(innerView.asView());
                        }
                        break;
                    }
                }
            }
            boolean changeZIndex = innerIndex != 1;
            if(changeZIndex) {
                LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(innerView.asView(), 1, layoutParams);
            }
        } else {
            // In this mode the inner view is created and added only once. Later calls only make it
            // visible again.
            if (innerView == null) {
                innerView = pdfViewInnerFactoryProvider.provide().newPDFViewInner(pdfView);
                LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(innerView.asView(), 1, layoutParams);
            } else {
                innerView.asView().setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupThumbnailView() {
        // Repeated calls are no-ops while the thumbnail view is still attached.
        if(thumbnailView != null && indexOfChild(thumbnailView) >= 0) return;

        // Starts hidden. It is stacked directly above the inner view so it covers the page when
        // shown.
        thumbnailView = thumbnailFactory != null ? thumbnailFactory.newInstance() : new PDFViewInnerThumbnailDefault(this);
        thumbnailView.setVisibility(GONE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if(innerView == null) {
            addView(thumbnailView, layoutParams);
        } else {
            addView(thumbnailView, indexOfChild(innerView.asView()) + 1, layoutParams);
        }
    }

    private void applyViewMode() {
        ViewMode viewMode = getViewMode();
        if(viewMode == ViewMode.PDF) {
            refreshLinkVisibility();
            refreshScrollLockState();
            refreshColumnFit();
            refreshVoiceReading();
            refreshMediaState();
            refreshAutoPageFlip();
            // Nav items follow page state only for this scroll type. For every other value both
            // groups stay hidden.
            if(pdf.getMultiplConfigurationService().get_CONTINUOUS_SCROLL_TYPE() == 1) {
                refreshNavVisibility();
            } else {
                setNavTopVisible(false);
                setNavBottomVisible(false);
            }
            updateToolbarMediaRecordingControl();
            if(LibConfiguration.USE_TOOLBAR) toolbarService.show(true);
        } else if(viewMode == ViewMode.TEXTREFLOW) {
            setLinkVisible(false);
            refreshAutoPageFlip();
            setVoiceReadingVisible(false);
            setMediaControlVisible(false);
            setScrollLockVisible(false);
            setColumnFitVisible(false);
            setNavTopVisible(true);
            setNavBottomVisible(true);
            updateToolbarMediaRecordingControl();
            if(LibConfiguration.USE_TOOLBAR) toolbarService.show(false);
        } else if(viewMode == ViewMode.THUMBNAIL) {
            hideAllToolbarItems();
            if(LibConfiguration.USE_TOOLBAR) toolbarService.show(false);
        }
    }

    /**
     * Also notifies the listener for each group, except where setNavTopVisible or
     * setNavBottomVisible return early.
     */
    private void hideAllToolbarItems() {
        setLinkVisible(false);
        setAutoPageFlipVisible(false);
        setVoiceReadingVisible(false);
        setMediaControlVisible(false);
        setScrollLockVisible(false);
        setColumnFitVisible(false);
        setNavTopVisible(false);
        setNavBottomVisible(false);
        setMediaRecordingVisible(false);
    }

    private void refreshVoiceReading() {
        final PDFReadingService pdfReadingService = readingService;
        // A missing reading service counts as inactive.
        setVoiceReadingVisible(pdfReadingService != null && pdfReadingService.isActivated());
    }

    final void refreshAutoPageFlip() {
        setAutoPageFlipVisible(pageSlideService.isActivated());
    }

    private void refreshNavVisibility() {
        // The top group needs rendering in progress and a previous page. The bottom group needs a
        // touch in progress and a following page.
        setNavTopVisible(isRendering && pdf.hasPrevPage());
        setNavBottomVisible(isTouching && pdf.hasNextPage());
    }

    private void refreshColumnFit() {
        setColumnFitVisible(getTextSelectionService().isColumnFitAvailable());
    }

    private void refreshLinkVisibility() {
        // isOpened is checked before asking for links, so a closed document never reaches the
        // annotation service.
        setLinkVisible(LibConfiguration.LINK_INDICATE && pdf.isOpened() && pdf.getAnnotationService().hasLinks(pdf.getPage()));
    }


}
