/*
 * Binds the PDF bookmarks screen: views are found once at construction, and the layout's one
 * expression sends close-button clicks to the activity's onCloseClick. Bit 0x1 marks a new
 * activity and 0x2 a full invalidate; setActivity and invalidateAll set them and request a rebind,
 * and executeBindings takes and clears them under the lock before setting the listener. A single
 * cached OnClickListenerImpl is retargeted on each rebind, so no new listener is allocated per
 * activity change.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmefen.ebook.wvga22.R;

public class APdfMarksBindingImpl extends APdfMarksBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // btnClose is not listed since it carries a binding expression and is taken from its
        // layout tag into slot 1; the root is slot 0 and the listed views fill 2 to 5.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_title, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tab_marks, 4);
        sViewsWithIds.put(R.id.vp_bookmarks, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mActivityOnCloseClickAndroidViewViewOnClickListener;

    public APdfMarksBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: root, close button and the four mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private APdfMarksBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.viewpager.widget.ViewPager) bindings[5]
            );
        // Clears the tag that located the close button once the field holds it.
        this.btnClose.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets flag 0x2 so the first executeBindings sets the close listener, which stays null if
        // no activity has been given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all flags with the full-rebind bit, which the 0x3 mask in
                // executeBindings includes.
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
        // 4 is the id of the "activity" binding variable
        if (4 == variableId) {
            setActivity((com.valmefen.ebook.wvga22.view.reader.PDFmarksActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.valmefen.ebook.wvga22.view.reader.PDFmarksActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            // ORs 0x1 so a pending full-rebind bit is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers registered on this binding that variable id 4 changed, then schedules
        // the rebind.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock lets a setActivity that runs during binding leave
            // a new bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valmefen.ebook.wvga22.view.reader.PDFmarksActivity activity = mActivity;
        android.view.View.OnClickListener androidViewViewOnClickListener = null;
        // Example: flags 0x2 after construction, 0x1 or 0x3 after setActivity; any of them ANDed
        // with 0x3 is nonzero, so the listener is recomputed.
        if ((dirtyFlags & 0x3L) != 0) {
                // A null activity leaves the listener null, so the close button ends with no click
                // listener.
                if (activity != null) {
                    // read activity::onCloseClick
                    androidViewViewOnClickListener = (((mActivityOnCloseClickAndroidViewViewOnClickListener == null) ? (mActivityOnCloseClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mActivityOnCloseClickAndroidViewViewOnClickListener).setValue(activity));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Setting null removes a listener from an earlier pass.
            this.btnClose.setOnClickListener(androidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Activity that receives the clicks, replaced through setValue on each rebind.
         */
        private com.valmefen.ebook.wvga22.view.reader.PDFmarksActivity value;
        public OnClickListenerImpl setValue(com.valmefen.ebook.wvga22.view.reader.PDFmarksActivity value) {
            this.value = value;
            // Null in gives null out, so the caller sets no listener instead of one holding a null
            // target.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the activity; value is non-null because setValue is
            // called only with a non-null activity.
            this.value.onCloseClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Activity
        flag 1 (0x2L): null
    flag mapping end*/
}
