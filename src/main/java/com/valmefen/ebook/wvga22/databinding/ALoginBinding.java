/*
 * Exposes the views of the a_login layout as typed, non-null fields and keeps a LoginActivity as
 * the layout's one bindable variable. The static inflate and bind methods hand R.layout.a_login to
 * DataBindingUtil or ViewDataBinding.bind and cast the result to this type, so the concrete
 * subclass constructor is what fills the fields. Overloads without a DataBindingComponent pass
 * DataBindingUtil.getDefaultComponent(), and overloads without a parent inflate with a null root
 * and no attaching. Storing the activity is left to the subclass, while getActivity returns
 * whatever it stored.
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

public abstract class ALoginBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.Button btnFindId;
  @NonNull
  public final android.widget.Button btnFindPw;
  @NonNull
  public final android.widget.Button btnMemRegi;
  @NonNull
  public final android.widget.EditText etId;
  @NonNull
  public final android.widget.EditText etPw;
  @NonNull
  public final android.widget.ImageView ivKakao;
  @NonNull
  public final android.widget.ImageView ivNaver;
  @NonNull
  public final android.widget.ImageView ivPayco;
  @NonNull
  public final android.widget.ProgressBar pb;
  @NonNull
  public final android.widget.TextView tvFacebookLoginDenied;
  @NonNull
  public final android.widget.TextView tvLogin;
  @NonNull
  public final com.valmefen.ebook.wvga22.view.common.HeaderView vHeader;
  /**
   * Backing field for the activity variable; it is null until the subclass's setActivity assigns
   * it, and getActivity reads it directly.
   */
  @Bindable
  protected com.valmefen.ebook.wvga22.view.LoginActivity mActivity;

  protected ALoginBinding(androidx.databinding.DataBindingComponent _bindingComponent,
      android.view.View _root, int _localFieldCount, android.widget.Button btnFindId,
      android.widget.Button btnFindPw, android.widget.Button btnMemRegi, android.widget.EditText etId,
      android.widget.EditText etPw, android.widget.ImageView ivKakao, android.widget.ImageView ivNaver,
      android.widget.ImageView ivPayco, android.widget.ProgressBar pb,
      android.widget.TextView tvFacebookLoginDenied, android.widget.TextView tvLogin,
      com.valmefen.ebook.wvga22.view.common.HeaderView vHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFindId = btnFindId;
    this.btnFindPw = btnFindPw;
    this.btnMemRegi = btnMemRegi;
    this.etId = etId;
    this.etPw = etPw;
    this.ivKakao = ivKakao;
    this.ivNaver = ivNaver;
    this.ivPayco = ivPayco;
    this.pb = pb;
    this.tvFacebookLoginDenied = tvFacebookLoginDenied;
    this.tvLogin = tvLogin;
    this.vHeader = vHeader;
  }

  /**
   * The subclass decides whether storing the activity also marks the binding dirty and schedules a
   * rebind.
   */
  public abstract void setActivity(@Nullable com.valmefen.ebook.wvga22.view.LoginActivity activity);

  @Nullable
  public com.valmefen.ebook.wvga22.view.LoginActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static ALoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ALoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast holds because DataBindingUtil builds the binding class mapped to R.layout.a_login;
    // with attachToRoot true the inflated tree is added to root.
    return (ALoginBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.a_login, root, attachToRoot, component);
  }

  @NonNull
  public static ALoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ALoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // No parent is given, so the returned root view is not attached and the caller must add it to
    // a container itself.
    return (ALoginBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.a_login, null, false, component);
  }

  public static ALoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ALoginBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Builds the binding over a view tree already inflated from a_login instead of inflating a new
    // one.
    return (ALoginBinding)bind(component, view, R.layout.a_login);
  }
}
