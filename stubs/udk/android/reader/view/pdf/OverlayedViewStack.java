package udk.android.reader.view.pdf;

import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the PDF viewer SDK's layer of views laid over page areas (the SDK is not served):
 * each view sits on its page rectangle and shows while its page is the current one.
 */
public class OverlayedViewStack extends FrameLayout {
    private final PDFView view;
    private final RenderedPDF rendered;
    private final Map<View, OverlayedViewInfo> overlays = new LinkedHashMap<View, OverlayedViewInfo>();

    public OverlayedViewStack(PDFView view, RenderedPDF rendered) {
        super(view.getContext());
        this.view = view;
        this.rendered = rendered;
    }

    public void add(View child, OverlayedViewInfo info) {
        overlays.put(child, info);
        addView(child, new LayoutParams(0, 0));
        relayout();
    }

    public void addOverlayedView(View child, OverlayedViewInfo info) {
        add(child, info);
    }

    /** Adds a view that covers the whole layer on every page. */
    public void add(View child) {
        addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean contains(View child) {
        return indexOfChild(child) >= 0;
    }

    public void remove(View child) {
        OverlayedViewInfo info = overlays.remove(child);
        removeView(child);
        if (info != null && info.onClose != null) info.onClose.run();
    }

    public boolean hasKey(String key) {
        return findByKey(key) != null;
    }

    public View findByKey(String key) {
        for (Map.Entry<View, OverlayedViewInfo> e : overlays.entrySet()) if (key != null && key.equals(e.getValue().key)) return e.getKey();
        return null;
    }

    public void updatePage(View child, int page) {
        OverlayedViewInfo info = overlays.get(child);
        if (info != null) info.page = page;
        relayout();
    }

    public void clear() {
        for (View child : new ArrayList<View>(overlays.keySet())) remove(child);
    }

    public void clearExceptViews(List<View> keep) {
        for (View child : new ArrayList<View>(overlays.keySet())) if (!keep.contains(child)) remove(child);
    }

    public void clearExcept(View keep) {
        for (View child : new ArrayList<View>(overlays.keySet())) if (child != keep) remove(child);
    }

    public boolean hasVisibleOverlay() {
        for (Map.Entry<View, OverlayedViewInfo> e : overlays.entrySet()) if (e.getValue().page == view.getPage()) return true;
        return false;
    }

    public void relayout() {
        relayoutTo(rendered.getBounds());
    }

    /** Lays each view over its rectangle for the page shown in the bounds. */
    public void relayoutTo(final RectF pageBounds) {
        post(new Runnable() {
            @Override
            public void run() {
                float zoom = rendered.getZoom();
                for (Map.Entry<View, OverlayedViewInfo> e : overlays.entrySet()) {
                    View child = e.getKey();
                    OverlayedViewInfo info = e.getValue();
                    boolean shown = info.page == view.getPage();
                    child.setVisibility(shown ? VISIBLE : GONE);
                    if (!shown || info.rectInPage == null) continue;
                    LayoutParams lp = new LayoutParams(Math.round(info.rectInPage.width() * zoom), Math.round(info.rectInPage.height() * zoom));
                    lp.leftMargin = Math.round(pageBounds.left + info.rectInPage.left * zoom);
                    lp.topMargin = Math.round(pageBounds.top + info.rectInPage.top * zoom);
                    child.setLayoutParams(lp);
                }
            }
        });
    }
}
