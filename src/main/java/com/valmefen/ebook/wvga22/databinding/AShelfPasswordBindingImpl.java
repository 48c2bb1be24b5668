/*
 * Binds a ShelfLockPasswordActivity to the PIN screen by giving all twelve key views one shared
 * click listener that forwards to the activity. setActivity sets the activity bit and requests a
 * rebind. executeBindings then sets or clears that listener on every key.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmefen.ebook.wvga22.R;

/**
 * Binds the PIN pad to its activity: the ten digit buttons (binding_1 to binding_10), delete
 * (binding_11) and cancel (binding_12) all call onClickNumber.
 */
public class AShelfPasswordBindingImpl extends AShelfPasswordBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The seven views found by id take slots 13 to 19, after the root and the twelve tagged
        // keys in slots 0 to 12.
        sViewsWithIds.put(R.id.iv_lock_icon, 13);
        sViewsWithIds.put(R.id.tv_password_type, 14);
        sViewsWithIds.put(R.id.tv_password_desc, 15);
        sViewsWithIds.put(R.id.iv_pw1, 16);
        sViewsWithIds.put(R.id.iv_pw2, 17);
        sViewsWithIds.put(R.id.iv_pw3, 18);
        sViewsWithIds.put(R.id.iv_pw4, 19);
    }
    // views: the root (slot 0) and the twelve pad keys (slots 1 to 12)
    @NonNull
    private final android.view.View[] mboundViews = new android.view.View[13];
    // variables
    private OnClickListenerImpl mActivityOnClickNumberAndroidViewViewOnClickListener;

    public AShelfPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 slots cover indices 0 to 19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private AShelfPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base class's parameter order, not slot order, so tvPasswordDesc is
        // slot 15 and tvPasswordType is slot 14.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            );
        // Copies slots 0 to 12 into mboundViews, which is sized 13 to match, and clears each
        // binding tag after mapping.
        for (int i = 0; i < mboundViews.length; i++) {
            this.mboundViews[i] = (android.view.View) bindings[i];
            this.mboundViews[i].setTag(null);
        }
        setRootTag(root);
        // Queues the first bind. Until an activity is set, the keys get a null listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit and 0x1 the activity bit; either makes
                // executeBindings refresh the keys.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the activity's variable id. Any other id is refused with false.
        if (4 == variableId) {
            setActivity((com.valmefen.ebook.wvga22.view.shelflock.ShelfLockPasswordActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActivity(@Nullable com.valmefen.ebook.wvga22.view.shelflock.ShelfLockPasswordActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // OR keeps a full-rebind bit that is already waiting.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so a field change never marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so that a setter called during binding triggers a
            // later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valmefen.ebook.wvga22.view.shelflock.ShelfLockPasswordActivity activity = mActivity;
        OnClickListenerImpl activityOnClickNumberAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {
                // One listener instance serves all keys; it is created once and repointed by
                // setValue. onClickNumber receives the clicked view.
                if (activity != null) {
                    // read activity::onClickNumber
                    activityOnClickNumberAndroidViewViewOnClickListener = (((mActivityOnClickNumberAndroidViewViewOnClickListener == null) ? (mActivityOnClickNumberAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mActivityOnClickNumberAndroidViewViewOnClickListener).setValue(activity));
                }
            // Starts at 1 to skip the root in slot 0. With a null activity the listener is null,
            // which clears every key's handler.
            for (int i = 1; i < mboundViews.length; i++) {
                this.mboundViews[i].setOnClickListener(activityOnClickNumberAndroidViewViewOnClickListener);
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.shelflock.ShelfLockPasswordActivity value;
        public OnClickListenerImpl setValue(com.valmefen.ebook.wvga22.view.shelflock.ShelfLockPasswordActivity value) {
            this.value = value;
            // Null in, null out, so executeBindings installs no listener when the activity is
            // missing.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickNumber(arg0);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
