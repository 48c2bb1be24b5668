package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF viewer SDK's animation listener (the SDK is not served).
 */
public interface AnimationListener {
    void onAnimationEnded(AnimationEvent event);
}
