/*
 * Abstract binding for a shelf-lock row. The concrete subclass supplies the lock button view and
 * implements setFolder, which stores the folder in mFolder for the row's expressions.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valmefen.ebook.wvga22.database.model.Folder;

/**
 * Binding for one shelf row of the shelf-lock list: the shelf's name and its lock button.
 */
public abstract class ItemShelfLockItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnShelfLock;

  @Bindable
  protected Folder mFolder;

  protected ItemShelfLockItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView btnShelfLock) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnShelfLock = btnShelfLock;
  }

  /**
   * The concrete subclass also marks the row dirty and requests a rebind here.
   */
  public abstract void setFolder(@Nullable Folder folder);
}
