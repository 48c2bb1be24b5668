/*
 * Gives typed access to the list and empty-text views of f_pdf_annotation_list and builds
 * instances through DataBindingUtil. The inflate and bind overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the overloads that take one. Only those overloads reach
 * the library with the layout id.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valmefen.ebook.wvga22.R;

/**
 * Typed view holder for R.layout.f_pdf_annotation_list: the list and the text shown when it is empty.
 */
public abstract class FPdfAnnotationListBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rv;
  @NonNull
  public final android.widget.TextView tvAnnotationEmpty;

  /**
   * Called by the concrete subclass with views it has already found. _localFieldCount goes to
   * ViewDataBinding as the number of observed fields, and the subclass shown passes 0.
   */
  protected FPdfAnnotationListBinding(androidx.databinding.DataBindingComponent _bindingComponent,
      android.view.View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView rv,
      android.widget.TextView tvAnnotationEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rv = rv;
    this.tvAnnotationEmpty = tvAnnotationEmpty;
  }

  @NonNull
  public static FPdfAnnotationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FPdfAnnotationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // The generic call returns a ViewDataBinding, so the result is cast. The cast holds because
    // this layout id selects this layout's binding class.
    return (FPdfAnnotationListBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.f_pdf_annotation_list, root, attachToRoot, component);
  }

  public static FPdfAnnotationListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FPdfAnnotationListBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (FPdfAnnotationListBinding)bind(component, view, R.layout.f_pdf_annotation_list);
  }
}
