/*
 * Declares the view references and two bindable button labels for the ipt_dialog_alert layout,
 * along with static inflate and bind factories. Every inflate overload ends in
 * DataBindingUtil.inflate with that layout ID. The shorter forms fill in the default binding
 * component, or a null parent with attachToRoot false. The label setters are abstract, so a
 * concrete subclass records the text and applies it to btnCancel and btnConfirm.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.view.costomwidget.ShadowConstraintLayout;

public abstract class IptDialogAlertBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ShadowConstraintLayout btnNoti;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final TextView tvBold;

  @NonNull
  public final TextView tvNoti;

  @NonNull
  public final TextView tvRegular;

  @NonNull
  public final View vLine;

  @NonNull
  public final View vLineDivider;

  /**
   * Label for btnCancel, read by getCancelText and written only through the subclass setter so the
   * change is bound.
   */
  @Bindable
  protected String mCancelText;

  @Bindable
  protected String mConfirmText;

  /**
   * Only stores the views handed over by the subclass. _localFieldCount goes to the base class as
   * the number of observable fields it tracks.
   */
  protected IptDialogAlertBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView btnCancel, TextView btnConfirm,
      ShadowConstraintLayout btnNoti, ConstraintLayout clContent, TextView tvBold, TextView tvNoti,
      TextView tvRegular, View vLine, View vLineDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.btnNoti = btnNoti;
    this.clContent = clContent;
    this.tvBold = tvBold;
    this.tvNoti = tvNoti;
    this.tvRegular = tvRegular;
    this.vLine = vLine;
    this.vLineDivider = vLineDivider;
  }

  /**
   * Implementations are expected to mark the cancel text dirty and schedule a rebind rather than
   * set the view directly.
   */
  public abstract void setCancelText(@Nullable String cancelText);

  @Nullable
  public String getCancelText() {
    return mCancelText;
  }

  public abstract void setConfirmText(@Nullable String confirmText);

  @Nullable
  public String getConfirmText() {
    return mConfirmText;
  }

  @NonNull
  public static IptDialogAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component when the caller supplies none.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IptDialogAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return DataBindingUtil.<IptDialogAlertBinding>inflate(inflater, R.layout.ipt_dialog_alert, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static IptDialogAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IptDialogAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching, leaving the caller to place the returned root
    // view.
    return DataBindingUtil.<IptDialogAlertBinding>inflate(inflater, R.layout.ipt_dialog_alert, null, false, bindingComponent);
  }

  public static IptDialogAlertBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static IptDialogAlertBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds an already inflated view of this layout by passing the layout ID, then casts the
    // result to this type.
    return (IptDialogAlertBinding)bind(bindingComponent, view, R.layout.ipt_dialog_alert);
  }
}
