/*
 * Binds the Blubox card item layout, sixteen views in all, to the typed fields of
 * BluboxItemBinding. Its IDs come from two resource classes, and each ID is mapped to a fixed
 * slot. The constructor hands the slots to the superclass and keeps the root in mboundView0. There
 * are no bound variables or observed fields, so the only state is a one-bit dirty flag that
 * invalidateAll sets and executeBindings clears.
 */
package com.garlero.riseliving.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public class BluboxItemBindingImpl extends BluboxItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Fifteen IDs map to slots 1 to 15, so with the root in slot 0 the bindings array needs 16
     * entries. Because SparseIntArray.put overwrites an existing key, two IDs with the same value
     * would keep only the later slot.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clBluboxCard, 1);
        sViewsWithIds.put(com.garlero.esrt.R.id.pbBluboxLoading, 2);
        sViewsWithIds.put(com.garlero.esrt.R.id.tvKeyOrderNumber, 3);
        sViewsWithIds.put(com.garlero.esrt.R.id.tvShowHideDoor, 4);
        sViewsWithIds.put(com.garlero.esrt.R.id.tvBluboxState, 5);
        sViewsWithIds.put(com.garlero.esrt.R.id.ivLogo, 6);
        sViewsWithIds.put(R.id.clBluboxCardInfo, 7);
        sViewsWithIds.put(com.garlero.esrt.R.id.tvInfo, 8);
        sViewsWithIds.put(R.id.tvUserNameLabel, 9);
        sViewsWithIds.put(com.garlero.esrt.R.id.tvUserName, 10);
        sViewsWithIds.put(com.garlero.esrt.R.id.tvCardNumberLabel, 11);
        sViewsWithIds.put(com.garlero.esrt.R.id.tvCardNumber, 12);
        sViewsWithIds.put(R.id.tvIssuedByLabel, 13);
        sViewsWithIds.put(com.garlero.esrt.R.id.tvIssuedBy, 14);
        sViewsWithIds.put(com.garlero.esrt.R.id.flBluboxDoor, 15);
    }
    private final ConstraintLayout mboundView0;

    public BluboxItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 16 is one more than the highest slot, 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private BluboxItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast relies on the view at that slot having that type. If the layout put another
        // widget where the ProgressBar in slot 2 is, building the item would fail here with a
        // ClassCastException.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (ConstraintLayout) bindings[7]
            , (FrameLayout) bindings[15]
            , (AppCompatImageView) bindings[6]
            , (ProgressBar) bindings[2]
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[12]
            , (AppCompatTextView) bindings[11]
            , (AppCompatTextView) bindings[8]
            , (AppCompatTextView) bindings[14]
            , (AppCompatTextView) bindings[13]
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[4]
            , (AppCompatTextView) bindings[10]
            , (AppCompatTextView) bindings[9]
            );
        // The root ConstraintLayout has no ID entry; it is held here so its binding tag can be
        // cleared.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Attaching the binding to the root lets code that later holds only the item view get this
        // object back.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting exactly bit 0 discards the initial all-ones value, so after the first
                // pass hasPendingBindings returns false until invalidateAll runs again.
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
        // Any variable ID is accepted and reported as set, with nothing stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view here reads a bound value, so resetting the flags is the entire pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
