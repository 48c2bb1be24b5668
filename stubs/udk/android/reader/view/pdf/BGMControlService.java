package udk.android.reader.view.pdf;

import android.view.View;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.annotation.Annotation;

/**
 * Stand-in for BGMControlService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class BGMControlService {
    public BGMControlService(PDF pdf) {
    }

    public void dispose() {
    }
    public void play() {
    }
    public void onVisibilityChanged(View changedView, int visibility) {
    }
    public void pause(boolean flag) {
    }
    public void resume(boolean flag) {
    }
    public void stop() {
    }
    public static boolean isBGMAnnotation(PDF pdf, Annotation annotation) {
        return false;
    }
}
