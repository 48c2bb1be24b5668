/*
 * Stand-in for androidx.databinding.DataBindingComponent (databinding-runtime is not served on
 * Maven Central). The data-binding compiler generates this interface with a getter for each
 * instance binding adapter; this app has none, so it is empty.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
