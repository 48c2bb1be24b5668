/*
 * Gives typed access to the views of the comic reader layout, holds a bindable reference to the
 * reader activity, and offers static helpers that inflate that layout or bind an existing view of
 * it. The constructor receives every view reference in one fixed order and stores each in a final
 * field, so a concrete subclass must supply them all. Each inflate or bind overload without a
 * component argument fills in the default DataBindingComponent and delegates to the overload that
 * takes one. Setting the activity is left to a subclass.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.valmefen.ebook.wvga22.view.reader.ComicReaderActivity;
import com.valmefen.ebook.wvga22.view.reader.ComicReaderView;

public abstract class AComicReaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnBright;

  @NonNull
  public final Button btnFilter;

  @NonNull
  public final Button btnFilterGray;

  @NonNull
  public final Button btnFilterNone;

  @NonNull
  public final Button btnFilterSharp1;

  @NonNull
  public final Button btnFilterSharp2;

  @NonNull
  public final Button btnFilterSharp3;

  @NonNull
  public final ImageButton btnMark;

  @NonNull
  public final Button btnPackedRead;

  @NonNull
  public final Button btnReverseRead;

  @NonNull
  public final Button btnScroll;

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
  public final ComicReaderView viewComic;

  @NonNull
  public final LinearLayout viewFooter;

  @NonNull
  public final RelativeLayout viewRoot;

  @NonNull
  public final LinearLayout viewSettingBright;

  @NonNull
  public final LinearLayout viewSettingFilter;

  @NonNull
  public final LinearLayout viewTitle;

  /**
   * Holds the bound reader activity; as a field it starts as null, and getActivity returns it
   * exactly as stored.
   */
  @Bindable
  protected ComicReaderActivity mActivity;

  /**
   * The view arguments must arrive in this order and match the layout's views by type, since each
   * is assigned to the same-named final field; _localFieldCount is only passed through to the
   * ViewDataBinding base.
   */
  protected AComicReaderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnBack, Button btnBright, Button btnFilter, Button btnFilterGray,
      Button btnFilterNone, Button btnFilterSharp1, Button btnFilterSharp2, Button btnFilterSharp3,
      ImageButton btnMark, Button btnPackedRead, Button btnReverseRead, Button btnScroll,
      ImageView ivBookmark, SeekBar sbBright, SeekBar sbPage, TextView tvCurrentPage,
      TextView tvTotalPage, TextView txtTitle, UpDownDirectionLayout uddFooter,
      UpDownDirectionLayout uddTitle, ComicReaderView viewComic, LinearLayout viewFooter,
      RelativeLayout viewRoot, LinearLayout viewSettingBright, LinearLayout viewSettingFilter,
      LinearLayout viewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnBright = btnBright;
    this.btnFilter = btnFilter;
    this.btnFilterGray = btnFilterGray;
    this.btnFilterNone = btnFilterNone;
    this.btnFilterSharp1 = btnFilterSharp1;
    this.btnFilterSharp2 = btnFilterSharp2;
    this.btnFilterSharp3 = btnFilterSharp3;
    this.btnMark = btnMark;
    this.btnPackedRead = btnPackedRead;
    this.btnReverseRead = btnReverseRead;
    this.btnScroll = btnScroll;
    this.ivBookmark = ivBookmark;
    this.sbBright = sbBright;
    this.sbPage = sbPage;
    this.tvCurrentPage = tvCurrentPage;
    this.tvTotalPage = tvTotalPage;
    this.txtTitle = txtTitle;
    this.uddFooter = uddFooter;
    this.uddTitle = uddTitle;
    this.viewComic = viewComic;
    this.viewFooter = viewFooter;
    this.viewRoot = viewRoot;
    this.viewSettingBright = viewSettingBright;
    this.viewSettingFilter = viewSettingFilter;
    this.viewTitle = viewTitle;
  }

  @Nullable
  public ComicReaderActivity getActivity() {
    return mActivity;
  }

  /**
   * Abstract here; because getActivity only reads mActivity, an implementation must store the
   * value in that field for getActivity to return it.
   */
  public abstract void setActivity(@Nullable ComicReaderActivity activity);

  @NonNull
  public static AComicReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers that need no custom binding adapters can omit it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AComicReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // DataBindingUtil.inflate returns a plain ViewDataBinding, so the cast holds only while this
    // layout's binding is of this class; with attachToRoot false, root supplies layout parameters
    // but the view is not added to it.
    return (AComicReaderBinding)DataBindingUtil.inflate(inflater, R.layout.a_comic_reader, root, attachToRoot, component);
  }

  @NonNull
  public static AComicReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AComicReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Passes a null root and false, so the inflated view is detached and gets no layout parameters
    // from any parent; the caller must add it to a hierarchy itself.
    return (AComicReaderBinding)DataBindingUtil.inflate(inflater, R.layout.a_comic_reader, null, false, component);
  }

  public static AComicReaderBinding bind(@NonNull View view) {
    // Same default-component fallback as the inflate overloads, for a view that was already
    // inflated elsewhere.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AComicReaderBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The inherited static bind takes the component first and the expected layout id last, so the
    // view must be the root of this layout for the cast to succeed.
    return (AComicReaderBinding)bind(component, view, R.layout.a_comic_reader);
  }
}
