/*
 * Holds a ShelfLockSettingActivity. On each rebind it points the two rows' click listeners at it
 * and installs the switch's change callback. Setters set dirty bits under the object lock and
 * request a rebind. executeBindings then takes and clears the bits and applies only the parts they
 * cover.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmefen.ebook.wvga22.R;

/**
 * Binds the shelf-lock settings layout to its activity: the lock switch (binding_1) reports to
 * onCheckedChangedSwitch, the fingerprint row (binding_2) calls fingerprintSwitchClick and the
 * password-change row (binding_3) calls movePasswordChange.
 */
public class AShelfLockSettingBindingImpl extends AShelfLockSettingBinding implements com.valmefen.ebook.wvga22.generated.callback.OnCheckedChangeListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id fill slots 4 to 8 of the bindings array. Slots 0 to 3 hold the root
        // and the three tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.v_header, 4);
        sViewsWithIds.put(R.id.switch_lock_fingerprint, 5);
        sViewsWithIds.put(R.id.v_finger_top_line, 6);
        sViewsWithIds.put(R.id.v_mid, 7);
        sViewsWithIds.put(R.id.rv_shelf_lock_list, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView3;
    // variables
    private OnClickListenerImpl mActivityFingerprintSwitchClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mActivityMovePasswordChangeAndroidViewViewOnClickListener;
    // listeners
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback1;

    public AShelfLockSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the slot count, one past the highest slot used, 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private AShelfLockSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base class's parameter order, not slot order: rlLockFingerprint is
        // slot 2, switchShelfLock is slot 1 and the header is slot 4.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.Switch) bindings[5]
            , (android.widget.Switch) bindings[1]
            , (android.view.View) bindings[6]
            , (com.valmefen.ebook.wvga22.view.common.HeaderView) bindings[4]
            , (android.view.View) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each tagged view's binding tag is cleared once mapBindings has found it.
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.rlLockFingerprint.setTag(null);
        this.switchShelfLock.setTag(null);
        // Stores this binding on the root view so it can be looked up from there.
        setRootTag(root);
        // listeners
        mCallback1 = new com.valmefen.ebook.wvga22.generated.callback.OnCheckedChangeListener(this, 1);
        // Queues a first full bind. With no activity yet, this leaves both click listeners unset
        // and installs the switch callback.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind flag and 0x1 the activity flag; the switch listener is
                // installed on a full rebind only, as it reads mActivity when it fires.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones start value before the first
            // bind.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 4, the activity, is accepted. Any other id is not stored and returns false.
        if (4 == variableId) {
            setActivity((com.valmefen.ebook.wvga22.view.shelflock.ShelfLockSettingActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActivity(@Nullable com.valmefen.ebook.wvga22.view.shelflock.ShelfLockSettingActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // OR keeps a full-rebind bit that is already pending.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched (the super call passes 0), so no field change ever
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a setter that runs during binding
            // sets fresh bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valmefen.ebook.wvga22.view.shelflock.ShelfLockSettingActivity activity = mActivity;
        OnClickListenerImpl activityFingerprintSwitchClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 activityMovePasswordChangeAndroidViewViewOnClickListener = null;

        // Either bit refreshes the click listeners. After setActivity alone the flags are 0x1, and
        // 0x1 & 0x3 is nonzero, so this block runs while the 0x2 block below is skipped.
        if ((dirtyFlags & 0x3L) != 0) {
                // The listener objects are made once and reused, and setValue repoints them at the
                // new activity. With a null activity both locals stay null, which clears the rows'
                // listeners.
                if (activity != null) {
                    // read activity::fingerprintSwitchClick
                    activityFingerprintSwitchClickAndroidViewViewOnClickListener = (((mActivityFingerprintSwitchClickAndroidViewViewOnClickListener == null) ? (mActivityFingerprintSwitchClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mActivityFingerprintSwitchClickAndroidViewViewOnClickListener).setValue(activity));
                    // read activity::movePasswordChange
                    activityMovePasswordChangeAndroidViewViewOnClickListener = (((mActivityMovePasswordChangeAndroidViewViewOnClickListener == null) ? (mActivityMovePasswordChangeAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mActivityMovePasswordChangeAndroidViewViewOnClickListener).setValue(activity));
                }
            this.mboundView3.setOnClickListener(activityMovePasswordChangeAndroidViewViewOnClickListener);
            this.rlLockFingerprint.setOnClickListener(activityFingerprintSwitchClickAndroidViewViewOnClickListener);
        }
        // Only the full-rebind bit reaches this; the all-ones start value has it set too.
        if ((dirtyFlags & 0x2L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchShelfLock, mCallback1, (androidx.databinding.InverseBindingListener)null);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // The activity is read when the switch fires, so a change with no activity bound is
        // ignored. sourceId is not consulted, since only callback 1 is created.
        com.valmefen.ebook.wvga22.view.shelflock.ShelfLockSettingActivity activity = mActivity;
        if (activity != null) {
            activity.onCheckedChangedSwitch(callbackArg_0, callbackArg_1);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.shelflock.ShelfLockSettingActivity value;
        public OnClickListenerImpl setValue(com.valmefen.ebook.wvga22.view.shelflock.ShelfLockSettingActivity value) {
            this.value = value;
            // A null activity yields null, so executeBindings passes null to setOnClickListener
            // and clears the handler.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.fingerprintSwitchClick(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.shelflock.ShelfLockSettingActivity value;
        public OnClickListenerImpl1 setValue(com.valmefen.ebook.wvga22.view.shelflock.ShelfLockSettingActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.movePasswordChange(arg0);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
