/*
 * Concrete binding for one recent-search row, whose whole layout is a single TextView. Giving an
 * item through setRecentSearchWordItem or setVariable with id 7 sets dirty bit 0x1 and requests a
 * rebind; invalidateAll sets bit 0x2 instead. executeBindings copies and clears the flags under
 * the lock, then writes the item's word to tvWord when either bit is set.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Binds one recent search word row: the root TextView shows recentSearchWordItem.word.
 */
public class ItemRecentSearchWordBindingImpl extends ItemRecentSearchWordBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ItemRecentSearchWordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot is enough because the root is the only view; sViewsWithIds is null because no
        // view is found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ItemRecentSearchWordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[0]
            );
        // tvWord is the root, so this clears the layout tag that mapBindings read, before
        // setRootTag stores the binding.
        this.tvWord.setTag(null);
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
        // Any other id leaves the item untouched and returns false.
        if (7 == variableId) {
            setRecentSearchWordItem((com.valmefen.ebook.wvga22.database.model.RecentSearchWord) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRecentSearchWordItem(@Nullable com.valmefen.ebook.wvga22.database.model.RecentSearchWord RecentSearchWordItem) {
        this.mRecentSearchWordItem = RecentSearchWordItem;
        synchronized(this) {
            // Set under the lock because executeBindings reads and zeroes the flags in one
            // synchronized block, so this bit cannot be lost in between.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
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
        com.valmefen.ebook.wvga22.database.model.RecentSearchWord recentSearchWordItem = mRecentSearchWordItem;
        java.lang.String recentSearchWordItemWord = null;

        // Mask 0x3 covers the item bit and the full-rebind bit. With a null item the word stays
        // null, and null is passed to setText.
        if ((dirtyFlags & 0x3L) != 0) {
                if (recentSearchWordItem != null) {
                    // read recentSearchWordItem.word
                    recentSearchWordItemWord = recentSearchWordItem.word;
                }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvWord, recentSearchWordItemWord);
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
