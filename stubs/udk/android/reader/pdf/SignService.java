package udk.android.reader.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import udk.android.reader.pdf.annotation.SignWidgetAnnotation;
import udk.android.reader.pdf.form.SignField;
import udk.android.util.PlainProcessCallback;

/**
 * Stand-in for SignService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class SignService {
    public void uiSignature(Context context, SignWidgetAnnotation signWidget, Object object) {
    }
    public void uiVerify(Context context, SignField signField) {
    }
    public void uiSignature(Context context, Bitmap signBitmap, int pageIndex, float zoom, RectF pageBounds, PlainProcessCallback plainProcessCallback) {
    }
}
