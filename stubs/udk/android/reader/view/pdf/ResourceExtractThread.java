package udk.android.reader.view.pdf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import udk.android.reader.view.pdf.Alert;
import udk.android.util.LogUtil;

/**
 * Stand-in for the PDF viewer SDK's thread that unpacks the viewer's resources before the first
 * open (the SDK is not served): it extracts them behind the progress dialog, then runs the work on
 * this thread; a failure shows the error message instead.
 */
public class ResourceExtractThread extends Thread {
    private final View parentView;
    private final ProgressDialog progressDialog;
    private final Activity activity;
    private final Runnable onFinished;
    private final String errorMessage;

    public ResourceExtractThread(View parentView, ProgressDialog progressDialog, Activity activity, Runnable onFinished, String errorMessage) {
        this.parentView = parentView;
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.onFinished = onFinished;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
        boolean extracted = false;
        try {
            PDFView.extractResource(activity);
            extracted = true;
        } catch (Exception e) {
            LogUtil.e(e);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
        if (!extracted) {
            Alert.alertError(activity, errorMessage);
            return;
        }
        if (onFinished != null) onFinished.run();
    }
}
