package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF viewer SDK's page-change work after a frame of a new page (the SDK is not
 * served): the page's annotations are looked up, then the view's listener hears of the change.
 */
public class PageChangedTask implements Runnable {
    private final PDFView view;
    private final RenderEvent event;

    public PageChangedTask(PDFView view, boolean openCompleted, RenderEvent event) {
        this.view = view;
        this.event = event;
    }

    @Override
    public void run() {
        view.getAnnotationService().lookupAnnotationsWithCheck(event.page, false);
        PDFViewEvent pageEvent = new PDFViewEvent();
        pageEvent.page = event.page;
        pageEvent.zoom = event.zoom;
        view.firePageChanged(pageEvent);
    }
}
