package udk.android.util;

/**
 * Stand-in for the PDF viewer SDK's supplier type (the SDK is not served).
 */
public interface Providable<T> {
    T provide();
}
