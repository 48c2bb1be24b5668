/*
 * Concrete binding for the PDF search layout. The constructor maps the inflated views into slots.
 * Setting the view variable or invalidating marks dirty bits, which executeBindings later consumes
 * to attach or clear the close button's click listener. One reused listener object forwards clicks
 * to the bound view's onClickClose.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valmefen.ebook.wvga22.R;

public class VPdfSearchBindingImpl extends VPdfSearchBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each child view id to its slot in the bindings array. Slot 0 is the root and slot 1 is
   * the close button, which is found through its binding tag, not through an entry here.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.tv_title_search, 2);
    sViewsWithIds.put(R.id.et_search, 3);
    sViewsWithIds.put(R.id.rv_search, 4);
    sViewsWithIds.put(R.id.tv_empty, 5);
    sViewsWithIds.put(R.id.pb_searching, 6);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  // variables
  private OnClickListenerImpl mViewOnClickCloseAndroidViewViewOnClickListener;

  public VPdfSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private VPdfSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageButton) bindings[1]
        , (android.widget.EditText) bindings[3]
        , (android.widget.ProgressBar) bindings[6]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[2]
        );
    // Clears the binding tags left by inflation on the close button and the root layout.
    // setRootTag then stores this binding on the root so DataBindingUtil can find it later.
    this.btnClose.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 marks a full invalidation and bit 0x1 a changed view variable. Assigning instead
        // of OR-ing still matches the 0x3 mask tested in executeBindings.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 2 is the binding id of the "view" variable
    if (2 == variableId) {
      setView((com.valmefen.ebook.wvga22.view.reader.PDFSearchView) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setView(@Nullable com.valmefen.ebook.wvga22.view.reader.PDFSearchView View) {
    this.mView = View;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flags are copied and reset under the lock. A setView that runs during this pass sets
      // fresh bits and schedules another rebind, so its change is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.valmefen.ebook.wvga22.view.reader.PDFSearchView view = mView;
    OnClickListenerImpl viewOnClickCloseAndroidViewViewOnClickListener = null;

    // Either bit enters this branch. When view is null the listener stays null, so the close
    // button's click handler is removed.
    if ((dirtyFlags & 0x3L) != 0) {



                if (view != null) {
                    // read view.onClickClose(android.view.View)
                    viewOnClickCloseAndroidViewViewOnClickListener = (((mViewOnClickCloseAndroidViewViewOnClickListener == null) ? (mViewOnClickCloseAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewOnClickCloseAndroidViewViewOnClickListener).setValue(view));
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

        this.btnClose.setOnClickListener(viewOnClickCloseAndroidViewViewOnClickListener);
    }
  }

    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.valmefen.ebook.wvga22.view.reader.PDFSearchView value;
        public OnClickListenerImpl setValue(com.valmefen.ebook.wvga22.view.reader.PDFSearchView value) {
            this.value = value;
            // Returning null for a null view lets executeBindings pass null to setOnClickListener.
            // The same instance is reused across rebinds, and only its target is replaced.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickClose(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
