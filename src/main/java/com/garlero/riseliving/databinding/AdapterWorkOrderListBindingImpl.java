/*
 * Concrete binding for the work-order row. It finds the row's views, keeps the current item, and
 * on each binding pass copies five values from that item into text views. Its only state is the
 * bit mask mDirtyFlags, guarded by the instance lock. setWorkOrderItem and invalidateAll set bits
 * and request a rebind, and executeBindings takes and clears the mask before it writes any view.
 * Views that carry no binding expression are found by id through sViewsWithIds; the root and the
 * five bound text views are found by their binding tags, and the constructor then clears those
 * tags.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import androidx.annotation.Nullable;

import com.garlero.riseliving.R;

public class AdapterWorkOrderListBindingImpl extends AdapterWorkOrderListBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the 19-entry array built by mapBindings. Slots 0, 7, 9, 11, 13 and
     * 14 are missing here because those views are found by tag. Each slot number must match the
     * index the constructor casts.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivAvatar, 1);
        sViewsWithIds.put(R.id.progressBarAvatar, 2);
        sViewsWithIds.put(R.id.tvStatus, 3);
        sViewsWithIds.put(R.id.tvPending, 4);
        sViewsWithIds.put(R.id.tvAmount, 5);
        sViewsWithIds.put(R.id.tvProblemLabel, 6);
        sViewsWithIds.put(R.id.tvDescriptionLabel, 8);
        sViewsWithIds.put(R.id.tvCreatedByLabel, 10);
        sViewsWithIds.put(R.id.tvAssignedToLabel, 12);
        sViewsWithIds.put(R.id.tvProperty, 15);
        sViewsWithIds.put(R.id.tvAmountDue, 16);
        sViewsWithIds.put(R.id.tvYardiWorkOrderStatusLabel, 17);
        sViewsWithIds.put(R.id.tvYardiWorkOrderStatus, 18);
    }

    public AdapterWorkOrderListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 19 is the total number of slots, one for each view field of the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private AdapterWorkOrderListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the slots in the superclass's parameter order, with a local field count of 0
        // because this layout observes no fields.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            );
        // Clears the binding tags of the views that were found by tag. The next line tags the root
        // so this binding can later be looked up from its root view.
        this.layout.setTag(null);
        this.tvProblem.setTag(null);
        this.tvDescription.setTag(null);
        this.tvCreatedBy.setTag(null);
        this.tvAssignedTo.setTag(null);
        this.tvUnit.setTag(null);
        setRootTag(root);
        // Forces a first full pass. No item has been set yet, so that pass writes null into all
        // five bound views.
        invalidateAll();
    }

    /**
     * Replaces the all-ones starting value with only bit 0x2. executeBindings treats that bit the
     * same as a changed item.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True from any setter or invalidateAll call until the next executeBindings clears the mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes id 78 to the typed setter; it is the same id that setWorkOrderItem reports through
     * notifyPropertyChanged. Any other id is declined with false, and a value of the wrong type
     * throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        if (78 == variableId) {
            setWorkOrderItem((com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData) variable);
            return true;
        }
        return false;
    }

    /**
     * Stores the item before setting bit 0x1, so any rebind that follows sees the new item. It
     * then notifies observers of id 78 and schedules the rebind.
     */
    @Override
    public void setWorkOrderItem(@Nullable com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData workOrderItem) {
        this.mWorkOrderItem = workOrderItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(78);
        super.requestRebind();
    }

    /**
     * Always false, because no observable fields are registered and so none can dirty this
     * binding.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the mask under the lock. A setter call that arrives while the views
        // are being written then sets a fresh bit and triggers another pass, instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Either bit rebinds all five views together. For example, after setWorkOrderItem the mask
        // is 0x1, and 0x1 & 0x3 is nonzero, so every text is rewritten.
        if ((dirtyFlags & 0x3L) != 0) {
            com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData item = mWorkOrderItem;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(tvProblem, item != null ? item.getProblem() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(tvDescription, item != null ? item.getMessage() : null);
            // A null item or a null author both give null text rather than throwing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(tvCreatedBy,
                    item != null && item.getAuthor() != null ? item.getAuthor().getUserDisplayName() : null);
            // Prefers the assigned user's display name, falls back to the assigned group's name,
            // and gives null when neither exists. For example, with no user and a group named
            // Plumbing, the view shows Plumbing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(tvAssignedTo,
                    item == null ? null : item.getAssignedUser() != null ? item.getAssignedUser().getUserDisplayName()
                            : item.getAssignedGroup() != null ? item.getAssignedGroup().getName() : null);
            // A null unit gives null text rather than throwing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(tvUnit,
                    item != null && item.getUnit() != null ? item.getUnit().getUnitNumber() : null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): workOrderItem
        flag 1 (0x2L): null
    flag mapping end*/
}
