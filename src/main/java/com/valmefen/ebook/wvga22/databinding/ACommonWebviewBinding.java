/*
 * Declares typed handles to the four views of the a_common_webview layout, plus static factories
 * that inflate or bind that layout. Every factory ends in DataBindingUtil with
 * R.layout.a_common_webview and casts the result to this type. A concrete subclass supplies the
 * views through the protected constructor.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.view.common.HeaderView;

public abstract class ACommonWebviewBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final ProgressBar pbPageLoading;

  @NonNull
  public final HeaderView vHeader;

  @NonNull
  public final WebView webview;

  /**
   * Assigns the final view fields exactly once, from whatever the subclass found in the layout.
   * _localFieldCount is the number of observable fields the base class tracks.
   */
  protected ACommonWebviewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ProgressBar pbLoading, ProgressBar pbPageLoading, HeaderView vHeader, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pbLoading = pbLoading;
    this.pbPageLoading = pbPageLoading;
    this.vHeader = vHeader;
    this.webview = webview;
  }

  @NonNull
  public static ACommonWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component fall back to DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ACommonWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ACommonWebviewBinding) DataBindingUtil.inflate(inflater, R.layout.a_common_webview, root, attachToRoot, component);
  }

  @NonNull
  public static ACommonWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ACommonWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Passes a null parent and false for attachToRoot, so the returned root view is detached and
    // the caller must add it to a hierarchy.
    return (ACommonWebviewBinding) DataBindingUtil.inflate(inflater, R.layout.a_common_webview, null, false, component);
  }

  public static ACommonWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ACommonWebviewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Expects a view already inflated from a_common_webview. The cast assumes the binding returned
    // for that layout id is of this type.
    return (ACommonWebviewBinding)bind(component, view, R.layout.a_common_webview);
  }
}
