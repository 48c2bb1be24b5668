/*
 * Holds direct references to the views of the PDF reader screen layout (a_pdf_reader) and to the
 * PDFReaderActivity that the layout's handler bindings call into. Callers get an instance through
 * the static inflate or bind overloads, which pass that layout resource to DataBindingUtil and
 * cast the result to this type. The concrete subclass in this package hands every view to the
 * constructor and implements setActivity. The activity has to be set before button clicks or
 * brightness changes can reach it, because the subclass builds its listeners from that activity.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.view.costomwidget.UpDownDirectionLayout;
import com.valmefen.ebook.wvga22.view.reader.PDFReaderActivity;
import com.valmefen.ebook.wvga22.view.reader.PDFSearchView;
import com.valmefen.epubreaderlibrary.control.HorizontalSelectView;

public abstract class APdfReaderBinding extends ViewDataBinding {

    /**
     * The activity that the layout's handler bindings target. The subclass's setActivity writes it
     * and getActivity reads it back; it stays null until an activity is set.
     */
    @Bindable
    protected PDFReaderActivity mActivity;
    /**
     * Each view field below is assigned exactly once in the constructor and is final. Holding a
     * field gives the same view as looking it up in the layout again.
     */
    @NonNull
    public final ImageButton btnBack;
    @NonNull
    public final ImageButton btnContents;
    @NonNull
    public final ImageButton btnMark;
    @NonNull
    public final ImageButton btnMarkList;
    @NonNull
    public final ImageButton btnSearch;
    @NonNull
    public final ImageButton btnSettings;
    @NonNull
    public final ImageButton btnSettingsClose;
    @NonNull
    public final HorizontalSelectView hsvPageAnimation;
    @NonNull
    public final ImageView ivBookmark;
    @NonNull
    public final SeekBar sbBright;
    @NonNull
    public final SeekBar sbPage;
    @NonNull
    public final TextView tvCurrentPage;
    @NonNull
    public final TextView tvTotalPage;
    @NonNull
    public final TextView txtTitle;
    @NonNull
    public final UpDownDirectionLayout uddFooter;
    @NonNull
    public final UpDownDirectionLayout uddTitle;
    @NonNull
    public final LinearLayout viewFooter;
    @NonNull
    public final RelativeLayout viewRoot;
    @NonNull
    public final PDFSearchView viewSearch;
    @NonNull
    public final LinearLayout viewSettings;
    @NonNull
    public final LinearLayout viewTitle;

    /**
     * Receives every view already found in the layout, in this fixed parameter order, so a
     * subclass must pass its views in exactly this sequence. _localFieldCount tells the base class
     * how many observable fields it tracks; the subclass shown passes 0.
     */
    protected APdfReaderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                  ImageButton btnBack, ImageButton btnContents, ImageButton btnMark,
                                  ImageButton btnMarkList, ImageButton btnSearch, ImageButton btnSettings,
                                  ImageButton btnSettingsClose, HorizontalSelectView hsvPageAnimation,
                                  ImageView ivBookmark, SeekBar sbBright, SeekBar sbPage, TextView tvCurrentPage,
                                  TextView tvTotalPage, TextView txtTitle, UpDownDirectionLayout uddFooter,
                                  UpDownDirectionLayout uddTitle, LinearLayout viewFooter,
                                  RelativeLayout viewRoot, PDFSearchView viewSearch,
                                  LinearLayout viewSettings, LinearLayout viewTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack;
        this.btnContents = btnContents;
        this.btnMark = btnMark;
        this.btnMarkList = btnMarkList;
        this.btnSearch = btnSearch;
        this.btnSettings = btnSettings;
        this.btnSettingsClose = btnSettingsClose;
        this.hsvPageAnimation = hsvPageAnimation;
        this.ivBookmark = ivBookmark;
        this.sbBright = sbBright;
        this.sbPage = sbPage;
        this.tvCurrentPage = tvCurrentPage;
        this.tvTotalPage = tvTotalPage;
        this.txtTitle = txtTitle;
        this.uddFooter = uddFooter;
        this.uddTitle = uddTitle;
        this.viewFooter = viewFooter;
        this.viewRoot = viewRoot;
        this.viewSearch = viewSearch;
        this.viewSettings = viewSettings;
        this.viewTitle = viewTitle;
    }

    /**
     * Returns whatever was last passed to setActivity, including null, or null if nothing has been
     * set.
     */
    public @Nullable PDFReaderActivity getActivity() {
        return mActivity;
    }

    /**
     * The implementation stores the activity and schedules a rebind, so the button and seek-bar
     * listeners follow the new value.
     */
    public abstract void setActivity(@Nullable PDFReaderActivity activity);

    /**
     * Uses the default binding component. With attachToRoot true, the inflated tree is added to
     * root; otherwise root only supplies layout parameters.
     */
    @NonNull
    public static APdfReaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static APdfReaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (APdfReaderBinding)DataBindingUtil.inflate(inflater, R.layout.a_pdf_reader, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, so the returned root view is detached and gets no parent layout
     * parameters.
     */
    @NonNull
    public static APdfReaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static APdfReaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (APdfReaderBinding)DataBindingUtil.inflate(inflater, R.layout.a_pdf_reader, null, false, bindingComponent);
    }
    /**
     * Binds to a view that is already inflated instead of creating one. The cast assumes the view
     * came from a_pdf_reader.
     */
    public static APdfReaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static APdfReaderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (APdfReaderBinding)bind(bindingComponent, view, R.layout.a_pdf_reader);
    }
}
