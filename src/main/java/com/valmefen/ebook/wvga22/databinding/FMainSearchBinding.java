/*
 * Abstract binding base for the search screen. It exposes the seven views the subclass resolves as
 * public final fields. The bound SearchFragment is set through setFragment.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.view.main.search.SearchFragment;
import com.valmefen.ebook.wvga22.view.main.search.Segmented;

/**
 * Typed view references for the f_main_search layout, plus the bound SearchFragment.
 */
public abstract class FMainSearchBinding extends ViewDataBinding {
  @NonNull
  public final EditText etSearch;
  @NonNull
  public final FrameLayout flSearchContent;
  @NonNull
  public final ImageView ivSearchDelete;
  @NonNull
  public final ProgressBar pbBottomLoading;
  @NonNull
  public final RecyclerView rvRecentSearchWord;
  @NonNull
  public final Segmented segmented;
  @NonNull
  public final TextView tvEmptyListImage;

  @Bindable
  protected SearchFragment mFragment;

  /**
   * Takes views already resolved and cast. The subclass passes 0 for _localFieldCount because it
   * watches no observable fields.
   */
  protected FMainSearchBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      EditText etSearch, FrameLayout flSearchContent, ImageView ivSearchDelete, ProgressBar pbBottomLoading,
      RecyclerView rvRecentSearchWord, Segmented segmented, TextView tvEmptyListImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.flSearchContent = flSearchContent;
    this.ivSearchDelete = ivSearchDelete;
    this.pbBottomLoading = pbBottomLoading;
    this.rvRecentSearchWord = rvRecentSearchWord;
    this.segmented = segmented;
    this.tvEmptyListImage = tvEmptyListImage;
  }

  /**
   * The fragment whose callSearchList and editSearchClear methods the subclass connects to the
   * search and clear icons.
   */
  public abstract void setFragment(@Nullable SearchFragment fragment);
}
