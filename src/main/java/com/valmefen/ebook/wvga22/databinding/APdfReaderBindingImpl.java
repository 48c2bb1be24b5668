/*
 * Connects the PDF reader layout's views to a PDFReaderActivity. The constructor locates the
 * views. Whenever an activity is set, executeBindings gives each of seven buttons and the
 * brightness seek bar a small listener object that forwards the event to the matching activity
 * method. The shared state is a bit mask of dirty flags guarded by the object's monitor:
 * setActivity and invalidateAll set bits and request a rebind, and executeBindings takes and
 * clears those bits before applying listeners. Listener objects are cached in fields and reused
 * across rebinds; only their target activity changes.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmefen.ebook.wvga22.R;

public class APdfReaderBindingImpl extends APdfReaderBinding {

    /**
     * There are no included sub-layouts, so mapBindings has none to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for the views found by id. Slots 0 to 8 are
     * missing from this table: they hold viewRoot and the eight views with handler bindings, which
     * are located through their tags. The constructor clears those tags afterwards.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.udd_title, 9);
        sViewsWithIds.put(R.id.view_title, 10);
        sViewsWithIds.put(R.id.txt_title, 11);
        sViewsWithIds.put(R.id.iv_bookmark, 12);
        sViewsWithIds.put(R.id.udd_footer, 13);
        sViewsWithIds.put(R.id.view_footer, 14);
        sViewsWithIds.put(R.id.sb_page, 15);
        sViewsWithIds.put(R.id.tv_current_page, 16);
        sViewsWithIds.put(R.id.tv_total_page, 17);
        sViewsWithIds.put(R.id.view_settings, 18);
        sViewsWithIds.put(R.id.hsv_page_animation, 19);
        sViewsWithIds.put(R.id.view_search, 20);
    }
    /**
     * Holds one cached forwarder per handler method. Each is created on the first bind with a
     * non-null activity and reused afterwards; setValue only swaps its target.
     */
    private com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl6 mActivityOnClickBookmarkAndroidViewViewOnClickListener;
    private com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl5 mActivityOnClickSearchAndroidViewViewOnClickListener;
    private com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnProgressChangedImpl mActivityOnBrightChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged;
    private com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl4 mActivityOnClickMarkListAndroidViewViewOnClickListener;
    private com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl3 mActivityOnContentsClickAndroidViewViewOnClickListener;
    private com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl2 mActivityOnSettingsCloseClickAndroidViewViewOnClickListener;
    private com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl1 mActivityOnClickBackAndroidViewViewOnClickListener;
    private com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl mActivityOnSettingsClickAndroidViewViewOnClickListener;

    /**
     * mapBindings walks the view tree under root and fills an array of 21 slots. Each slot is
     * either an index named in sViewsWithIds or one carried by a tag, and the private constructor
     * unpacks the array.
     */
    public APdfReaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    /**
     * The slot numbers cast here must agree with sViewsWithIds and with the layout's tags. For
     * example, btnBack is slot 1, sbPage slot 15 and viewRoot slot 0. Passing 0 observable fields
     * is why onFieldChange never has work to do.
     */
    private APdfReaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.ImageButton) bindings[7]
            , (com.valmefen.epubreaderlibrary.control.HorizontalSelectView) bindings[19]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.SeekBar) bindings[8]
            , (android.widget.SeekBar) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[11]
            , (com.valmefen.ebook.wvga22.view.costomwidget.UpDownDirectionLayout) bindings[13]
            , (com.valmefen.ebook.wvga22.view.costomwidget.UpDownDirectionLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.valmefen.ebook.wvga22.view.reader.PDFSearchView) bindings[20]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[10]
            );
        // Clears the tags that the lookup used, which leaves those views' tags free. setRootTag
        // then marks root so this binding can later be retrieved from the view.
        this.btnBack.setTag(null);
        this.btnContents.setTag(null);
        this.btnMark.setTag(null);
        this.btnMarkList.setTag(null);
        this.btnSearch.setTag(null);
        this.btnSettings.setTag(null);
        this.btnSettingsClose.setTag(null);
        this.sbBright.setTag(null);
        this.viewRoot.setTag(null);
        setRootTag(root);
        // Forces a first binding pass even when no activity is set yet. That pass installs null
        // listeners everywhere.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x2 alone. Because executeBindings tests 0x3, this alone
     * makes the next pass reapply every listener. For example, a pending 0x1 becomes 0x2, and 0x2
     * & 0x3 = 0x2, which is nonzero.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is waiting for executeBindings. The read uses the same lock
     * as the writers, so it stays consistent with a setActivity on another thread.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for variable id 4, after passing the object to setActivity; a non-null
     * object that is not a PDFReaderActivity makes the cast throw ClassCastException. Any other id
     * leaves the binding unchanged and returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the id of the "activity" variable
        if (4 == variableId) {
            setActivity((com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the activity first, then sets bit 0x1 and notifies observers of property 4, then
     * requests a rebind, so the pass reads the new value. Null is accepted and clears every
     * listener on the next pass.
     */
    @Override
    public void setActivity(@Nullable com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity Activity) {
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Always returns false, because the binding observes no fields and so no field change can
     * trigger a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Takes the pending bits and zeroes them in one locked step. A setActivity that arrives during
     * the pass sets a fresh bit and causes another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mActivity once, so every listener in this pass targets the same activity even if
        // the field changes meanwhile.
        com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity activity = mActivity;
        androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged activityOnBrightChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged = null;
        com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl6 activityOnClickBookmarkAndroidViewViewOnClickListener = null;
        com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl5 activityOnClickSearchAndroidViewViewOnClickListener = null;
        com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl4 activityOnClickMarkListAndroidViewViewOnClickListener = null;
        com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl3 activityOnContentsClickAndroidViewViewOnClickListener = null;
        com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl2 activityOnSettingsCloseClickAndroidViewViewOnClickListener = null;
        com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl1 activityOnClickBackAndroidViewViewOnClickListener = null;
        com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl activityOnSettingsClickAndroidViewViewOnClickListener = null;

        // When the activity is null, every listener local stays null. The block below then removes
        // the handlers from all seven buttons and the brightness bar.
        if ((dirtyFlags & 0x3L) != 0) {



                // setValue returns the cached object here because activity is non-null. A listener
                // is created only the first time its field is still null.
                if (activity != null) {
                    // read activity::onSettingsClick
                    activityOnSettingsClickAndroidViewViewOnClickListener = (((mActivityOnSettingsClickAndroidViewViewOnClickListener == null) ? (mActivityOnSettingsClickAndroidViewViewOnClickListener = new com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl()) : mActivityOnSettingsClickAndroidViewViewOnClickListener).setValue(activity));
                    // read activity::onClickBack
                    activityOnClickBackAndroidViewViewOnClickListener = (((mActivityOnClickBackAndroidViewViewOnClickListener == null) ? (mActivityOnClickBackAndroidViewViewOnClickListener = new com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl1()) : mActivityOnClickBackAndroidViewViewOnClickListener).setValue(activity));
                    // read activity::onSettingsCloseClick
                    activityOnSettingsCloseClickAndroidViewViewOnClickListener = (((mActivityOnSettingsCloseClickAndroidViewViewOnClickListener == null) ? (mActivityOnSettingsCloseClickAndroidViewViewOnClickListener = new com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl2()) : mActivityOnSettingsCloseClickAndroidViewViewOnClickListener).setValue(activity));
                    // read activity::onContentsClick
                    activityOnContentsClickAndroidViewViewOnClickListener = (((mActivityOnContentsClickAndroidViewViewOnClickListener == null) ? (mActivityOnContentsClickAndroidViewViewOnClickListener = new com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl3()) : mActivityOnContentsClickAndroidViewViewOnClickListener).setValue(activity));
                    // read activity::onClickMarkList
                    activityOnClickMarkListAndroidViewViewOnClickListener = (((mActivityOnClickMarkListAndroidViewViewOnClickListener == null) ? (mActivityOnClickMarkListAndroidViewViewOnClickListener = new com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl4()) : mActivityOnClickMarkListAndroidViewViewOnClickListener).setValue(activity));
                    // read activity::onBrightChanged
                    activityOnBrightChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged = (((mActivityOnBrightChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged == null) ? (mActivityOnBrightChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged = new com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnProgressChangedImpl()) : mActivityOnBrightChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged).setValue(activity));
                    // read activity::onClickSearch
                    activityOnClickSearchAndroidViewViewOnClickListener = (((mActivityOnClickSearchAndroidViewViewOnClickListener == null) ? (mActivityOnClickSearchAndroidViewViewOnClickListener = new com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl5()) : mActivityOnClickSearchAndroidViewViewOnClickListener).setValue(activity));
                    // read activity::onClickBookmark
                    activityOnClickBookmarkAndroidViewViewOnClickListener = (((mActivityOnClickBookmarkAndroidViewViewOnClickListener == null) ? (mActivityOnClickBookmarkAndroidViewViewOnClickListener = new com.valmefen.ebook.wvga22.databinding.APdfReaderBindingImpl.OnClickListenerImpl6()) : mActivityOnClickBookmarkAndroidViewViewOnClickListener).setValue(activity));
                }
        }
        // Tests the same mask as the block above. The listeners are built first and then applied
        // to the views together.
        if ((dirtyFlags & 0x3L) != 0) {

            this.btnBack.setOnClickListener(activityOnClickBackAndroidViewViewOnClickListener);
            this.btnContents.setOnClickListener(activityOnContentsClickAndroidViewViewOnClickListener);
            // btnMark forwards to onClickBookmark, and the bookmark image ivBookmark gets no
            // listener.
            this.btnMark.setOnClickListener(activityOnClickBookmarkAndroidViewViewOnClickListener);
            this.btnMarkList.setOnClickListener(activityOnClickMarkListAndroidViewViewOnClickListener);
            this.btnSearch.setOnClickListener(activityOnClickSearchAndroidViewViewOnClickListener);
            this.btnSettings.setOnClickListener(activityOnSettingsClickAndroidViewViewOnClickListener);
            this.btnSettingsClose.setOnClickListener(activityOnSettingsCloseClickAndroidViewViewOnClickListener);
            // Forwards only progress changes. The start-tracking, stop-tracking and inverse
            // listeners are passed as null, so the bar's progress value is not bound two-way.
            androidx.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.sbBright, (androidx.databinding.adapters.SeekBarBindingAdapter.OnStartTrackingTouch)null, (androidx.databinding.adapters.SeekBarBindingAdapter.OnStopTrackingTouch)null, activityOnBrightChangedAndroidxDatabindingAdaptersSeekBarBindingAdapterOnProgressChanged, (androidx.databinding.InverseBindingListener)null);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The activity that onClick forwards to. onClick calls it with no null check, so it relies
         * on setValue handing the listener out only for a non-null activity.
         */
        private com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity value;
        /**
         * Returns null for a null activity, so a caller can assign the result straight to a view
         * and clear its listener instead of installing one with no target.
         */
        public OnClickListenerImpl setValue(com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Runs when btnSettings is clicked.
            this.value.onSettingsClick(view); 
        }
    }
    /**
     * Follows the same pattern as OnClickListenerImpl, routing btnBack clicks to onClickBack.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity value;
        public OnClickListenerImpl1 setValue(com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickBack(view); 
        }
    }
    /**
     * Routes btnSettingsClose clicks to onSettingsCloseClick, with the same null-returning
     * setValue rule.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity value;
        public OnClickListenerImpl2 setValue(com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onSettingsCloseClick(view); 
        }
    }
    /**
     * Routes btnContents clicks to onContentsClick.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity value;
        public OnClickListenerImpl3 setValue(com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onContentsClick(view); 
        }
    }
    /**
     * Routes btnMarkList clicks to onClickMarkList.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity value;
        public OnClickListenerImpl4 setValue(com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickMarkList(view); 
        }
    }
    /**
     * Adapts SeekBarBindingAdapter's progress callback for sbBright. It passes the seek bar, the
     * progress and the fromUser flag unchanged to onBrightChanged, so the activity can tell user
     * drags from changes made in code.
     */
    public static class OnProgressChangedImpl implements androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged{
        private com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity value;
        public OnProgressChangedImpl setValue(com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
            this.value.onBrightChanged(seekBar, progress, fromUser); 
        }
    }
    /**
     * Routes btnSearch clicks to onClickSearch.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity value;
        public OnClickListenerImpl5 setValue(com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickSearch(view); 
        }
    }
    /**
     * Routes btnMark clicks to onClickBookmark.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity value;
        public OnClickListenerImpl6 setValue(com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickBookmark(view); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): activity
        flag 1 (0x2L): null
    flag mapping end*/
}
