/*
 * Implements the comic bookmark binding. The constructor collects seven views into a bindings
 * array, three of them by the ids in sViewsWithIds, and hands six to the parent. Pending work is a
 * bitmask in mDirtyFlags, where 0x1 means the activity changed and 0x2 means everything is stale.
 * setActivity and invalidateAll set these bits and request a rebind; executeBindings clears them
 * under the lock and runs when either bit is set. Each binding pass creates or reuses three
 * listener objects that forward clicks on the close, bookmark and packed buttons to the activity.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.view.reader.ComicBookmarkActivity;

public class AComicBookmarkBindingImpl extends AComicBookmarkBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views found by id land in bindings slots 4, 5 and 6; slots 0 to 3 hold the root and the
        // three buttons, whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_title, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.rv_bookmark, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    private OnClickListenerImpl mActivityOnCloseClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mActivityOnClickBookmarkAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mActivityOnClickPackedAndroidViewViewOnClickListener;

    public AComicBookmarkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the size of the bindings array, one slot per index 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AComicBookmarkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means no observable fields are watched, which is why onFieldChange
        // returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            );
        // Clearing the tags that mapBindings relied on leaves them free; the root then gets the
        // binding's own tag through setRootTag so that bind can find it later.
        this.btnBookmark.setTag(null);
        this.btnClose.setTag(null);
        this.btnPacked.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed, so it also replaces the all-ones initial value of the
                // field. 0x2 alone still matches the 0x3 mask in executeBindings, so the first
                // pass sets the listeners.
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
        // 4: activity variable id
        if (4 == variableId) {
            setActivity((com.valmefen.ebook.wvga22.view.reader.ComicBookmarkActivity) variable);
        }
        else {
            // Any other variable id is not part of this layout and is reported by returning false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.valmefen.ebook.wvga22.view.reader.ComicBookmarkActivity Activity) {
        // The field is stored before bit 0x1 is set, so the requested rebind reads the new
        // activity; notifyPropertyChanged(4) tells observers of the activity property.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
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
            // Copying and zeroing the flags under the lock means a change that arrives during this
            // pass sets fresh bits and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.valmefen.ebook.wvga22.view.reader.ComicBookmarkActivity Activity = mActivity;
        OnClickListenerImpl1 androidViewViewOnClickListenerAndroidViewViewOnClickListener1 = null;
        com.valmefen.ebook.wvga22.databinding.AComicBookmarkBindingImpl.OnClickListenerImpl androidViewViewOnClickListenerOnClickViewAndroidViewView = null;
        com.valmefen.ebook.wvga22.databinding.AComicBookmarkBindingImpl.OnClickListenerImpl2 androidViewViewOnClickListenerAndroidViewViewOnClickListener2 = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null activity the three locals stay null, and the block below then clears
                // the buttons' listeners. Otherwise each listener object is created once, kept in
                // its field and re-pointed at the current activity by setValue.
                if (Activity != null) {
                    // read Activity::onCloseClick
                    androidViewViewOnClickListenerOnClickViewAndroidViewView = (((mActivityOnCloseClickAndroidViewViewOnClickListener == null) ? (mActivityOnCloseClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mActivityOnCloseClickAndroidViewViewOnClickListener).setValue(Activity));
                    // read Activity::onClickBookmark
                    androidViewViewOnClickListenerAndroidViewViewOnClickListener1 = (((mActivityOnClickBookmarkAndroidViewViewOnClickListener == null) ? (mActivityOnClickBookmarkAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mActivityOnClickBookmarkAndroidViewViewOnClickListener).setValue(Activity));
                    // read Activity::onClickPacked
                    androidViewViewOnClickListenerAndroidViewViewOnClickListener2 = (((mActivityOnClickPackedAndroidViewViewOnClickListener == null) ? (mActivityOnClickPackedAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mActivityOnClickPackedAndroidViewViewOnClickListener).setValue(Activity));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.btnBookmark.setOnClickListener(androidViewViewOnClickListenerAndroidViewViewOnClickListener1);
            this.btnClose.setOnClickListener(androidViewViewOnClickListenerOnClickViewAndroidViewView);
            this.btnPacked.setOnClickListener(androidViewViewOnClickListenerAndroidViewViewOnClickListener2);
        }
    }
    // callback impls
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ComicBookmarkActivity value;
        public OnClickListenerImpl setValue(ComicBookmarkActivity value) {
            this.value = value;
            // Returns null for a null activity, so no listener is installed that would dereference
            // it in onClick.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on to the activity's onCloseClick.
            this.value.onCloseClick(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private ComicBookmarkActivity value;
        public OnClickListenerImpl1 setValue(ComicBookmarkActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickBookmark(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private ComicBookmarkActivity value;
        public OnClickListenerImpl2 setValue(ComicBookmarkActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickPacked(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): null
    flag mapping end*/
}
