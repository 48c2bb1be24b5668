package udk.android.reader.pdf;

/**
 * Stand-in for the PDF viewer SDK's document event (the SDK is not served); pageEvented when the
 * page changes from prevPage to page.
 */
public class PDFEvent {
    public boolean pageEvented;
    public int prevPage;
    public int page;
}
