package udk.android.reader.view.pdf;

/**
 * Stand-in for PDFViewFormListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PDFViewFormListener {
    public void onFormFieldTapped(PDFViewFormEvent formEvent) {
    }
    public void onFormFieldValueUpdated(PDFViewFormEvent pdfvieweformevent) {
    }
    public void onFormFieldBlured(PDFViewFormEvent formEvent) {
    }
}
