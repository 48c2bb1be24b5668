package udk.android.ime;

/**
 * Stand-in for KeyInputConsumer of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public interface KeyInputConsumer {
}
