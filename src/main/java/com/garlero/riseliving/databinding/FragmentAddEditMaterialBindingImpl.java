/*
 * Concrete binding for fragment_add_edit_material. It finds the views by id, passes them to the
 * parent constructor, and tracks whether a rebind is pending with a single dirty bit. The static
 * sViewsWithIds maps each view id to its slot in the bindings array that mapBindings fills, and
 * slot 0 holds the root ScrollView. No variables are accepted, so a binding pass only clears the
 * flag.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import androidx.annotation.Nullable;

import com.garlero.riseliving.R;

public class FragmentAddEditMaterialBindingImpl extends FragmentAddEditMaterialBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 15 must match the bindings[] indices cast in the private constructor. Changing
     * one without the other hands the wrong view to a field or makes the cast fail.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivAvatar, 1);
        sViewsWithIds.put(R.id.progressBarAvatar, 2);
        sViewsWithIds.put(R.id.tvUserName, 3);
        sViewsWithIds.put(R.id.etMaterialCategory, 4);
        sViewsWithIds.put(R.id.ivMaterialCategory, 5);
        sViewsWithIds.put(R.id.etMaterial, 6);
        sViewsWithIds.put(R.id.ivMaterial, 7);
        sViewsWithIds.put(R.id.etQuantity, 8);
        sViewsWithIds.put(R.id.switchBasicTax, 9);
        sViewsWithIds.put(R.id.switchMarkupTaxRate, 10);
        sViewsWithIds.put(R.id.switchBillable, 11);
        sViewsWithIds.put(R.id.tvCost, 12);
        sViewsWithIds.put(R.id.tvBasicTask, 13);
        sViewsWithIds.put(R.id.tvMarkUpTax, 14);
        sViewsWithIds.put(R.id.tvTotalCost, 15);
    }

    public FragmentAddEditMaterialBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 16 is the array size: the root at index 0 plus the 15 id-mapped views. sIncludes is null
        // because this binding declares no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentAddEditMaterialBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.garlero.riseliving.utils.CircularImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.AutoCompleteTextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.AutoCompleteTextView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.EditText) bindings[8]
            , (androidx.appcompat.widget.SwitchCompat) bindings[9]
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (androidx.appcompat.widget.SwitchCompat) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            );
        ((android.widget.ScrollView) bindings[0]).setTag(null);
        // The root's layout tag was cleared just above, and setRootTag now ties this binding to
        // the root view. invalidateAll then queues the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0. The field starts at all ones, so hasPendingBindings already
                // reports true before the constructor reaches invalidateAll.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for every variable id, because this binding has no variables to set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so no outside change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags under the same lock means a concurrent invalidateAll
            // is either seen in this pass or kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): the variables
    flag mapping end*/
}
