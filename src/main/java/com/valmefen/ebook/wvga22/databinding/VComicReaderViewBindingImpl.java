/*
 * Concrete binding for the comic page layout. The constructor maps two slots, passes the PhotoView
 * to the superclass and keeps the RelativeLayout root. invalidateAll sets bit 0x2 and requests a
 * rebind, and executeBindings answers it by zeroing the flags.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valmefen.ebook.wvga22.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Binding for v_comic_reader_view. The gpu variable is only held for the page's code; no view
 * attribute is bound to it.
 */
public class VComicReaderViewBindingImpl extends VComicReaderViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the tagged root, slot 1 the page image found by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_comic_view, 1);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public VComicReaderViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size, 2, must exceed the highest slot number in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private VComicReaderViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.valmefen.ebook.wvga22.view.costomwidget.photoview.PhotoView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's layout tag is cleared after mapping; setRootTag then stores this binding on
        // the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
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
        // 7: gpu variable id
        if (7 == variableId) {
            setGpu((GPUImage) variable);
        }
        else {
            // For an unknown id, mGpu stays as it was.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setGpu(@Nullable GPUImage Gpu) {
        // Only the field changes: no dirty bit is set, no property change is announced and no
        // rebind is requested, so calling this does not trigger executeBindings.
        this.mGpu = Gpu;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is read from the flags. Clearing them is all a rebind does, and it makes
        // hasPendingBindings return false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): gpu
        flag 1 (0x2L): null
    flag mapping end*/
}
