package udk.android.util;

/**
 * Stand-in for the PDF viewer SDK's callback type (the SDK is not served): one piece of work on a value.
 */
public interface Workable<T> {
    void work(T value);
}
