/*
 * Binding for the a_comic_bookmark layout: it holds six views as final fields plus a
 * ComicBookmarkActivity variable. Its static inflate and bind methods go through DataBindingUtil
 * with either the default DataBindingComponent or a given one. setActivity is abstract;
 * AComicBookmarkBindingImpl supplies it and uses the activity to wire the three buttons' clicks.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.view.reader.ComicBookmarkActivity;

public abstract class AComicBookmarkBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBookmark;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnPacked;

  @NonNull
  public final RecyclerView rvBookmark;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout viewTitle;

  @Bindable
  protected ComicBookmarkActivity mActivity;

  /**
   * _localFieldCount is the number of observable fields the binding watches, forwarded to
   * ViewDataBinding.
   */
  protected AComicBookmarkBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnBookmark, ImageButton btnClose, ImageButton btnPacked,
      RecyclerView rvBookmark, TextView tvTitle, LinearLayout viewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBookmark = btnBookmark;
    this.btnClose = btnClose;
    this.btnPacked = btnPacked;
    this.rvBookmark = rvBookmark;
    this.tvTitle = tvTitle;
    this.viewTitle = viewTitle;
  }

  public abstract void setActivity(@Nullable ComicBookmarkActivity activity);

  @Nullable
  public ComicBookmarkActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static AComicBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AComicBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    return DataBindingUtil.<AComicBookmarkBinding>inflate(inflater, R.layout.a_comic_bookmark, root, attachToRoot, component);
  }

  @NonNull
  public static AComicBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AComicBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // view hierarchy itself.
    return DataBindingUtil.<AComicBookmarkBinding>inflate(inflater, R.layout.a_comic_bookmark, null, false, component);
  }

  public static AComicBookmarkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static AComicBookmarkBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The view must be the root of a view inflated from a_comic_bookmark, since the binding is
    // looked up by that layout id and cast.
    return (AComicBookmarkBinding)bind(component, view, R.layout.a_comic_bookmark);
  }
}
