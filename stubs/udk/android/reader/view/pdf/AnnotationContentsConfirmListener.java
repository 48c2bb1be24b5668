package udk.android.reader.view.pdf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import udk.android.reader.pdf.annotation.AnnotationService;

/**
 * Stand-in for AnnotationContentsConfirmListener of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class AnnotationContentsConfirmListener implements DialogInterface.OnClickListener {
    public AnnotationContentsConfirmListener(PDFView view, AnnotationContentsView contentsView, AlertDialog dialog, AnnotationService as) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
