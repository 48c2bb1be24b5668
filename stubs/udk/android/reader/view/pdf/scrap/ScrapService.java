package udk.android.reader.view.pdf.scrap;

import udk.android.reader.pdf.PDF;

import android.content.Context;
import android.view.MotionEvent;
import udk.android.util.ProcessCallback;
import udk.android.util.Workable;

/**
 * Stand-in for ScrapService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class ScrapService {
    public ScrapService(PDF pdf) {
    }

    public void addScrapEndCancel() {
    }
    public void addScrapStart(DrawingScrap.DrawingType type, Workable<Scrap> doActionAsyncTaskHandler) {
    }
    public Scrap getSelected() {
        return null;
    }
    public void uiAddScrapEndConfirm(Context context, String title, String methodName, ProcessCallback<Scrap, Throwable> onComplete) {
    }
    public boolean isSelected() {
        return false;
    }
    public void dragExportSelectedScrap(MotionEvent adjEvent) {
    }
}
