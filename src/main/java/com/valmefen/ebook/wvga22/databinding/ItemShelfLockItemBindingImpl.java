/*
 * Concrete binding for a shelf-lock row. Setting a folder sets dirty bit 0x1, notifies property id
 * 3 and requests a rebind; invalidateAll sets bit 0x2 for a full rebind. executeBindings takes and
 * clears the flags under the lock. When either bit is set, it reads the folder's name and lock
 * state and writes both texts, taking the button label from string resources.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmefen.ebook.wvga22.R;

/**
 * Binds one shelf row: the name (binding_1) shows folder.name and the lock button (binding_2)
 * offers 잠금해제 for a locked shelf (isSecretMode 1) and 잠금 otherwise.
 */
public class ItemShelfLockItemBindingImpl extends ItemShelfLockItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.view.View mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public ItemShelfLockItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are three slots, found only by binding tags because sViewsWithIds is null: 0 is
        // the root, 1 the name text and 2 the lock button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemShelfLockItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            );
        // The superclass constructor has already assigned btnShelfLock from slot 2, so it can be
        // used here.
        this.btnShelfLock.setTag(null);
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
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
        // 3 is this binding's id for the folder variable; any other id returns false.
        if (3 == variableId) {
            setFolder((com.valmefen.ebook.wvga22.database.model.Folder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFolder(@Nullable com.valmefen.ebook.wvga22.database.model.Folder Folder) {
        this.mFolder = Folder;
        synchronized(this) {
            // Or-ing keeps a pending 0x2 full-rebind bit set.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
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
            mDirtyFlags = 0;
        }
        com.valmefen.ebook.wvga22.database.model.Folder folder = mFolder;
        java.lang.String folderName = null;
        boolean folderLocked = false;

        // With a null folder the name stays null and folderLocked stays false.
        if ((dirtyFlags & 0x3L) != 0) {
                if (folder != null) {
                    // read folder.name
                    folderName = folder.name;
                    // read folder.isSecretMode == 1
                    folderLocked = folder.isSecretMode != null && folder.isSecretMode == 1;
                }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, folderName);
            // Example: isSecretMode 1 picks R.string.shelf_unlock, while a null folder or
            // isSecretMode 0 picks R.string.shelf_lock.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnShelfLock, folderLocked ? this.btnShelfLock.getResources().getString(R.string.shelf_unlock) : this.btnShelfLock.getResources().getString(R.string.shelf_lock));
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
