/*
 * Gives typed, non-null access to the close button, title bar, title text and contents list of the
 * a_pdf_contents layout, and keeps a PDFContentsActivity as its bindable variable. The inflate and
 * bind factories pass R.layout.a_pdf_contents to DataBindingUtil or ViewDataBinding.bind and cast
 * the result, so the concrete subclass constructor assigns the fields; overloads lacking a
 * component use the default component. Setting the activity, which also decides where close clicks
 * go, belongs to the subclass.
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

public abstract class APdfContentsBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton btnClose;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvContents;
  @NonNull
  public final android.widget.TextView txtTitle;
  @NonNull
  public final android.widget.RelativeLayout viewTitle;
  /**
   * Read by the subclass while binding the close button; null until setActivity assigns it.
   */
  @Bindable
  protected com.valmefen.ebook.wvga22.view.reader.PDFContentsActivity mActivity;

  protected APdfContentsBinding(androidx.databinding.DataBindingComponent _bindingComponent,
      android.view.View _root, int _localFieldCount, android.widget.ImageButton btnClose,
      androidx.recyclerview.widget.RecyclerView rvContents, android.widget.TextView txtTitle,
      android.widget.RelativeLayout viewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.rvContents = rvContents;
    this.txtTitle = txtTitle;
    this.viewTitle = viewTitle;
  }

  /**
   * The subclass marks the binding dirty here so the close button's listener follows the new
   * activity.
   */
  public abstract void setActivity(@Nullable com.valmefen.ebook.wvga22.view.reader.PDFContentsActivity activity);

  @Nullable
  public com.valmefen.ebook.wvga22.view.reader.PDFContentsActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static APdfContentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static APdfContentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // The cast holds because the library creates the binding class registered for
    // R.layout.a_pdf_contents.
    return (APdfContentsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.a_pdf_contents, root, attachToRoot, component);
  }

  @NonNull
  public static APdfContentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static APdfContentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates detached with a null parent, so the caller must place the returned root view
    // itself.
    return (APdfContentsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.a_pdf_contents, null, false, component);
  }

  public static APdfContentsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static APdfContentsBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Wraps an existing view tree of this layout rather than inflating a new one.
    return (APdfContentsBinding)bind(component, view, R.layout.a_pdf_contents);
  }
}
