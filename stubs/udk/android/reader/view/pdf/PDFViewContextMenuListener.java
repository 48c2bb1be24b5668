package udk.android.reader.view.pdf;

import android.graphics.RectF;

/**
 * Stand-in for the PDF viewer SDK's context menu listener (the SDK is not served): true from an
 * activate method means the listener shows its own menu for the area (surface pixels).
 */
public interface PDFViewContextMenuListener {
    boolean onActivateContextMenuForSelectedText(RectF area);

    boolean onActivateContextMenuForSelectedAnnotation(RectF area);

    void onDeactivateContextMenu();
}
