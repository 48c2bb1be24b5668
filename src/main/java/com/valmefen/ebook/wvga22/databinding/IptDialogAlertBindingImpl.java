/*
 * Binds the two button labels of the alert dialog layout. Dirty bits are 0x1 for confirm text, 0x2
 * for cancel text and 0x4 for a full rebind. Each setter stores its string, ORs in its bit under
 * the lock, notifies observers and requests a rebind. executeBindings then updates a button only
 * when that button's bit or the full-rebind bit is set.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmefen.ebook.wvga22.R;

public class IptDialogAlertBindingImpl extends IptDialogAlertBinding {

  /**
   * Null because the layout includes no other layouts.
   */
  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // Views with IDs but no expressions take slots 3 to 9, and slots 0 to 2 are the root and the
    // two buttons.
    sViewsWithIds.put(R.id.cl_content, 3);
    sViewsWithIds.put(R.id.tv_bold, 4);
    sViewsWithIds.put(R.id.tv_regular, 5);
    sViewsWithIds.put(R.id.btn_noti, 6);
    sViewsWithIds.put(R.id.tv_noti, 7);
    sViewsWithIds.put(R.id.v_line, 8);
    sViewsWithIds.put(R.id.v_line_divider, 9);
  }

  // views
  @NonNull
  private final com.valmefen.ebook.wvga22.view.costomwidget.ShadowConstraintLayout mboundView0;
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  public IptDialogAlertBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Ten slots, indices 0 to 9, matching the highest index in the ID table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private IptDialogAlertBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Slot order must match the base constructor's parameters, for example slot 1 is btnCancel and
    // slot 2 is btnConfirm.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (com.valmefen.ebook.wvga22.view.costomwidget.ShadowConstraintLayout) bindings[6]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[5]
        , (android.view.View) bindings[8]
        , (android.view.View) bindings[9]
        );
    // Clears the binding tags that mapBindings used to find the two buttons.
    this.btnCancel.setTag(null);
    this.btnConfirm.setTag(null);
    this.mboundView0 = (com.valmefen.ebook.wvga22.view.costomwidget.ShadowConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x4 passes both the 0x6 and 0x5 masks, so the first pass sets both labels.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // ID 6 is confirm text and 5 is cancel text, the same numbers the setters pass to
    // notifyPropertyChanged. Any other ID returns false.
    if (6 == variableId) {
      setConfirmText((String) variable);
    }
    else if (5 == variableId) {
      setCancelText((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setConfirmText(@Nullable String ConfirmText) {
    // Stored before the bit is set so the pass that follows reads the new string.
    this.mConfirmText = ConfirmText;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public void setCancelText(@Nullable String CancelText) {
    // Sets bit 0x2, which only the cancel-button update checks along with the full-rebind bit.
    this.mCancelText = CancelText;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so no field change is handled.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The snapshot and reset are atomic, so a setter that races with this pass sets its bit again
    // for a later pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String confirmText = mConfirmText;
    java.lang.String cancelText = mCancelText;

    // Example: after only setConfirmText the bits are 0x1, and 0x1 & 0x6 is 0, so btnCancel is
    // left alone.
    if ((dirtyFlags & 0x6L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnCancel, cancelText);
    }
    // In the same example 0x1 & 0x5 is 1, so only btnConfirm is updated.
    if ((dirtyFlags & 0x5L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnConfirm, confirmText);
    }
  }

  // flag mapping
  //   flag 0 (0x1L): confirmText
  //   flag 1 (0x2L): cancelText
}
