/*
 * Concrete binding for the annotation popup. Setting the popup sets dirty bit 0x1, notifies
 * property id 2 and requests a rebind. executeBindings then points six reusable click listeners at
 * the popup, each forwarding to one of its onClick methods, and installs them on the six tagged
 * TextViews. With no popup set, it installs null listeners instead. The id'd arrows and button
 * groups go to the superclass and are not touched here.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmefen.ebook.wvga22.R;

/**
 * Wires the popup's six buttons (binding_1 to binding_6: copy, search, highlight, memo, modify,
 * delete) to the PDFAnnotationPopup handlers. Dirty bit 0x1 means the view changed and 0x2 means a
 * full rebind.
 */
public class VPdfAnnotationPopupBindingImpl extends VPdfAnnotationPopupBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id get slots 7 to 11, after the seven tagged views at slots 0 to 6: the
        // root and six buttons.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_arrow_top, 7);
        sViewsWithIds.put(R.id.view_default, 8);
        sViewsWithIds.put(R.id.view_modify, 9);
        sViewsWithIds.put(R.id.view_delete, 10);
        sViewsWithIds.put(R.id.iv_arrow, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView1 to mboundView6 are the buttons whose click listeners executeBindings sets, in
     * the order copy, search, highlight, memo, modify, delete.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    // listeners
    private OnClickListenerImpl0 mViewOnClickCopyListener;
    /**
     * Each listener field is created on the first rebind that has a popup and is reused
     * afterwards; only its target is replaced.
     */
    private OnClickListenerImpl1 mViewOnClickSearchListener;
    private OnClickListenerImpl2 mViewOnClickHighlightListener;
    private OnClickListenerImpl3 mViewOnClickMemoListener;
    private OnClickListenerImpl4 mViewOnClickModifyListener;
    private OnClickListenerImpl5 mViewOnClickDeleteListener;

    public VPdfAnnotationPopupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: 0 to 6 come from binding tags and 7 to 11 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private VPdfAnnotationPopupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes its views alphabetically by field name, so the slots go in as 11,
        // 7, 8, 10, 9 for ivArrow, ivArrowTop, viewDefault, viewDelete and viewModify.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the tagged root and buttons have their tags cleared after mapping; the id'd views
        // are left as they are.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2, so the first rebind runs the full pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 2 is the binding id of the "view" variable, as in VPdfSearchBindingImpl
        if (2 == variableId) {
            setView((com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup) variable);
        }
        else {
            // Any other id is rejected, and the popup stays as it was.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setView(@Nullable com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup View) {
        this.mView = View;
        synchronized(this) {
            // Or-ing keeps a pending 0x2 bit. The lock pairs with the read-and-clear in
            // executeBindings, so no bit set in between is lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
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
            dirtyFlags = mDirtyFlags;
            // Flags are copied and zeroed under the lock, and the work then runs on the copy. A
            // setView arriving meanwhile sets a fresh bit and schedules another pass.
            mDirtyFlags = 0;
        }
        com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup view = mView;
        android.view.View.OnClickListener l0 = null;
        android.view.View.OnClickListener l1 = null;
        android.view.View.OnClickListener l2 = null;
        android.view.View.OnClickListener l3 = null;
        android.view.View.OnClickListener l4 = null;
        android.view.View.OnClickListener l5 = null;
        // Mask 0x3 means either the popup changed or a full rebind was requested.
        if ((dirtyFlags & 0x3L) != 0) {
                if (view != null) {
                    // The listener is created once and then reused; setValue points it at the
                    // popup and returns it. Example: the first rebind with a popup creates all six
                    // listeners, while a later setView to another popup only retargets them.
                    l0 = (((mViewOnClickCopyListener == null) ? (mViewOnClickCopyListener = new OnClickListenerImpl0()) : mViewOnClickCopyListener).setValue(view));
                    l1 = (((mViewOnClickSearchListener == null) ? (mViewOnClickSearchListener = new OnClickListenerImpl1()) : mViewOnClickSearchListener).setValue(view));
                    l2 = (((mViewOnClickHighlightListener == null) ? (mViewOnClickHighlightListener = new OnClickListenerImpl2()) : mViewOnClickHighlightListener).setValue(view));
                    l3 = (((mViewOnClickMemoListener == null) ? (mViewOnClickMemoListener = new OnClickListenerImpl3()) : mViewOnClickMemoListener).setValue(view));
                    l4 = (((mViewOnClickModifyListener == null) ? (mViewOnClickModifyListener = new OnClickListenerImpl4()) : mViewOnClickModifyListener).setValue(view));
                    l5 = (((mViewOnClickDeleteListener == null) ? (mViewOnClickDeleteListener = new OnClickListenerImpl5()) : mViewOnClickDeleteListener).setValue(view));
                }
        }
        // Both blocks test the same mask. When the popup is null the six locals stay null, so each
        // button's handler is removed.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setOnClickListener(l0);
            this.mboundView2.setOnClickListener(l1);
            this.mboundView3.setOnClickListener(l2);
            this.mboundView4.setOnClickListener(l3);
            this.mboundView5.setOnClickListener(l4);
            this.mboundView6.setOnClickListener(l5);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl0 implements android.view.View.OnClickListener{
        /**
         * The popup this listener forwards clicks to; it is replaced on every rebind that has a
         * popup.
         */
        private com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup value;
        public OnClickListenerImpl0 setValue(com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup value) {
            this.value = value;
            // Returning null for a null popup lets the caller install no listener, rather than one
            // that would dereference null on click.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view through to the popup's copy handler.
            this.value.onClickCopy(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl0; this one forwards to onClickSearch and serves the
     * second button.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup value;
        public OnClickListenerImpl1 setValue(com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickSearch(arg0);
        }
    }
    /**
     * Forwards to onClickHighlight for the third button.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup value;
        public OnClickListenerImpl2 setValue(com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickHighlight(arg0);
        }
    }
    /**
     * Forwards to onClickMemo for the fourth button.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup value;
        public OnClickListenerImpl3 setValue(com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickMemo(arg0);
        }
    }
    /**
     * Forwards to onClickModify for the fifth button.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup value;
        public OnClickListenerImpl4 setValue(com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickModify(arg0);
        }
    }
    /**
     * Forwards to onClickDelete for the sixth button.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup value;
        public OnClickListenerImpl5 setValue(com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickDelete(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): view
        flag 1 (0x2L): null
    flag mapping end*/
}
