/*
 * Connects the comic reader layout's views to a ComicReaderActivity through Android data binding.
 * The constructor maps the inflated view tree into a 26-slot array, passes the typed views to the
 * base binding, clears their binding tags and marks everything dirty. setActivity stores the
 * activity, sets a dirty bit and schedules a rebind. executeBindings later takes and clears the
 * dirty bits under the lock, then attaches one cached forwarding listener to each of the twelve
 * buttons. Each nested listener class holds the activity and calls exactly one of its click
 * handlers, so no listener is attached until an activity has been set.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.valmefen.ebook.wvga22.R;

public class AComicReaderBindingImpl extends AComicReaderBinding {

    /**
     * Stays null because this layout binds no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 13 to 25 of the bindings array. Slots 0 to 12 come from the views
     * carrying binding tags in the layout, so the two ranges must stay disjoint and fit inside the
     * count of 26 passed to mapBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_comic, 13);
        sViewsWithIds.put(R.id.udd_title, 14);
        sViewsWithIds.put(R.id.view_title, 15);
        sViewsWithIds.put(R.id.txt_title, 16);
        sViewsWithIds.put(R.id.iv_bookmark, 17);
        sViewsWithIds.put(R.id.udd_footer, 18);
        sViewsWithIds.put(R.id.view_footer, 19);
        sViewsWithIds.put(R.id.view_setting_bright, 20);
        sViewsWithIds.put(R.id.sb_bright, 21);
        sViewsWithIds.put(R.id.view_setting_filter, 22);
        sViewsWithIds.put(R.id.sb_page, 23);
        sViewsWithIds.put(R.id.tv_current_page, 24);
        sViewsWithIds.put(R.id.tv_total_page, 25);
    }
    // cached click listeners, reused across rebinds
    private OnClickListenerImpl1 mActivityOnClickBackAndroidViewViewOnClickListener;
    /**
     * Each cached listener field below is created on first bind and reused afterwards; only the
     * activity inside it is replaced.
     */
    private OnClickListenerImpl10 mActivityOnClickBookmarkAndroidViewViewOnClickListener;
    private OnClickListenerImpl8 mActivityOnClickBrightSettingAndroidViewViewOnClickListener;
    private OnClickListenerImpl9 mActivityOnClickFilterGrayAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mActivityOnClickFilterNoneAndroidViewViewOnClickListener;
    private OnClickListenerImpl6 mActivityOnClickFilterSettingAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mActivityOnClickFilterSharp1AndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mActivityOnClickFilterSharp2AndroidViewViewOnClickListener;
    private OnClickListenerImpl11 mActivityOnClickFilterSharp3AndroidViewViewOnClickListener;
    private OnClickListenerImpl7 mActivityOnClickPackedReadAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mActivityOnClickReverseReadAndroidViewViewOnClickListener;
    private OnClickListenerImpl mActivityOnClickScrollAndroidViewViewOnClickListener;
    // variables
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root view tree and returns an Object array of 26 slots, each holding
     * the view found for that index.
     */
    public AComicReaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to the type the base binding expects. Slot 0 is the root RelativeLayout,
     * slots 1 to 12 are the tagged buttons, and 13 to 25 are the id-mapped views. If a layout
     * change moves a view to a slot of another type, this constructor throws ClassCastException.
     * The 0 passed first is the count of observable local fields, and this binding has none.
     */
    private AComicReaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[11]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.SeekBar) bindings[21]
            , (android.widget.SeekBar) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[16]
            , (com.valmefen.ebook.wvga22.view.costomwidget.UpDownDirectionLayout) bindings[18]
            , (com.valmefen.ebook.wvga22.view.costomwidget.UpDownDirectionLayout) bindings[14]
            , (com.valmefen.ebook.wvga22.view.reader.ComicReaderView) bindings[13]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[15]
            );
        // Clears the binding tags that mapBindings read, so these views no longer carry layout
        // markers. Only views that had such tags are cleared; id-mapped views keep their tags.
        this.btnBack.setTag(null);
        this.btnBright.setTag(null);
        this.btnFilter.setTag(null);
        this.btnFilterGray.setTag(null);
        this.btnFilterNone.setTag(null);
        this.btnFilterSharp1.setTag(null);
        this.btnFilterSharp2.setTag(null);
        this.btnFilterSharp3.setTag(null);
        this.btnMark.setTag(null);
        this.btnPackedRead.setTag(null);
        this.btnReverseRead.setTag(null);
        this.btnScroll.setTag(null);
        this.viewRoot.setTag(null);
        // Stores this binding on the root so a later bind call on the same view can return it
        // instead of mapping again.
        setRootTag(root);
        // Sets bit 0x2 so the first executeBindings passes the 0x3 mask even before any activity
        // is set. In that case every button gets a null listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags instead of ORing them. A pending 0x1 bit is dropped, but
                // 0x2 alone still passes the 0x3 mask. Example: flags 0x1, then invalidateAll
                // gives 0x2, and 0x2 & 0x3 = 0x2 is nonzero, so the activity is still rebound.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that setActivity, invalidateAll and executeBindings
        // use when they write them.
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
        // Only variable id 4 is handled, and it is routed to setActivity. A value that is not a
        // ComicReaderActivity throws ClassCastException at the cast. Any other id returns false,
        // so the caller can tell it was not consumed.
        if (4 == variableId) {
            setActivity((com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity Activity) {
        // The activity is stored before the dirty bit is set, so the rebind scheduled below
        // already sees the new value.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 4 that setVariable accepts, so observers of this binding learn that the
        // activity changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Returns false because no observable fields are registered (0 was passed to super). Nothing
     * here ever triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags in one locked step. A setActivity that lands while bindings
        // run sets a fresh bit and schedules another pass, so the change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once into a local, so a concurrent setActivity cannot swap the activity
        // partway through the pass.
        com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity activity = mActivity;
        OnClickListenerImpl activityOnClickScrollAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 activityOnClickBackAndroidViewViewOnClickListener = null;
        OnClickListenerImpl3 activityOnClickReverseReadAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 activityOnClickFilterNoneAndroidViewViewOnClickListener = null;
        OnClickListenerImpl4 activityOnClickFilterSharp1AndroidViewViewOnClickListener = null;
        OnClickListenerImpl7 activityOnClickPackedReadAndroidViewViewOnClickListener = null;
        OnClickListenerImpl6 activityOnClickFilterSettingAndroidViewViewOnClickListener = null;
        OnClickListenerImpl5 activityOnClickFilterSharp2AndroidViewViewOnClickListener = null;
        OnClickListenerImpl9 activityOnClickFilterGrayAndroidViewViewOnClickListener = null;
        OnClickListenerImpl8 activityOnClickBrightSettingAndroidViewViewOnClickListener = null;
        OnClickListenerImpl11 activityOnClickFilterSharp3AndroidViewViewOnClickListener = null;
        OnClickListenerImpl10 activityOnClickBookmarkAndroidViewViewOnClickListener = null;

        // Mask 0x3 combines the activity bit 0x1 with the invalidate-all bit 0x2. Example:
        // construction leaves 0x2, and a later setActivity makes it 0x3. Both values match, so the
        // listeners are rebuilt.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null activity, every listener local stays null. The next block then removes
            // each button's listener.
            if (activity != null) {
                // read activity::onClickScroll
                activityOnClickScrollAndroidViewViewOnClickListener = ((mActivityOnClickScrollAndroidViewViewOnClickListener == null) ? (mActivityOnClickScrollAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mActivityOnClickScrollAndroidViewViewOnClickListener).setValue(activity);
                // read activity::onClickBack
                activityOnClickBackAndroidViewViewOnClickListener = ((mActivityOnClickBackAndroidViewViewOnClickListener == null) ? (mActivityOnClickBackAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mActivityOnClickBackAndroidViewViewOnClickListener).setValue(activity);
                // read activity::onClickFilterNone
                activityOnClickFilterNoneAndroidViewViewOnClickListener = ((mActivityOnClickFilterNoneAndroidViewViewOnClickListener == null) ? (mActivityOnClickFilterNoneAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mActivityOnClickFilterNoneAndroidViewViewOnClickListener).setValue(activity);
                // read activity::onClickReverseRead
                activityOnClickReverseReadAndroidViewViewOnClickListener = ((mActivityOnClickReverseReadAndroidViewViewOnClickListener == null) ? (mActivityOnClickReverseReadAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mActivityOnClickReverseReadAndroidViewViewOnClickListener).setValue(activity);
                // read activity::onClickFilterSharp1
                activityOnClickFilterSharp1AndroidViewViewOnClickListener = ((mActivityOnClickFilterSharp1AndroidViewViewOnClickListener == null) ? (mActivityOnClickFilterSharp1AndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mActivityOnClickFilterSharp1AndroidViewViewOnClickListener).setValue(activity);
                // read activity::onClickPackedRead
                activityOnClickPackedReadAndroidViewViewOnClickListener = ((mActivityOnClickPackedReadAndroidViewViewOnClickListener == null) ? (mActivityOnClickPackedReadAndroidViewViewOnClickListener = new OnClickListenerImpl7()) : mActivityOnClickPackedReadAndroidViewViewOnClickListener).setValue(activity);
                // read activity::onClickFilterSetting
                activityOnClickFilterSettingAndroidViewViewOnClickListener = ((mActivityOnClickFilterSettingAndroidViewViewOnClickListener == null) ? (mActivityOnClickFilterSettingAndroidViewViewOnClickListener = new OnClickListenerImpl6()) : mActivityOnClickFilterSettingAndroidViewViewOnClickListener).setValue(activity);
                // read activity::onClickFilterSharp2
                activityOnClickFilterSharp2AndroidViewViewOnClickListener = ((mActivityOnClickFilterSharp2AndroidViewViewOnClickListener == null) ? (mActivityOnClickFilterSharp2AndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mActivityOnClickFilterSharp2AndroidViewViewOnClickListener).setValue(activity);
                // read activity::onClickFilterGray
                activityOnClickFilterGrayAndroidViewViewOnClickListener = ((mActivityOnClickFilterGrayAndroidViewViewOnClickListener == null) ? (mActivityOnClickFilterGrayAndroidViewViewOnClickListener = new OnClickListenerImpl9()) : mActivityOnClickFilterGrayAndroidViewViewOnClickListener).setValue(activity);
                // read activity::onClickBrightSetting
                activityOnClickBrightSettingAndroidViewViewOnClickListener = ((mActivityOnClickBrightSettingAndroidViewViewOnClickListener == null) ? (mActivityOnClickBrightSettingAndroidViewViewOnClickListener = new OnClickListenerImpl8()) : mActivityOnClickBrightSettingAndroidViewViewOnClickListener).setValue(activity);
                // read activity::onClickFilterSharp3
                activityOnClickFilterSharp3AndroidViewViewOnClickListener = ((mActivityOnClickFilterSharp3AndroidViewViewOnClickListener == null) ? (mActivityOnClickFilterSharp3AndroidViewViewOnClickListener = new OnClickListenerImpl11()) : mActivityOnClickFilterSharp3AndroidViewViewOnClickListener).setValue(activity);
                // read activity::onClickBookmark
                activityOnClickBookmarkAndroidViewViewOnClickListener = ((mActivityOnClickBookmarkAndroidViewViewOnClickListener == null) ? (mActivityOnClickBookmarkAndroidViewViewOnClickListener = new OnClickListenerImpl10()) : mActivityOnClickBookmarkAndroidViewViewOnClickListener).setValue(activity);
            }
        }
        // Runs under the same condition as the block above, but also when the activity is null.
        // This way stale listeners are replaced by null rather than left pointing at an earlier
        // activity.
        if ((dirtyFlags & 0x3L) != 0) {

            // Each button gets its matching handler, for example btnMark to onClickBookmark and
            // btnBright to onClickBrightSetting. Reassigning the same cached instance is harmless.
            this.btnBack.setOnClickListener(activityOnClickBackAndroidViewViewOnClickListener);
            this.btnBright.setOnClickListener(activityOnClickBrightSettingAndroidViewViewOnClickListener);
            this.btnFilter.setOnClickListener(activityOnClickFilterSettingAndroidViewViewOnClickListener);
            this.btnFilterGray.setOnClickListener(activityOnClickFilterGrayAndroidViewViewOnClickListener);
            this.btnFilterNone.setOnClickListener(activityOnClickFilterNoneAndroidViewViewOnClickListener);
            this.btnFilterSharp1.setOnClickListener(activityOnClickFilterSharp1AndroidViewViewOnClickListener);
            this.btnFilterSharp2.setOnClickListener(activityOnClickFilterSharp2AndroidViewViewOnClickListener);
            this.btnFilterSharp3.setOnClickListener(activityOnClickFilterSharp3AndroidViewViewOnClickListener);
            this.btnMark.setOnClickListener(activityOnClickBookmarkAndroidViewViewOnClickListener);
            this.btnPackedRead.setOnClickListener(activityOnClickPackedReadAndroidViewViewOnClickListener);
            this.btnReverseRead.setOnClickListener(activityOnClickReverseReadAndroidViewViewOnClickListener);
            this.btnScroll.setOnClickListener(activityOnClickScrollAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the activity that clicks are forwarded to. It is replaced on each bind, so a
         * reused listener always targets the current activity.
         */
        private com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value;
        /**
         * Returns null for a null activity, so the caller attaches no listener at all. Otherwise
         * it returns this same instance, which lets the assignment and the cache share one object.
         */
        public OnClickListenerImpl setValue(com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards btnScroll clicks to onClickScroll. setValue has always supplied a non-null
            // activity before this instance is attached.
            this.value.onClickScroll(view);
        }
    }
    /**
     * Uses the same hold-and-forward pattern as OnClickListenerImpl, sending btnBack clicks to
     * onClickBack.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value;
        public OnClickListenerImpl1 setValue(com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickBack(view);
        }
    }
    /**
     * Uses the same pattern, sending btnMark clicks to onClickBookmark.
     */
    public static class OnClickListenerImpl10 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value;
        public OnClickListenerImpl10 setValue(com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickBookmark(view);
        }
    }
    /**
     * Uses the same pattern, sending btnFilterSharp3 clicks to onClickFilterSharp3.
     */
    public static class OnClickListenerImpl11 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value;
        public OnClickListenerImpl11 setValue(com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickFilterSharp3(view);
        }
    }
    /**
     * Uses the same pattern, sending btnFilterNone clicks to onClickFilterNone.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value;
        public OnClickListenerImpl2 setValue(com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickFilterNone(view);
        }
    }
    /**
     * Uses the same pattern, sending btnReverseRead clicks to onClickReverseRead.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value;
        public OnClickListenerImpl3 setValue(com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickReverseRead(view);
        }
    }
    /**
     * Uses the same pattern, sending btnFilterSharp1 clicks to onClickFilterSharp1.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value;
        public OnClickListenerImpl4 setValue(com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickFilterSharp1(view);
        }
    }
    /**
     * Uses the same pattern, sending btnFilterSharp2 clicks to onClickFilterSharp2.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value;
        public OnClickListenerImpl5 setValue(com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickFilterSharp2(view);
        }
    }
    /**
     * Uses the same pattern, sending btnFilter clicks to onClickFilterSetting.
     */
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value;
        public OnClickListenerImpl6 setValue(com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickFilterSetting(view);
        }
    }
    /**
     * Uses the same pattern, sending btnPackedRead clicks to onClickPackedRead.
     */
    public static class OnClickListenerImpl7 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value;
        public OnClickListenerImpl7 setValue(com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickPackedRead(view);
        }
    }
    /**
     * Uses the same pattern, sending btnBright clicks to onClickBrightSetting.
     */
    public static class OnClickListenerImpl8 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value;
        public OnClickListenerImpl8 setValue(com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickBrightSetting(view);
        }
    }
    /**
     * Uses the same pattern, sending btnFilterGray clicks to onClickFilterGray.
     */
    public static class OnClickListenerImpl9 implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value;
        public OnClickListenerImpl9 setValue(com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickFilterGray(view);
        }
    }
}
