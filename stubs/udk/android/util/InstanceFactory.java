package udk.android.util;

/**
 * Stand-in for the PDF viewer SDK's factory type (the SDK is not served).
 */
public interface InstanceFactory<T> {
    T newInstance();
}
