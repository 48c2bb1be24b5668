/*
 * Base binding type for the PDF search layout. It holds typed references to the close button,
 * search field, progress bar, result list, empty-state text and title, plus the bound search view
 * object. The static inflate and bind factories all go through DataBindingUtil with the
 * v_pdf_search layout. The concrete subclass handles the variable and the click wiring.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.view.reader.PDFSearchView;

public abstract class VPdfSearchBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ProgressBar pbSearching;

  @NonNull
  public final RecyclerView rvSearch;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvTitleSearch;

  /**
   * The bound variable read by getView. Only the subclass's setView writes it, and that write
   * schedules a rebind that attaches or clears the close click handler.
   */
  @Bindable
  protected PDFSearchView mView;

  /**
   * Receives the child views that the subclass has already resolved from the inflated layout. The
   * local field count is the number of observable fields tracked, and the subclass passes zero.
   */
  protected VPdfSearchBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnClose, EditText etSearch, ProgressBar pbSearching, RecyclerView rvSearch,
      TextView tvEmpty, TextView tvTitleSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.etSearch = etSearch;
    this.pbSearching = pbSearching;
    this.rvSearch = rvSearch;
    this.tvEmpty = tvEmpty;
    this.tvTitleSearch = tvTitleSearch;
  }

  public abstract void setView(@Nullable PDFSearchView view);

  @Nullable
  public PDFSearchView getView() {
    return mView;
  }

  @NonNull
  public static VPdfSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever component was registered with DataBindingUtil.setDefaultComponent, which is
    // null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VPdfSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (VPdfSearchBinding)DataBindingUtil.inflate(inflater, R.layout.v_pdf_search, root, attachToRoot, component);
  }

  @NonNull
  public static VPdfSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VPdfSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With a null parent and attachToRoot false, the root stays detached, so the caller must add
    // getRoot() to a hierarchy itself.
    return (VPdfSearchBinding)DataBindingUtil.inflate(inflater, R.layout.v_pdf_search, null, false, component);
  }

  public static VPdfSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static VPdfSearchBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Expects view to be the root of an inflated v_pdf_search layout.
    return (VPdfSearchBinding)bind(component, view, R.layout.v_pdf_search);
  }
}
