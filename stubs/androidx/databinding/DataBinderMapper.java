/*
 * Stand-in for androidx.databinding.DataBinderMapper (databinding-runtime is not served on Maven
 * Central). The app supplies the implementation, <app package>.DataBinderMapperImpl, which
 * DataBindingUtil loads by the package name of the context.
 */
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /** The binding of a layout's root view, or null when the layout has no binding class. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** The layout id that a root view's tag ("layout/<name>_0") names, or 0. */
    public abstract int getLayoutId(String tag);
}
