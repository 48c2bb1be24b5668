/*
 * Gives typed, non-null access to the close button, title bar, title text, tab strip and bookmark
 * pager of the a_pdf_marks layout, and keeps a PDFmarksActivity as its bindable variable. The
 * inflate and bind factories pass R.layout.a_pdf_marks to DataBindingUtil or ViewDataBinding.bind
 * and cast the result, so the concrete subclass constructor fills the fields; overloads without a
 * component use the default one. The subclass handles setting the activity, which also routes
 * close clicks.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valmefen.ebook.wvga22.R;

public abstract class APdfMarksBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton btnClose;
  @NonNull
  public final com.google.android.material.tabs.TabLayout tabMarks;
  @NonNull
  public final android.widget.TextView tvTitle;
  @NonNull
  public final android.widget.LinearLayout viewTitle;
  @NonNull
  public final androidx.viewpager.widget.ViewPager vpBookmarks;
  /**
   * Read by the subclass when it binds the close button; null until setActivity assigns it.
   */
  @Bindable
  protected com.valmefen.ebook.wvga22.view.reader.PDFmarksActivity mActivity;

  protected APdfMarksBinding(androidx.databinding.DataBindingComponent _bindingComponent,
      android.view.View _root, int _localFieldCount, android.widget.ImageButton btnClose,
      com.google.android.material.tabs.TabLayout tabMarks, android.widget.TextView tvTitle,
      android.widget.LinearLayout viewTitle, androidx.viewpager.widget.ViewPager vpBookmarks) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.tabMarks = tabMarks;
    this.tvTitle = tvTitle;
    this.viewTitle = viewTitle;
    this.vpBookmarks = vpBookmarks;
  }

  /**
   * The subclass raises a dirty bit here so the close listener is rebuilt for the new activity.
   */
  public abstract void setActivity(@Nullable com.valmefen.ebook.wvga22.view.reader.PDFmarksActivity activity);

  @Nullable
  public com.valmefen.ebook.wvga22.view.reader.PDFmarksActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static APdfMarksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static APdfMarksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast holds because the library creates the binding class registered for
    // R.layout.a_pdf_marks; attachToRoot true adds the tree to root.
    return (APdfMarksBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.a_pdf_marks, root, attachToRoot, component);
  }

  @NonNull
  public static APdfMarksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static APdfMarksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // A null parent means the returned root view is not attached and the caller must place it.
    return (APdfMarksBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.a_pdf_marks, null, false, component);
  }

  public static APdfMarksBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static APdfMarksBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Wraps a view tree already inflated from a_pdf_marks instead of inflating again.
    return (APdfMarksBinding)bind(component, view, R.layout.a_pdf_marks);
  }
}
