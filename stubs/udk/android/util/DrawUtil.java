package udk.android.util;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Stand-in for the PDF viewer SDK's geometry helpers (the SDK is not served).
 */
public class DrawUtil {
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /** The rectangle grown by the margin on every side. */
    public static RectF expand(RectF rect, float margin) {
        return new RectF(rect.left - margin, rect.top - margin, rect.right + margin, rect.bottom + margin);
    }

    /**
     * The bounds scaled by ratio about the focus point, moved so that the focus lands on the target point.
     */
    public static RectF zoomedRect(RectF bounds, PointF focus, PointF target, float ratio) {
        float left = target.x - (focus.x - bounds.left) * ratio;
        float top = target.y - (focus.y - bounds.top) * ratio;
        return new RectF(left, top, left + bounds.width() * ratio, top + bounds.height() * ratio);
    }

    /**
     * The top-left point for the bounds within a surface: centred where smaller than the surface,
     * otherwise kept inside it.
     */
    public static PointF align(RectF bounds, float width, float height) {
        float x = bounds.width() <= width ? (width - bounds.width()) / 2 : Math.min(0, Math.max(width - bounds.width(), bounds.left));
        float y = bounds.height() <= height ? (height - bounds.height()) / 2 : Math.min(0, Math.max(height - bounds.height(), bounds.top));
        return new PointF(x, y);
    }
}
