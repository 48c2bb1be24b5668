package udk.android.reader.pdf.fileattachment;

import android.content.Context;
import udk.android.reader.pdf.action.Action;

/**
 * Stand-in for FileAttachmentService of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class FileAttachmentService {
    public void uiHandleAttachedFile(Context context, Action action) {
    }
    public void setListener(FileAttachmentListener listener) {
    }
}
