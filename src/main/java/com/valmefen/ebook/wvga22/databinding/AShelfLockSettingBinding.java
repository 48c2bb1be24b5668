/*
 * Holds typed references to the views of the shelf lock settings layout (a_shelf_lock_setting),
 * together with the ShelfLockSettingActivity variable that the layout binds to. The static inflate
 * and bind overloads resolve the layout through DataBindingUtil and cast the result to this type.
 * A subclass supplies the views through the constructor and implements setActivity, which
 * getActivity then reflects.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.view.common.HeaderView;
import com.valmefen.ebook.wvga22.view.shelflock.ShelfLockSettingActivity;

public abstract class AShelfLockSettingBinding extends ViewDataBinding {

    /**
     * The last activity given to setActivity, or null until one is set. getActivity returns it
     * unchanged.
     */
    @Bindable
    protected ShelfLockSettingActivity mActivity;
    @NonNull
    public final RelativeLayout rlLockFingerprint;
    @NonNull
    public final RecyclerView rvShelfLockList;
    @NonNull
    public final Switch switchLockFingerprint;
    @NonNull
    public final Switch switchShelfLock;
    @NonNull
    public final View vFingerTopLine;
    @NonNull
    public final HeaderView vHeader;
    @NonNull
    public final View vMid;

    /**
     * The views must arrive in this parameter order. Each is stored once in a final field and
     * never reassigned.
     */
    protected AShelfLockSettingBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                         RelativeLayout rlLockFingerprint, RecyclerView rvShelfLockList,
                                         Switch switchLockFingerprint, Switch switchShelfLock,
                                         View vFingerTopLine, HeaderView vHeader, View vMid) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rlLockFingerprint = rlLockFingerprint;
        this.rvShelfLockList = rvShelfLockList;
        this.switchLockFingerprint = switchLockFingerprint;
        this.switchShelfLock = switchShelfLock;
        this.vFingerTopLine = vFingerTopLine;
        this.vHeader = vHeader;
        this.vMid = vMid;
    }

    public @Nullable ShelfLockSettingActivity getActivity() {
        return mActivity;
    }

    /**
     * A subclass implements this and decides how the new activity reaches the layout's bindings.
     */
    public abstract void setActivity(@Nullable ShelfLockSettingActivity activity);

    /**
     * Uses the default component. attachToRoot decides whether the inflated tree is added to root
     * or root only supplies layout parameters.
     */
    @NonNull
    public static AShelfLockSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AShelfLockSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (AShelfLockSettingBinding)DataBindingUtil.inflate(inflater, R.layout.a_shelf_lock_setting, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AShelfLockSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent, so no parent layout parameters are applied and the view is returned
     * detached.
     */
    @NonNull
    public static AShelfLockSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (AShelfLockSettingBinding)DataBindingUtil.inflate(inflater, R.layout.a_shelf_lock_setting, null, false, bindingComponent);
    }
    public static AShelfLockSettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Wraps an existing view rather than inflating a new one. The cast assumes the view was
     * inflated from a_shelf_lock_setting.
     */
    public static AShelfLockSettingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (AShelfLockSettingBinding)bind(bindingComponent, view, R.layout.a_shelf_lock_setting);
    }
}
