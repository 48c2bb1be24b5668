/*
 * Finds a layout's binding class by reflection and builds it for a tagged root view. getLayoutId
 * maps a root tag back to a layout id through the fields of R.layout.
 */
package com.valmefen.ebook.wvga22;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.InvocationTargetException;

/**
 * The app's layout-to-binding mapper, which DataBindingUtil loads. A data-binding layout's root
 * carries the tag "layout/<name>_0", and its binding class is databinding.<Name>BindingImpl
 * (a_login -> ALoginBindingImpl).
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final String BINDING_PACKAGE = "com.valmefen.ebook.wvga22.databinding.";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // R.layout.a_shelf_password gives "a_shelf_password". className turns that into
        // AShelfPassword, and the lookup below into databinding.AShelfPasswordBindingImpl.
        String name = view.getResources().getResourceEntryName(layoutId);
        Class<?> impl;
        try {
            impl = Class.forName(BINDING_PACKAGE + className(name) + "BindingImpl");
        } catch (ClassNotFoundException e) {
            // A layout with no binding class gets null rather than an exception.
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // The root must carry exactly "layout/<name>_0". A tag for another layout throws rather
        // than binding the wrong view.
        if (!("layout/" + name + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
        }
        try {
            return (ViewDataBinding) impl.getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(bindingComponent, view);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Errors thrown inside the binding constructor come out as they were thrown; only
            // checked causes are wrapped.
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getLayoutId(String tag) {
        // For "layout/a_login_0", slash is 6 and the last '_' is 14, so substring(7, 14) is
        // "a_login" and the value of R.layout.a_login is returned. A null tag, a missing slash, no
        // '_' after the slash or an unknown name each give 0.
        int slash = tag == null ? -1 : tag.indexOf('/');
        int end = tag == null ? -1 : tag.lastIndexOf('_');
        if (slash < 0 || end <= slash) {
            return 0;
        }
        try {
            return R.layout.class.getField(tag.substring(slash + 1, end)).getInt(null);
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }

    // a_common_webview -> ACommonWebview
    private static String className(String layoutName) {
        StringBuilder sb = new StringBuilder();
        // Empty parts from leading or doubled underscores are skipped, and only the first letter
        // of each part is raised, so "a__b_c" gives "ABC".
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return sb.toString();
    }
}
