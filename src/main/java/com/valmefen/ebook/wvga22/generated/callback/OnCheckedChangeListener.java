/*
 * Adapts the CompoundButton checked-change callback to one Listener shared by several views. Each
 * instance carries the id given at construction and passes it along with the button and its new
 * state, so the listener can tell the sources apart.
 */
package com.valmefen.ebook.wvga22.generated.callback;

public final class OnCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final Listener listener;
    final int callbackId;

    public interface Listener {
        void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1);
    }

    public OnCheckedChangeListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.callbackId = sourceId;
    }

    @Override
    public final void onCheckedChanged(android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        this.listener._internalCallbackOnCheckedChanged(this.callbackId, callbackArg_0, callbackArg_1);
    }
}
