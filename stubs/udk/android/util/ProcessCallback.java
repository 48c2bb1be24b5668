package udk.android.util;

/**
 * Stand-in for the PDF viewer SDK's result callback of a background process (the SDK is not served).
 * trigger tells of a document event; the stand-in has no document-event bus behind it.
 */
public abstract class ProcessCallback<S, F> {
    public abstract void onSuccess(S result);

    public abstract void onFailure(F error);

    protected void trigger(String event, String source, Object value) {
    }
}
