/*
 * Resolves the views of the first sign-up step's layout. A static table maps 13 view ids to slots
 * 1–13 of a 14-slot array that `mapBindings` fills, with the root in slot 0. The private
 * constructor passes the slots, cast to their types, to the base class in order. With no variables
 * or observed fields, the binding pass only clears the dirty flags that `invalidateAll` sets.
 */
package com.garlero.riseliving.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;
import com.google.android.material.textfield.TextInputLayout;

public class FragmentSignUpStepOneBindingImpl extends FragmentSignUpStepOneBinding {

    /**
     * No included layouts, so null is passed for the include table.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers follow the constructor's argument order. For example, `etProperty` maps to 2,
     * which is the second view argument.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btnNext, 1);
        sViewsWithIds.put(R.id.etProperty, 2);
        sViewsWithIds.put(R.id.etUnitNumber, 3);
        sViewsWithIds.put(R.id.ivBack, 4);
        sViewsWithIds.put(R.id.ivPropertyStatusIcon, 5);
        sViewsWithIds.put(R.id.ivUnitNumberStatusIcon, 6);
        sViewsWithIds.put(R.id.mainLayout, 7);
        sViewsWithIds.put(R.id.tilPropertyNameWrapper, 8);
        sViewsWithIds.put(R.id.tilUnitWrapper, 9);
        sViewsWithIds.put(R.id.tvPropertyError, 10);
        sViewsWithIds.put(R.id.tvUnitNumberError, 11);
        sViewsWithIds.put(R.id.vPropertyLine, 12);
        sViewsWithIds.put(R.id.vUnitNumberLine, 13);
    }

    public FragmentSignUpStepOneBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 14 slots: the highest index, 13, plus one for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentSignUpStepOneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, matching `onFieldChange` ignoring all changes.
        super(bindingComponent, root, 0
            , (Button) bindings[1]
            , (AutoCompleteTextView) bindings[2]
            , (AutoCompleteTextView) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[5]
            , (ImageView) bindings[6]
            , (ConstraintLayout) bindings[7]
            , (TextInputLayout) bindings[8]
            , (TextInputLayout) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (View) bindings[12]
            , (View) bindings[13]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Called once every field is set, so the first scheduled pass finds a complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier bits with the single full-refresh bit.
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no view updates to make, clearing the flags is the entire pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with all bits set, so a pass is pending even before the constructor's `invalidateAll`
     * narrows it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
