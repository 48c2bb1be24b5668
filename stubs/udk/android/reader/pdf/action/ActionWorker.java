package udk.android.reader.pdf.action;

import udk.android.reader.pdf.annotation.Annotation;

/**
 * Stand-in for ActionWorker of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public interface ActionWorker {
    void actionExecuteGoto(Action action);
    void actionExecuteGotoR(Action action);
    void actionExecuteLaunch(Action action);
    void actionExecuteURI(Action action);
    void actionExecuteNamed(Action action);
    void actionExecuteMultimedia(Action action, String renditionOperation, int sourcePage);
    void actionExecuteFileAttachment(Action action);
    void actionExecuteScrollLock(Annotation annotation);
}
