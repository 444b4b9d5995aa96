/*
 * Fills one labor row from a Labor model. A single dirty bit, 0x1, serves both invalidateAll and
 * setLaborItem, so any change re-renders all four text views together. executeBindings copies and
 * clears that bit under the object's lock. It then sets the name from the model's labor rate and
 * passes the model, which may be null, to three functions in LaborListAdapterBindingKt that fill
 * the other views.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import androidx.annotation.Nullable;

import com.garlero.riseliving.R;

public class ItemLaborBindingImpl extends ItemLaborBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The four row views take slots 1 to 4 by id. The LinearLayout root is slot 0.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvLaborName, 1);
        sViewsWithIds.put(R.id.tvLaborAssigned, 2);
        sViewsWithIds.put(R.id.tvLaborRateAndTime, 3);
        sViewsWithIds.put(R.id.tvLaborTotalCost, 4);
    }

    public ItemLaborBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots: the root and the four text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemLaborBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses the same bit as the setter, because executeBindings checks only mask 0x1. A
                // full invalidation and a new model therefore take the same path.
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
        // Only id 40, the one setLaborItem reports, is accepted. A value that is not a Labor fails
        // at the cast.
        if (40 == variableId) {
            setLaborItem((com.garlero.riseliving.models.common.workorders.Labor) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setLaborItem(@Nullable com.garlero.riseliving.models.common.workorders.Labor laborItem) {
        this.mLaborItem = laborItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(40);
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
            // The flag is copied and zeroed in one locked step. A setter that runs while the views
            // are being filled marks the row dirty again instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            com.garlero.riseliving.models.common.workorders.Labor item = mLaborItem;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(tvLaborName,
                    item != null && item.getLaborRate() != null ? item.getLaborRate().getLabor() : null);
            // The three helpers receive the model as is, null included, so what each shows for a
            // missing model depends on that helper.
            com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.LaborListAdapterBindingKt.bindLaborAssignedBy(tvLaborAssigned, item);
            com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.LaborListAdapterBindingKt.bindLaborRateAndTime(tvLaborRateAndTime, item);
            com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.LaborListAdapterBindingKt.bindLaborTotalCost(tvLaborTotalCost, item);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): the variables
    flag mapping end*/
}
