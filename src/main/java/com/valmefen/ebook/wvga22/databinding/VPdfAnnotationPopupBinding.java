/*
 * Abstract binding for the annotation popup. It holds the two arrow images and the three button
 * groups as final fields, and keeps the PDFAnnotationPopup variable in mView. The concrete
 * subclass finds the views, implements setView and wires the buttons; getView returns whatever was
 * last stored. The static helpers inflate or bind the popup layout, and the forms without a
 * component delegate with DataBindingUtil.getDefaultComponent().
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

/**
 * Typed view holder for R.layout.v_pdf_annotation_popup: the button groups the popup shows or hides
 * and the two arrows, one above and one below.
 */
public abstract class VPdfAnnotationPopupBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivArrow;
  @NonNull
  public final android.widget.ImageView ivArrowTop;
  @NonNull
  public final android.widget.LinearLayout viewDefault;
  @NonNull
  public final android.widget.LinearLayout viewDelete;
  @NonNull
  public final android.widget.LinearLayout viewModify;
  /**
   * The "view" layout variable. Its click methods become the buttons' handlers.
   */
  @Bindable
  protected com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup mView;

  /**
   * Parameters are in alphabetical order of the field names, which differs from the slot order the
   * subclass uses, so each view must be matched to its parameter by name.
   */
  protected VPdfAnnotationPopupBinding(androidx.databinding.DataBindingComponent _bindingComponent,
      android.view.View _root, int _localFieldCount, android.widget.ImageView ivArrow,
      android.widget.ImageView ivArrowTop, android.widget.LinearLayout viewDefault,
      android.widget.LinearLayout viewDelete, android.widget.LinearLayout viewModify) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivArrow = ivArrow;
    this.ivArrowTop = ivArrowTop;
    this.viewDefault = viewDefault;
    this.viewDelete = viewDelete;
    this.viewModify = viewModify;
  }

  /**
   * The concrete subclass stores the popup, marks it dirty and rebuilds the click handlers.
   */
  public abstract void setView(@Nullable com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup view);

  @Nullable
  public com.valmefen.ebook.wvga22.view.reader.PDFAnnotationPopup getView() {
    // Returns the stored popup, or null if none has been set.
    return mView;
  }

  @NonNull
  public static VPdfAnnotationPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VPdfAnnotationPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // The result is cast from the generic ViewDataBinding; the cast holds because this layout id
    // picks this layout's binding.
    return (VPdfAnnotationPopupBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.v_pdf_annotation_popup, root, attachToRoot, component);
  }

  public static VPdfAnnotationPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static VPdfAnnotationPopupBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (VPdfAnnotationPopupBinding)bind(component, view, R.layout.v_pdf_annotation_popup);
  }
}
