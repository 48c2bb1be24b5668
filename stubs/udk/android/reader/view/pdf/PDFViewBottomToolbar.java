package udk.android.reader.view.pdf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import udk.android.reader.view.pdf.menu.bottomtoolbar.MediaControlToolbar;

/**
 * Stand-in for the PDF viewer SDK's bottom toolbar contract (the SDK is not served): a host app
 * hands its toolbars in through PDFView.setBottomToolbars; the viewer shows and hides their items.
 */
public interface PDFViewBottomToolbar {
    /** A group of toolbar items that follows one view. */
    abstract class ToolSet extends FrameLayout {
        public ToolSet(Context context) {
            super(context);
        }

        public abstract void initFor(PDFView view);
    }

    View getToolItemForLink();

    View getToolItemForAutoPageFlip();

    View getToolItemForScrollLock();

    View getToolItemForPrevBlock();

    View getToolItemForNextBlock();

    ToolSet getToolSetForPDFReading();

    ToolSet getToolSetForMediaRecordingControl();

    MediaControlToolbar getToolSetForMediaControl();
}
