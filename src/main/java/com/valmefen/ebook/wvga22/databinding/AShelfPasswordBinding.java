/*
 * Abstract binding base for the PIN screen. It exposes the lock icon, the four ivPw images and two
 * text views as public final fields. It also holds the bound activity, which subclasses set
 * through setActivity.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valmefen.ebook.wvga22.view.shelflock.ShelfLockPasswordActivity;

/**
 * Typed view references for the a_shelf_password layout, plus the bound ShelfLockPasswordActivity.
 */
public abstract class AShelfPasswordBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLockIcon;
  @NonNull
  public final ImageView ivPw1;
  @NonNull
  public final ImageView ivPw2;
  @NonNull
  public final ImageView ivPw3;
  @NonNull
  public final ImageView ivPw4;
  @NonNull
  public final TextView tvPasswordDesc;
  @NonNull
  public final TextView tvPasswordType;

  @Bindable
  protected ShelfLockPasswordActivity mActivity;

  /**
   * Views arrive already resolved and cast. _localFieldCount is the number of observable fields
   * the subclass watches, 0 in AShelfPasswordBindingImpl.
   */
  protected AShelfPasswordBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView ivLockIcon, ImageView ivPw1, ImageView ivPw2, ImageView ivPw3, ImageView ivPw4,
      TextView tvPasswordDesc, TextView tvPasswordType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLockIcon = ivLockIcon;
    this.ivPw1 = ivPw1;
    this.ivPw2 = ivPw2;
    this.ivPw3 = ivPw3;
    this.ivPw4 = ivPw4;
    this.tvPasswordDesc = tvPasswordDesc;
    this.tvPasswordType = tvPasswordType;
  }

  /**
   * Subclasses store the activity, mark it dirty and request a rebind.
   */
  public abstract void setActivity(@Nullable ShelfLockPasswordActivity activity);
}
