package udk.android.reader.view.pdf;

/**
 * Stand-in for DocumentListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class DocumentListener {
    public static String EVT_DOCUMENT_CHANGED;
}
