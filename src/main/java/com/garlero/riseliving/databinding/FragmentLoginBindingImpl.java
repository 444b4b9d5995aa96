/*
 * Concrete login binding that only resolves views. All fifteen children are found by id into slots
 * 1 to 15, and the root takes slot 0. Because no variables are declared, setVariable always
 * returns false and each binding pass merely clears mDirtyFlags. The flag lets hasPendingBindings
 * answer true between invalidateAll and the next pass.
 */
package com.garlero.riseliving.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;
import com.google.android.material.textfield.TextInputLayout;

public class FragmentLoginBindingImpl extends FragmentLoginBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers here must match the indices read in the private constructor. For example,
     * R.id.etPassword maps to 4, which becomes the second EditText argument.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnLogin, 1);
        sViewsWithIds.put(R.id.clPassword, 2);
        sViewsWithIds.put(R.id.etEmail, 3);
        sViewsWithIds.put(R.id.etPassword, 4);
        sViewsWithIds.put(R.id.ivBack, 5);
        sViewsWithIds.put(R.id.ivEmailStatusIcon, 6);
        sViewsWithIds.put(R.id.ivPasswordStatusIcon, 7);
        sViewsWithIds.put(R.id.mainLayout, 8);
        sViewsWithIds.put(R.id.tilEmailWrapper, 9);
        sViewsWithIds.put(R.id.tvCWSEmailMessage, 10);
        sViewsWithIds.put(R.id.tvEmailError, 11);
        sViewsWithIds.put(R.id.tvForgotPassword, 12);
        sViewsWithIds.put(R.id.tvPasswordError, 13);
        sViewsWithIds.put(R.id.vEmailLine, 14);
        sViewsWithIds.put(R.id.vPasswordLine, 15);
    }

    public FragmentLoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Sixteen slots: one for the root and fifteen for the mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to the type the superclass expects. If the view at an id has a different
        // class, this fails with ClassCastException.
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (ConstraintLayout) bindings[2]
            , (EditText) bindings[3]
            , (EditText) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (ImageView) bindings[7]
            , (ConstraintLayout) bindings[8]
            , (TextInputLayout) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[12]
            , (TextView) bindings[13]
            , (View) bindings[14]
            , (View) bindings[15]
            );
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root so it can be found from the view later.
        setRootTag(root);
        // Marks a pass as pending, though the pass itself changes no views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used, and assigning it replaces the all-ones starting value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until a binding pass clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is reported as not set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so there is no change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the only work, since there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set, so the binding counts as pending even before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
