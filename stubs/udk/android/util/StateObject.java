package udk.android.util;

/**
 * Stand-in for the PDF viewer SDK's mutable holder (the SDK is not served): a value shared with
 * anonymous classes and other threads.
 */
public class StateObject<T> {
    public volatile T value;

    public StateObject() {
    }

    public StateObject(T value) {
        this.value = value;
    }
}
