package udk.android.reader.pdf.collaboration;

import udk.android.reader.pdf.PDF;

import android.content.Context;
import udk.android.reader.view.pdf.PDFView;
import udk.android.util.PlainProcessCallback;

/**
 * Stand-in for CollaborationService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class CollaborationService {
    public CollaborationService(PDF pdf) {
    }

    public boolean isCollaborationSystemInited() {
        return false;
    }
    public void initCollaborationSystem(Context context, CollaborationServerConnector connector) {
    }
    public void uiSync(PDFView pDFView, PlainProcessCallback plainProcessCallback) {
    }
    public void uiSyncAfterConfirm(PDFView pDFView, PlainProcessCallback plainProcessCallback) {
    }
}
