/*
 * Binds the resident work order detail layout to a `WorkOrderItemData` and a click listener. The
 * static tables describe a 61-slot array. Slot 10 holds the included `comment_post_layout`
 * binding, slots 11–60 hold id-keyed views, and slot 0 is the root. Each setter stores its value,
 * ORs in its dirty bit (0x1 item, 0x2 listener) and requests a rebind. `executeBindings` snapshots
 * and clears the bits under the lock, then updates status text, visibilities and listeners for the
 * bits that were set. Last, it runs the nested comment binding's pass. `invalidateAll`,
 * `hasPendingBindings` and `setLifecycleOwner` each also forward to that nested binding.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData;

public class FragmentResidentWorkorderDetailBindingImpl extends FragmentResidentWorkorderDetailBinding {

    /**
     * Describes the one layout included inside this one; `mapBindings` uses it to build the nested
     * binding.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to array indexes. Index 18 and indexes 1–9 have no entry, so those slots are
     * filled from views found without this table.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to the same 61 slots that the constructor passes to `mapBindings`.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(61);
        // The include sits inside the view at index 0 (the root). Its binding is stored at index
        // 10 and is inflated from `comment_post_layout`.
        sIncludes.setIncludes(0,
            new String[] {"comment_post_layout"},
            new int[] {10},
            new int[] {com.garlero.riseliving.R.layout.comment_post_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.garlero.riseliving.R.id.toolbar, 11);
        sViewsWithIds.put(com.garlero.riseliving.R.id.nestedScroll, 12);
        sViewsWithIds.put(com.garlero.riseliving.R.id.constraintLayout, 13);
        sViewsWithIds.put(com.garlero.riseliving.R.id.clContainer, 14);
        sViewsWithIds.put(com.garlero.riseliving.R.id.clHeaderInfo, 15);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvWorkOrderCategory, 16);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvCreatedDate, 17);
        sViewsWithIds.put(com.garlero.riseliving.R.id.clIdDescription, 19);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvWorkOrderIdLabel, 20);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvWorkOrderId, 21);
        sViewsWithIds.put(com.garlero.riseliving.R.id.clYardiWorkOrderId, 22);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvYardiIdLabel, 23);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvYardiId, 24);
        sViewsWithIds.put(com.garlero.riseliving.R.id.clProblem, 25);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvDescriptionLabel, 26);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvLocationLabel, 27);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvLocation, 28);
        sViewsWithIds.put(com.garlero.riseliving.R.id.clAmountDue, 29);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvAmountDueLabel, 30);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvAmountDue, 31);
        sViewsWithIds.put(com.garlero.riseliving.R.id.clRejection, 32);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvRejectionDateLabel, 33);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvRejectionDate, 34);
        sViewsWithIds.put(com.garlero.riseliving.R.id.clRejectionReason, 35);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvRejectionReasonLabel, 36);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvRejectionReason, 37);
        sViewsWithIds.put(com.garlero.riseliving.R.id.viewBottomDivider, 38);
        sViewsWithIds.put(com.garlero.riseliving.R.id.clSubTenant, 39);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvSubTenant, 40);
        sViewsWithIds.put(com.garlero.riseliving.R.id.clTenantApproval, 41);
        sViewsWithIds.put(com.garlero.riseliving.R.id.clWorkOrderEstimates, 42);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvEstimateLabel, 43);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvHoursLabel, 44);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvHours, 45);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvCostLabel, 46);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvCost, 47);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvPartsLabel, 48);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvParts, 49);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvNotesLabel, 50);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvNotes, 51);
        sViewsWithIds.put(com.garlero.riseliving.R.id.btnApproveWorkOrderEstimate, 52);
        sViewsWithIds.put(com.garlero.riseliving.R.id.btnDeclineWorkOrderEstimate, 53);
        sViewsWithIds.put(com.garlero.riseliving.R.id.rvPhoto, 54);
        sViewsWithIds.put(com.garlero.riseliving.R.id.rvAttachment, 55);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvRating, 56);
        sViewsWithIds.put(com.garlero.riseliving.R.id.rbWorkOrderRating, 57);
        sViewsWithIds.put(com.garlero.riseliving.R.id.divider, 58);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvActivity, 59);
        sViewsWithIds.put(com.garlero.riseliving.R.id.fcViewComment, 60);
    }

    public FragmentResidentWorkorderDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 61 is the highest index, 60, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 61, sIncludes, sViewsWithIds));
    }
    private FragmentResidentWorkorderDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count; `onFieldChange` returns false for any field. The
        // casts must follow the superclass constructor's parameter order, which is not the index
        // order.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[52]
            , (android.widget.Button) bindings[53]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[39]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[41]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[42]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (com.garlero.riseliving.databinding.CommentPostLayoutBinding) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.view.View) bindings[58]
            , (androidx.fragment.app.FragmentContainerView) bindings[60]
            , (android.widget.ImageView) bindings[1]
            , (androidx.core.widget.NestedScrollView) bindings[12]
            , (androidx.appcompat.widget.AppCompatRatingBar) bindings[57]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[55]
            , (androidx.recyclerview.widget.RecyclerView) bindings[54]
            , (androidx.appcompat.widget.Toolbar) bindings[11]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[46]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[44]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[48]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[56]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[34]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[33]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[37]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[36]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[40]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.TextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (android.view.View) bindings[38]
            );
        // Registers the comment binding as nested inside this one, before any rebind is requested.
        setContainedBinding(this.commentLayout);
        // Clears the tags on the views that this binding writes to in `executeBindings`, once the
        // views have been placed in their fields.
        this.btnTenantApproveWorkOrder.setTag(null);
        this.btnTenantDeclineWorkOrder.setTag(null);
        this.clRatingView.setTag(null);
        this.ivClose.setTag(null);
        this.rootView.setTag(null);
        this.tvApprovalRequired.setTag(null);
        this.tvDescription.setTag(null);
        this.tvNewComment.setTag(null);
        this.tvProblem.setTag(null);
        this.tvUploadAttachment.setTag(null);
        this.tvWorkOrderStatus.setTag(null);
        setRootTag(root);
        // Called last. It sets the full-refresh bit and also invalidates the comment binding, so
        // the first pass fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit, and it satisfies both tests in `executeBindings`:
                // 0x4 & 0x5 = 0x4 and 0x4 & 0x6 = 0x4. Both update blocks therefore run.
                mDirtyFlags = 0x4L;
        }
        // Cascades to the nested binding so its views refresh in the same cycle.
        commentLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if this binding has dirty bits, or else if the comment binding still has work.
        return commentLayout.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // True only for the two variable ids known here; any other id returns false so the caller
        // learns it was not accepted. A value of the wrong type fails at the cast.
        boolean variableSet = true;
        if (com.garlero.riseliving.BR.workOrderItem == variableId) {
            setWorkOrderItem((WorkOrderItemData) variable);
        }
        else if (com.garlero.riseliving.BR.clickListener == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWorkOrderItem(@Nullable WorkOrderItemData WorkOrderItem) {
        // Stored before the bit is set, so a pass that sees the bit also sees the new item. The OR
        // keeps any other pending bits.
        this.mWorkOrderItem = WorkOrderItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that `workOrderItem` changed, then schedules a pass.
        notifyPropertyChanged(com.garlero.riseliving.BR.workOrderItem);
        super.requestRebind();
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener ClickListener) {
        // Same pattern as the item setter, using bit 0x2, which only the listener block tests.
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.garlero.riseliving.BR.clickListener);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The nested binding gets the same owner, so both follow one lifecycle.
        commentLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever triggers a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and zeroed under the lock. A setter that runs during this pass sets
        // fresh bits for a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the fields once into locals, so both blocks use the same values even if a setter
        // runs meanwhile.
        WorkOrderItemData workOrderItem = mWorkOrderItem;
        View.OnClickListener clickListener = mClickListener;

        // 0x5 is the item bit plus the full-refresh bit. A listener-only change (0x2) skips this
        // block.
        if ((dirtyFlags & 0x5L) != 0) {
            // `status` is null when there is no item or the item has no status, and every use
            // below checks for that.
            Integer status = workOrderItem != null ? workOrderItem.getWorkOrderStatus() : null;
            String[] statusNames = getRoot().getResources().getStringArray(com.garlero.riseliving.R.array.workorder_status_names);
            // Statuses 3 and 4 are handled alike: they show the rating view and hide the upload
            // option.
            boolean closed = status != null && (status == 3 || status == 4);
            // The status is used as an index into the string array. With 6 names, status 2 shows
            // `names[2]`, while -1, 6 or null set the text to null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvWorkOrderStatus,
                status != null && status >= 0 && status < statusNames.length ? statusNames[status] : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvProblem, workOrderItem != null ? workOrderItem.getProblem() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, workOrderItem != null ? workOrderItem.getDescription() : null);
            // The item may be null here; the helper receives it as is.
            com.garlero.riseliving.ui.staff.workorder.binding.WorkOrderDetailBindingKt.bindWorkOrderSubTenantApprovedDateText(this.tvApprovalRequired, workOrderItem);
            // The sub-tenant section shows only for status 5; any other or missing status hides
            // it.
            this.clSubTenant.setVisibility(status != null && status == 5 ? View.VISIBLE : View.GONE);
            // Rating and upload visibility are always opposite. Status 3 shows rating and hides
            // upload; status 1 or a null item hides rating and shows upload.
            this.clRatingView.setVisibility(closed ? View.VISIBLE : View.GONE);
            this.tvUploadAttachment.setVisibility(closed ? View.GONE : View.VISIBLE);
        }
        // 0x6 is the listener bit plus the full-refresh bit, so an item-only change leaves the
        // listeners alone.
        if ((dirtyFlags & 0x6L) != 0) {
            // All five views get the same listener; a null listener clears clicks on all of them.
            this.btnTenantApproveWorkOrder.setOnClickListener(clickListener);
            this.btnTenantDeclineWorkOrder.setOnClickListener(clickListener);
            this.ivClose.setOnClickListener(clickListener);
            this.tvNewComment.setOnClickListener(clickListener);
            this.tvUploadAttachment.setOnClickListener(clickListener);
        }
        // Runs after this binding's own updates, so the comment views refresh in the same pass.
        executeBindingsOn(commentLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): workOrderItem
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
