package udk.android.reader.view.pdf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import udk.android.ime.KeyInputConsumer;
import udk.android.reader.pdf.annotation.FreeTextAnnotation;

/**
 * Stand-in for KeyInputServiceSpec of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class KeyInputServiceSpec {
    public KeyInputServiceSpec(PDFView view) {
    }

    public KeyInputConsumer getConsumer() {
        return null;
    }
    public void startTyping(FreeTextAnnotation freeTextAnnotation, int cursorIndex) {
    }
    public boolean isInited() {
        return false;
    }
    public void insertStringToCursorPosition(String value) {
    }
    public boolean onCheckIsTextEditor() {
        return false;
    }
    public InputConnection onCreateInputConnection(EditorInfo editorinfo) {
        return null;
    }
    public void processKeyDownEvent(int keyCode, KeyEvent keyevent) {
    }
    public void processKeyUpEvent(int keyCode, KeyEvent keyevent) {
    }
    public void clearFinalize(Runnable callbackAfterDeselect, boolean flag) {
    }
}
