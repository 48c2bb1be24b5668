/*
 * Holds final references to the views of the settings layout, plus the SettingFragment that is its
 * layout variable. A concrete subclass finds the views and passes them to the constructor in a
 * fixed order. It also implements setFragment, whose value is kept in mFragment for the layout's
 * expressions.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valmefen.ebook.wvga22.view.common.HeaderView;
import com.valmefen.ebook.wvga22.view.main.setting.SettingFragment;

/**
 * Typed view references for the f_setting layout, plus the bound SettingFragment.
 */
public abstract class FSettingBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar pbPushSettingLoading;
  @NonNull
  public final RelativeLayout rlAccount;
  @NonNull
  public final RelativeLayout rlBenefitNotice;
  @NonNull
  public final RelativeLayout rlUseData;
  @NonNull
  public final Switch switchBenefitNotice;
  @NonNull
  public final Switch switchUseData;
  @NonNull
  public final TextView tvAccount;
  @NonNull
  public final TextView tvBenefitNotice;
  @NonNull
  public final TextView tvDeviceEditRemove;
  @NonNull
  public final TextView tvMemberClause;
  @NonNull
  public final TextView tvPrivacyPolicy;
  @NonNull
  public final TextView tvUnregi;
  @NonNull
  public final TextView tvVersion;
  @NonNull
  public final HeaderView vHeader;

  @Bindable
  protected SettingFragment mFragment;

  /**
   * Each argument is stored in the field of the same name. Callers must supply the views in
   * exactly this parameter order: several share a type, so a swap would compile but point a field
   * at the wrong view.
   */
  protected FSettingBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ProgressBar pbPushSettingLoading, RelativeLayout rlAccount, RelativeLayout rlBenefitNotice,
      RelativeLayout rlUseData, Switch switchBenefitNotice, Switch switchUseData, TextView tvAccount,
      TextView tvBenefitNotice, TextView tvDeviceEditRemove, TextView tvMemberClause,
      TextView tvPrivacyPolicy, TextView tvUnregi, TextView tvVersion, HeaderView vHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pbPushSettingLoading = pbPushSettingLoading;
    this.rlAccount = rlAccount;
    this.rlBenefitNotice = rlBenefitNotice;
    this.rlUseData = rlUseData;
    this.switchBenefitNotice = switchBenefitNotice;
    this.switchUseData = switchUseData;
    this.tvAccount = tvAccount;
    this.tvBenefitNotice = tvBenefitNotice;
    this.tvDeviceEditRemove = tvDeviceEditRemove;
    this.tvMemberClause = tvMemberClause;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvUnregi = tvUnregi;
    this.tvVersion = tvVersion;
    this.vHeader = vHeader;
  }

  /**
   * Left abstract; the concrete subclass decides how the fragment reaches mFragment and the views.
   */
  public abstract void setFragment(@Nullable SettingFragment fragment);
}
