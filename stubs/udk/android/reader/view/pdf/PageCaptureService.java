package udk.android.reader.view.pdf;

import android.graphics.Bitmap;
import udk.android.reader.pdf.PDF;

/**
 * Stand-in for PageCaptureService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PageCaptureService {
    public static Bitmap capturePage(PDF pdf, int pageIndex, int maxWidth) {
        return null;
    }
    public static Bitmap capturePage(PDF pdf, int pageIndex, int viewWidth, int viewHeight, int zoomLevel, int pan, int panVertical) {
        return null;
    }
    public static void capturePage(PDF pdf, int pageIndex, Bitmap.CompressFormat format, String savePath, int length) {
    }
    public static void capturePage(PDF pdf, int pageIndex, Bitmap.CompressFormat format, String savePath, int clipLeft, int clipTop, int clipRight, int clipBottom, int length) {
    }
}
