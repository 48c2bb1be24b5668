package udk.android.util;

/**
 * Stand-in for the PDF viewer SDK's result callback without a result value (the SDK is not served).
 */
public abstract class PlainProcessCallback extends ProcessCallback<Void, Throwable> {
    public abstract void onSuccess();

    @Override
    public final void onSuccess(Void result) {
        onSuccess();
    }
}
