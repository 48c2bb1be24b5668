/*
 * Declares the single word view and a bindable RecentSearchWord item for the
 * item_recent_search_word layout. It also provides static inflate and bind factories that go
 * through DataBindingUtil with that layout ID, using the default binding component when none is
 * given.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.RecentSearchWord;

public abstract class ItemRecentSearchWordBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvWord;

  /**
   * The row's data item, read by the getter and changed only through the abstract setter so the
   * subclass can schedule a rebind.
   */
  @Bindable
  protected RecentSearchWord mRecentSearchWordItem;

  /**
   * Stores tvWord after the base class records the component, root and observable field count.
   */
  protected ItemRecentSearchWordBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView tvWord) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvWord = tvWord;
  }

  /**
   * Implementations are expected to record the item, mark it dirty and request a rebind.
   */
  public abstract void setRecentSearchWordItem(@Nullable RecentSearchWord recentSearchWordItem);

  @Nullable
  public RecentSearchWord getRecentSearchWordItem() {
    return mRecentSearchWordItem;
  }

  @NonNull
  public static ItemRecentSearchWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemRecentSearchWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates the layout into the given parent, attaching to it only when attachToRoot is true.
    return DataBindingUtil.<ItemRecentSearchWordBinding>inflate(inflater, R.layout.item_recent_search_word, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemRecentSearchWordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemRecentSearchWordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passes no parent and false, so the caller adds the returned root view itself.
    return DataBindingUtil.<ItemRecentSearchWordBinding>inflate(inflater, R.layout.item_recent_search_word, null, false, bindingComponent);
  }

  public static ItemRecentSearchWordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ItemRecentSearchWordBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds a view already inflated from this layout and casts the result to this type.
    return (ItemRecentSearchWordBinding)bind(bindingComponent, view, R.layout.item_recent_search_word);
  }
}
