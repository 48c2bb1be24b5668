package udk.android.reader.pdf.form;

/**
 * Stand-in for PDFSignData of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PDFSignData {
    public boolean getSigned() {
        return false;
    }
}
