package com.valmefen.ebook.wvga22.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the header row of the shelf-lock list; the row has no variables.
 */
public abstract class ItemShelfLockHeaderBinding extends ViewDataBinding {
  protected ItemShelfLockHeaderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
