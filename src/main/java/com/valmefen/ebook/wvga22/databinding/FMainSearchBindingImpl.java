/*
 * Connects a SearchFragment to the search layout's two clickable icons. setFragment sets a dirty
 * bit under the lock and queues a rebind. executeBindings then takes and clears the bits. If
 * either bit is set, it points each icon at a reused listener that forwards to the fragment, or
 * clears both icons when the fragment is null.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmefen.ebook.wvga22.R;

/**
 * Binds the search layout to a SearchFragment: the search icon (binding_1) calls callSearchList and
 * the clear icon (binding_2) calls editSearchClear.
 */
public class FMainSearchBindingImpl extends FMainSearchBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The six views found by id take slots 3 to 8. Slots 0 to 2 are the root and the two
        // tagged icons.
        sViewsWithIds.put(R.id.et_search, 3);
        sViewsWithIds.put(R.id.rv_recent_search_word, 4);
        sViewsWithIds.put(R.id.fl_search_content, 5);
        sViewsWithIds.put(R.id.segmented, 6);
        sViewsWithIds.put(R.id.tv_empty_list_image, 7);
        sViewsWithIds.put(R.id.pb_bottom_loading, 8);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    // variables
    private OnClickListenerImpl mFragmentCallSearchListAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mFragmentEditSearchClearAndroidViewViewOnClickListener;

    public FMainSearchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots, for indices 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FMainSearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base class's parameter order. ivSearchDelete is tagged slot 2, and
        // the others come from the id slots.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[3]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ProgressBar) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (com.valmefen.ebook.wvga22.view.main.search.Segmented) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        // Binding tags are cleared from the tagged views once mapBindings has collected them.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.ivSearchDelete.setTag(null);
        // Records this binding on the root view.
        setRootTag(root);
        // Queues the first bind. With no fragment yet, both icons end up without listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind flag and 0x1 the fragment flag.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // True while any bit is set, including the all-ones start value before the first
                // bind.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1, the fragment, is accepted. Anything else is not stored and returns
        // false.
        if (1 == variableId) {
            setFragment((com.valmefen.ebook.wvga22.view.main.search.SearchFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable com.valmefen.ebook.wvga22.view.main.search.SearchFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // OR keeps a pending full rebind (0x2) alongside the fragment bit.
            mDirtyFlags |= 0x1L;
        }
        // Observers of property 1 hear of the change before the rebind runs.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so there is nothing to react to and no rebind is
        // requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy and clear under the lock. A setFragment that runs after the copy sets new bits
            // that schedule another pass, so its change is not lost.
            mDirtyFlags = 0;
        }
        com.valmefen.ebook.wvga22.view.main.search.SearchFragment fragment = mFragment;
        OnClickListenerImpl fragmentCallSearchListAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 fragmentEditSearchClearAndroidViewViewOnClickListener = null;

        // Either bit runs this block. After setFragment alone the flags are 0x1, and 0x1 & 0x3 =
        // 1.
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null fragment both handlers are cleared.
                if (fragment != null) {
                    // read fragment::callSearchList
                    fragmentCallSearchListAndroidViewViewOnClickListener = (((mFragmentCallSearchListAndroidViewViewOnClickListener == null) ? (mFragmentCallSearchListAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mFragmentCallSearchListAndroidViewViewOnClickListener).setValue(fragment));
                    // read fragment::editSearchClear
                    fragmentEditSearchClearAndroidViewViewOnClickListener = (((mFragmentEditSearchClearAndroidViewViewOnClickListener == null) ? (mFragmentEditSearchClearAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mFragmentEditSearchClearAndroidViewViewOnClickListener).setValue(fragment));
                }
            this.mboundView1.setOnClickListener(fragmentCallSearchListAndroidViewViewOnClickListener);
            this.ivSearchDelete.setOnClickListener(fragmentEditSearchClearAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.main.search.SearchFragment value;
        public OnClickListenerImpl setValue(com.valmefen.ebook.wvga22.view.main.search.SearchFragment value) {
            this.value = value;
            // Returning null for a null fragment is what lets executeBindings clear the icon's
            // handler.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is the fragment last passed to setValue. The listener object is kept across
            // rebinds and only repointed.
            this.value.callSearchList(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.main.search.SearchFragment value;
        public OnClickListenerImpl1 setValue(com.valmefen.ebook.wvga22.view.main.search.SearchFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.editSearchClear(arg0);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
