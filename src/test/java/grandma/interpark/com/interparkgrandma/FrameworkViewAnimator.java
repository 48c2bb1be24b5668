package grandma.interpark.com.interparkgrandma;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Runs the framework's own ViewAnimator: Robolectric's shadow keeps a displayed child past the last
 * one when the first child is added, where the framework falls back to the first.
 */
@Implements(ViewAnimator.class)
public class FrameworkViewAnimator extends ShadowViewGroup {
}
