package udk.android.reader.view.pdf;

/**
 * Stand-in for AnimationEvent of the PDF viewer SDK, which no registry serves: the members its callers use.
 */
public class AnimationEvent {
    public AnimationEvent.Type type;

    public static enum Type {
        Am2;
    }
}
