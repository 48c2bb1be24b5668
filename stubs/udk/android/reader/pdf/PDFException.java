package udk.android.reader.pdf;

/**
 * Stand-in for PDFException of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PDFException extends Exception {
    public PDFException(Object err) {
    }
}
