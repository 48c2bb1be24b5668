/*
 * Each text is a public static field that is not final, so code can assign a new text at run time
 * and later reads see that text. Every default here is in English.
 */
package udk.android.reader.res;

/**
 * Stand-in for the PDF viewer SDK's message texts (the SDK is not served): English texts the app
 * may replace, as PDFReaderActivity does for its own language.
 */
public class Message {
    public static String DRAW_ON_THE_SCREEN = "Draw on the screen";
    public static String CONFIRM = "Confirm";
    public static String CANCEL = "Cancel";
    public static String REDO = "Redo";
    public static String UNDO = "Undo";
    public static String ERROR_SDCARD_ACCESS_FAILURE = "Error: sdcard access failure";
    public static String INITIALIZING = "Initializing";
    public static String NOTE = "Note";
    public static String FREEHAND = "Freehand";
    public static String FIGURE = "Figure";
    public static String TYPE_WRITER = "Type writer";
    public static String TEXT_BOX = "Text box";
    public static String IMAGE = "Image";
    public static String FILE_ATTACHMENT = "File attachment";
    public static String HIGHLIGHT = "Highlight";
    public static String UNDERLINE = "Underline";
    public static String STRIKEOUT = "Strikeout";
    public static String ADD_ANNOTATION = "Add annotation";
    public static String GROUPING_CONTEXTMENU_ADDANNOTATION_FOR_SELECTEDTEXT_DO = "Grouping contextmenu addannotation for selectedtext";
    public static String EDIT = "Edit";
    public static String OPEN = "Open";
    public static String REPLY = "Reply";
    public static String PROPERTIES = "Properties";
    public static String DELETE = "Delete";
    public static String FLATTEN = "Flatten";
    public static String THERE_IS_NO_CONTENT = "There is No content";
    public static String TAP_THE_SCREEN = "Tap the screen";
    public static String PROCESSING = "Processing";
    public static String ERROR_NO_PERMISSION = "Error: No permission";
    public static String NO_SELECTABLE_TEXT = "No selectable text";
    public static String ERROR_INCORRECT_SIGNED_DATA = "Error: incorrect signed data";
    public static String NOTIFY = "Notice";
    public static String CURRUNT_LANGUAGE_FOR_VOICE_READING = "Current language for voice reading";
    public static String CHANGE_LANGUAGE_FOR_VOICE_READING = "Change language for voice reading";
    public static String NO_LANGUAGE_FOR_PLAY = "No language for play";
    public static String IGNORE_AND_START = "Ignore and start";
    public static String FIND_LANGUAGE_DATA = "Find language data";
    public static String NO_TEXT_IN_PAGE = "No text in page";
    public static String NO_TEXT_IN_COLUMN = "No text in column";
    public static String DRAG_TEXT_ON_THE_SCREEN = "Drag text on the screen";
    public static String ERROR_CANNOT_HANDLE_ANNOTATION = "Error: cannot handle annotation";
    /**
     * Question texts such as this one end with a question mark, while notices such as COMPLETE do
     * not.
     */
    public static String WOULDYOU_CLEAR_ALL_FORM_FIELD_DATA = "Would you clear all form field data?";
    public static String YES = "Yes";
    public static String NO = "No";
    public static String SYNCHRONIZATION_FAILED = "Synchronization failed";
    public static String SYNCHRONIZED = "Synchronized";
    public static String COLLABORATION_SYNCED = "Collaboration synced";
    public static String IT_IS_IMPOSSIBLE_TO_RESTORE_FLATTENED_ANNOTATION_ABORIGINALLY_LATER = "It is impossible to restore flattened annotation originally later";
    public static String FLATTENING_ANNOTATIONS_PLEASE_WAIT = "Flattening annotations please wait";
    public static String ANNOTATIONS_ARE_FLATTENED = "Annotations are flattened";
    public static String ERROR_INCORRECT_FILEPATH = "Error: incorrect filepath";
    public static String PAGE_LAYOUT_SINGLE_PAGE = "Page layout single page";
    public static String PAGE_LAYOUT_DOUBLE_PAGE_COVER = "Page layout double page cover";
    public static String PAGE_LAYOUT_DOUBLE_PAGE_NO_COVER = "Page layout double page No cover";
    public static String PAGE_LAYOUT = "Page layout";
    public static String DELETE_CONTENTS_IN_THE_SELECTED_AREA = "Delete contents in the selected area";
    public static String PUNCH = "Punch";
    public static String YOU_CAN_REMOVE_ONLY_ADDED_PAGE = "You can remove only added page";
    public static String WOULDYOU_DELETE_THIS_PAGE = "Would you delete this page?";
    public static String ERROR_CANT_SAVE_THIS_DOCUMENT = "Error: cant save this document";
    public static String SAVE_AS = "Save as";
    public static String COMPLETE = "Complete";
    public static String FLASH_IS_NOT_SUPPORTED = "Flash is not supported";
    public static String COPY = "Copy";
    public static String ARE_YOU_SURE_YOU_WANT_TO_DELETE = "Are you sure you want to delete?";
    public static String WOULDYOU_DELETE_THIS_ANNOTATION = "Would you delete this annotation?";
}
