package udk.android.reader.pdf.form;

/**
 * Stand-in for the PDF viewer SDK's form field (the SDK is not served); forms are not rebuilt.
 */
public class FormField {
    public boolean isReadOnly() {
        return false;
    }

    public String getTypeName() {
        return null;
    }

    public String getTitle() {
        return null;
    }
}
