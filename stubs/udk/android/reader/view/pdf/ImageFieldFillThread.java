package udk.android.reader.view.pdf;

import android.app.ProgressDialog;
import udk.android.reader.pdf.annotation.PushButtonWidgetAnnotation;
import udk.android.reader.pdf.form.FormService;

/**
 * Stand-in for ImageFieldFillThread of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class ImageFieldFillThread extends Thread {
    public ImageFieldFillThread(PDFView pDFView, FormService formService, PushButtonWidgetAnnotation pushButtonWidgetAnnotation, String data, Runnable addImageAfterForClip, ProgressDialog progressDialog) {
    }
}
