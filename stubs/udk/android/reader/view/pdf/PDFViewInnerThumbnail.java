package udk.android.reader.view.pdf;

import android.content.Context;

import android.widget.FrameLayout;

/**
 * Stand-in for PDFViewInnerThumbnail of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class PDFViewInnerThumbnail extends FrameLayout {
    public PDFViewInnerThumbnail(Context context) {
        super(context);
    }
    public void setRibonImageFactory(ImageBitmapFactory f) {
    }
}
