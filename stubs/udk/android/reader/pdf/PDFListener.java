package udk.android.reader.pdf;

/**
 * Stand-in for the PDF viewer SDK's document listener (the SDK is not served): the document's open,
 * close and page changes.
 */
public interface PDFListener {
    void onOpen(PDFEvent event);

    void onPDFReady(PDFEvent event);

    void onClose(PDFEvent event);

    void onStatusChanging(PDFEvent event);

    void onStatusChanged(PDFEvent event);

    void onMemoryLack(PDFEvent event);
}
