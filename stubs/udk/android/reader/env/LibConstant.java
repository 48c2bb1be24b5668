package udk.android.reader.env;

/**
 * Stand-in for LibConstant of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class LibConstant {
    public static int ID_INDEPENDENT_ADVANCED_MEDIA_CONTROL_TOOLBAR_IN_PDFVIEW;
    public static int ID_INDEPENDENT_MEDIA_CONTROL_TOOLBAR_IN_PDFVIEW;
}
