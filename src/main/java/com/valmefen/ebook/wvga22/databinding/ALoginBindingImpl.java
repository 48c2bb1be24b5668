/*
 * Builds the login binding by finding the layout's views once and storing them in the parent's
 * fields; the layout has no binding expressions, so no data is ever pushed into the views.
 * Construction maps the views, ties the binding to the root and calls invalidateAll, which sets
 * the single dirty bit and requests a rebind, after which executeBindings only clears the bits.
 * The activity can be set through setVariable or setActivity but is only stored.
 */
package com.valmefen.ebook.wvga22.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valmefen.ebook.wvga22.R;

public class ALoginBindingImpl extends ALoginBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array filled by mapBindings; slot 0 is the root, so
        // the slots run 1 to 12 and the array needs 13 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.v_header, 1);
        sViewsWithIds.put(R.id.et_id, 2);
        sViewsWithIds.put(R.id.et_pw, 3);
        sViewsWithIds.put(R.id.tv_login, 4);
        sViewsWithIds.put(R.id.btn_find_id, 5);
        sViewsWithIds.put(R.id.btn_find_pw, 6);
        sViewsWithIds.put(R.id.btn_mem_regi, 7);
        sViewsWithIds.put(R.id.iv_kakao, 8);
        sViewsWithIds.put(R.id.iv_naver, 9);
        sViewsWithIds.put(R.id.iv_payco, 10);
        sViewsWithIds.put(R.id.tv_facebook_login_denied, 11);
        sViewsWithIds.put(R.id.pb, 12);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ALoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array size: the root at index 0 plus the twelve mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ALoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields; none are watched, which is why
        // onFieldChange returns false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ProgressBar) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (com.valmefen.ebook.wvga22.view.common.HeaderView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's own tag before setRootTag ties this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, because 0x2 is the only flag this binding uses and
                // stands for a full rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until the next executeBindings, since only executeBindings
            // resets the flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the id of the "activity" binding variable
        if (4 == variableId) {
            // A value that is not a LoginActivity fails this cast with ClassCastException; any id
            // other than 4 is reported as unhandled by returning false.
            setActivity((com.valmefen.ebook.wvga22.view.LoginActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActivity(@Nullable com.valmefen.ebook.wvga22.view.LoginActivity Activity) {
        // Only stores the reference: no dirty bit is raised and no rebind is requested, since no
        // view reads the activity.
        this.mActivity = Activity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flags under the same lock the other methods use; with no expressions
            // there is nothing else to apply.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
