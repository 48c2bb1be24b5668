/*
 * Binds a settings screen layout to a SettingFragment: clicks on eight views call fragment
 * methods, and both switches report checked changes to the fragment's onCheckedChangedSwitch.
 * Shared state is the mDirtyFlags bitmask, guarded by synchronized(this), where 0x1 means the
 * fragment changed and 0x2 means a full rebind. setFragment and invalidateAll set bits and request
 * a rebind. executeBindings takes a snapshot of the bits, clears them and does only the work they
 * select. Six listener holders, one per fragment method, are created on first use and pointed at
 * the current fragment on each pass, while the switch callbacks are fixed at construction and read
 * mFragment only when a switch fires.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmefen.ebook.wvga22.R;

/**
 * Implements the Listener interface so the two switch callbacks built in the constructor route
 * back into _internalCallbackOnCheckedChanged with their source ID.
 */
public class FSettingBindingImpl extends FSettingBinding implements com.valmefen.ebook.wvga22.generated.callback.OnCheckedChangeListener.Listener {

    /**
     * Null because the layout pulls in no included layouts for mapBindings to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view IDs to slots in the bindings array. Views that have an ID but no binding
     * expression take slots 11 to 17, and slots 0 to 10 hold the views that bindings reach by
     * index.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // For example, R.id.v_header goes to slot 11, which the constructor casts to HeaderView.
        sViewsWithIds.put(R.id.v_header, 11);
        sViewsWithIds.put(R.id.tv_account, 12);
        sViewsWithIds.put(R.id.tv_unregi, 13);
        sViewsWithIds.put(R.id.rl_use_data, 14);
        sViewsWithIds.put(R.id.rl_benefit_notice, 15);
        sViewsWithIds.put(R.id.tv_benefit_notice, 16);
        sViewsWithIds.put(R.id.pb_push_setting_loading, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * The root and these three text views are only reachable by slot index, so the binding keeps
     * its own references to them for attaching click listeners.
     */
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    // variables
    private OnClickListenerImpl mFragmentMovePushListAndroidViewViewOnClickListener;
    /**
     * Holders are cached in fields so that every rebind reuses the same instance and only swaps
     * the fragment it points at.
     */
    private OnClickListenerImpl1 mFragmentMoveShelfLockSettingAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mFragmentOnAccountInfoClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mFragmentCustomerCenterAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mFragmentInitShelfLockPasswordAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mFragmentVersionClickAndroidViewViewOnClickListener;
    // listeners
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback2;
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback1;

    /**
     * mapBindings walks the root view tree into an 18-slot array, indices 0 to 17, using the ID
     * table above for views without expressions.
     */
    public FSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the type the base constructor expects in that position, so slot numbers
     * here must stay in step with sViewsWithIds and the layout.
     */
    private FSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[17]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.Switch) bindings[5]
            , (android.widget.Switch) bindings[4]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (com.valmefen.ebook.wvga22.view.common.HeaderView) bindings[11]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // setTag(null) clears the binding tag that mapBindings used to locate the view, so the tag
        // is free for other use.
        this.mboundView0.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.rlAccount.setTag(null);
        this.switchBenefitNotice.setTag(null);
        this.switchUseData.setTag(null);
        this.tvDeviceEditRemove.setTag(null);
        this.tvMemberClause.setTag(null);
        this.tvPrivacyPolicy.setTag(null);
        this.tvVersion.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback2 = new com.valmefen.ebook.wvga22.generated.callback.OnCheckedChangeListener(this, 2);
        mCallback1 = new com.valmefen.ebook.wvga22.generated.callback.OnCheckedChangeListener(this, 1);
        // Schedules the first binding pass with the full-rebind bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces the initial all-ones value. 0x2 alone
                // still passes both the 0x3 and 0x2 checks in executeBindings, so nothing is
                // skipped.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are no child bindings, so any set bit is the only sign that a pass is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable ID 1, the fragment, is accepted. Any other ID returns false so the caller
        // knows the value was not applied.
        if (1 == variableId) {
            setFragment((com.valmefen.ebook.wvga22.view.main.setting.SettingFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable com.valmefen.ebook.wvga22.view.main.setting.SettingFragment Fragment) {
        // The field is written before the dirty bit is set, so a pass triggered by the bit reads
        // the new fragment.
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property 1 before scheduling the rebind that re-points the click
        // listeners.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen together under the lock. A setter that runs during this pass
        // sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valmefen.ebook.wvga22.view.main.setting.SettingFragment fragment = mFragment;
        android.view.View.OnClickListener fragmentMovePushListAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 fragmentMoveShelfLockSettingAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 fragmentOnAccountInfoClickAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 fragmentCustomerCenterAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 fragmentInitShelfLockPasswordAndroidViewViewOnClickListener = null;
        OnClickListenerImpl5 fragmentVersionClickAndroidViewViewOnClickListener = null;

        // 0x3 selects a fragment change or a full rebind. When fragment is null every listener
        // local stays null, so the assignments below remove the click handlers.
        if ((dirtyFlags & 0x3L) != 0) {



                // Each holder is created on first use, then setValue points it at the fragment and
                // returns it. The result is non-null here because fragment is non-null.
                if (fragment != null) {
                    // read fragment::movePushList
                    fragmentMovePushListAndroidViewViewOnClickListener = (((mFragmentMovePushListAndroidViewViewOnClickListener == null) ? (mFragmentMovePushListAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mFragmentMovePushListAndroidViewViewOnClickListener).setValue(fragment));
                    // read fragment::moveShelfLockSetting
                    fragmentMoveShelfLockSettingAndroidViewViewOnClickListener = (((mFragmentMoveShelfLockSettingAndroidViewViewOnClickListener == null) ? (mFragmentMoveShelfLockSettingAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mFragmentMoveShelfLockSettingAndroidViewViewOnClickListener).setValue(fragment));
                    // read fragment::onAccountInfoClick
                    fragmentOnAccountInfoClickAndroidViewViewOnClickListener = (((mFragmentOnAccountInfoClickAndroidViewViewOnClickListener == null) ? (mFragmentOnAccountInfoClickAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mFragmentOnAccountInfoClickAndroidViewViewOnClickListener).setValue(fragment));
                    // read fragment::customerCenter
                    fragmentCustomerCenterAndroidViewViewOnClickListener = (((mFragmentCustomerCenterAndroidViewViewOnClickListener == null) ? (mFragmentCustomerCenterAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mFragmentCustomerCenterAndroidViewViewOnClickListener).setValue(fragment));
                    // read fragment::initShelfLockPassword
                    fragmentInitShelfLockPasswordAndroidViewViewOnClickListener = (((mFragmentInitShelfLockPasswordAndroidViewViewOnClickListener == null) ? (mFragmentInitShelfLockPasswordAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mFragmentInitShelfLockPasswordAndroidViewViewOnClickListener).setValue(fragment));
                    // read fragment::versionClick
                    fragmentVersionClickAndroidViewViewOnClickListener = (((mFragmentVersionClickAndroidViewViewOnClickListener == null) ? (mFragmentVersionClickAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mFragmentVersionClickAndroidViewViewOnClickListener).setValue(fragment));
                }
        }
        // The same views share holders: rlAccount and tvDeviceEditRemove both call
        // onAccountInfoClick, and tvMemberClause and tvPrivacyPolicy both call customerCenter.
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView6.setOnClickListener(fragmentMovePushListAndroidViewViewOnClickListener);
            this.mboundView7.setOnClickListener(fragmentMoveShelfLockSettingAndroidViewViewOnClickListener);
            this.mboundView8.setOnClickListener(fragmentInitShelfLockPasswordAndroidViewViewOnClickListener);
            this.rlAccount.setOnClickListener(fragmentOnAccountInfoClickAndroidViewViewOnClickListener);
            this.tvDeviceEditRemove.setOnClickListener(fragmentOnAccountInfoClickAndroidViewViewOnClickListener);
            this.tvMemberClause.setOnClickListener(fragmentCustomerCenterAndroidViewViewOnClickListener);
            this.tvPrivacyPolicy.setOnClickListener(fragmentCustomerCenterAndroidViewViewOnClickListener);
            this.tvVersion.setOnClickListener(fragmentVersionClickAndroidViewViewOnClickListener);
        }
        // Runs only on a full rebind (0x2), because the switch callbacks do not depend on the
        // fragment. The null InverseBindingListener means no two-way binding of the checked state.
        if ((dirtyFlags & 0x2L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchBenefitNotice, mCallback2, (androidx.databinding.InverseBindingListener)null);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchUseData, mCallback1, (androidx.databinding.InverseBindingListener)null);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // fragment != null
        boolean fragmentJavaLangObjectNull = false;
        // fragment
        com.valmefen.ebook.wvga22.view.main.setting.SettingFragment fragment = mFragment;



        // Both cases call the same fragment method. The fragment tells the switches apart by the
        // CompoundButton argument, and a change that arrives while no fragment is set is ignored.
        switch(sourceId) {
            case 2: {
                // fragment != null
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {
                    fragment.onCheckedChangedSwitch(callbackArg_0, callbackArg_1);
                }
                break;
            }
            case 1: {
                // fragment != null
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {
                    fragment.onCheckedChangedSwitch(callbackArg_0, callbackArg_1);
                }
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The fragment this holder forwards clicks to, replaced on every rebind through setValue.
         */
        private com.valmefen.ebook.wvga22.view.main.setting.SettingFragment value;
        public OnClickListenerImpl setValue(com.valmefen.ebook.wvga22.view.main.setting.SettingFragment value) {
            this.value = value;
            // Returns null for a null fragment, so a caller can pass the result straight to
            // setOnClickListener and clear the handler.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the fragment's movePushList.
            this.value.movePushList(arg0); 
        }
    }
    /**
     * Same pattern as above, forwarding clicks to moveShelfLockSetting.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.main.setting.SettingFragment value;
        public OnClickListenerImpl1 setValue(com.valmefen.ebook.wvga22.view.main.setting.SettingFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.moveShelfLockSetting(arg0); 
        }
    }
    /**
     * Same pattern, forwarding clicks to onAccountInfoClick for both the account row and
     * tvDeviceEditRemove.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.main.setting.SettingFragment value;
        public OnClickListenerImpl2 setValue(com.valmefen.ebook.wvga22.view.main.setting.SettingFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onAccountInfoClick(arg0); 
        }
    }
    /**
     * Same pattern, forwarding clicks to customerCenter for both the member clause and privacy
     * policy views.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.main.setting.SettingFragment value;
        public OnClickListenerImpl3 setValue(com.valmefen.ebook.wvga22.view.main.setting.SettingFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.customerCenter(arg0); 
        }
    }
    /**
     * Same pattern, forwarding clicks to initShelfLockPassword.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.main.setting.SettingFragment value;
        public OnClickListenerImpl4 setValue(com.valmefen.ebook.wvga22.view.main.setting.SettingFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.initShelfLockPassword(arg0); 
        }
    }
    /**
     * Same pattern, forwarding clicks to versionClick.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.main.setting.SettingFragment value;
        public OnClickListenerImpl5 setValue(com.valmefen.ebook.wvga22.view.main.setting.SettingFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.versionClick(arg0); 
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
