package udk.android.reader.view.pdf;

import android.app.Dialog;
import android.view.View;

/**
 * Stand-in for the PDF viewer SDK's dialog that shows a media view (the SDK is not served).
 */
public class MediaPopupDialog extends Dialog {
    public MediaPopupDialog(View content) {
        super(content.getContext());
        setContentView(content);
    }

    public MediaPopupDialog(View content, int theme) {
        super(content.getContext(), theme);
        setContentView(content);
    }
}
