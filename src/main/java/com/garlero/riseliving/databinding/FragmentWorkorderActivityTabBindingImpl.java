/*
 * Binds a work-order activity tab layout to a click listener and a WorkOrderItemData. From the
 * item it decides which date rows and add buttons are visible and what text they show, and it
 * passes binding work on to an included comment-post layout. Callers set the two variables through
 * setClickListener, setWorkOrderItem or setVariable, and each setter records a bit in the shared
 * dirty-flag word and requests a rebind. executeBindings later takes and clears that word under
 * the object's lock, reads the item's fields, derives null checks, emptiness tests and
 * visibilities in dependency order, and writes only the views whose input bits are set. The
 * included comment layout gets the same invalidation and lifecycle owner, and it is executed on
 * every pass.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentWorkorderActivityTabBindingImpl extends FragmentWorkorderActivityTabBinding {

    /**
     * Describes the one include: under the root view (index 0), slot 23 of the bindings array
     * receives the comment_post_layout binding.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to their slots 24 to 38 in the bindings array so that mapBindings can store
     * those views by id. Slots 0 to 22 are not looked up through this map.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 39 here must match the count passed to mapBindings in the public constructor and
        // must exceed the highest slot used, 38.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(39);
        sIncludes.setIncludes(0, 
            new String[] {"comment_post_layout"},
            new int[] {23},
            new int[] {com.garlero.riseliving.R.layout.comment_post_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.garlero.esrt.R.id.nestedScroll, 24);
        sViewsWithIds.put(com.garlero.riseliving.R.id.constraintLayout, 25);
        sViewsWithIds.put(com.garlero.riseliving.R.id.clApprovalStatus, 26);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvApprovalStatusLabel, 27);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvReopenedDateLabel, 28);
        sViewsWithIds.put(com.garlero.riseliving.R.id.clAssignedTo, 29);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvAssignedToLabel, 30);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvStartedDateLabel, 31);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvClosedDateLabel, 32);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvApprovedDateLabel, 33);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvRejectedDateLabel, 34);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvSubmittedDateLabel, 35);
        sViewsWithIds.put(co.proxy.sdk.R.id.divider, 36);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvActivity, 37);
        sViewsWithIds.put(com.garlero.riseliving.R.id.fcViewComment, 38);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * mapBindings walks the root view and fills a 39-entry array with the views and the include
     * binding at their slots, and the private constructor then reads them out.
     */
    public FragmentWorkorderActivityTabBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    private FragmentWorkorderActivityTabBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast takes a fixed slot, so the argument order must match the superclass
        // constructor's parameters and the slot numbers in sIncludes and sViewsWithIds. A mismatch
        // throws ClassCastException or binds the wrong view. The literal 1 is the number of
        // observed local fields, and the comment layout is field 0, as onFieldChange expects.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (com.garlero.riseliving.databinding.CommentPostLayoutBinding) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (android.view.View) bindings[36]
            , (androidx.fragment.app.FragmentContainerView) bindings[38]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (androidx.core.widget.NestedScrollView) bindings[24]
            , (android.widget.TextView) bindings[37]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[33]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (android.widget.TextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[34]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[31]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[35]
            );
        // Each bound view's tag is cleared after mapping, so once the view is held in a field its
        // tag no longer carries a binding marker.
        this.clApprovedDate.setTag(null);
        this.clClosedDate.setTag(null);
        this.clLabor.setTag(null);
        this.clMaterial.setTag(null);
        this.clRejectedDate.setTag(null);
        this.clReopenedDate.setTag(null);
        this.clStartedDate.setTag(null);
        this.clSubmittedDate.setTag(null);
        this.clTask.setTag(null);
        // Registers commentLayout as a child of this binding so that the include's rebind requests
        // are routed through this binding.
        setContainedBinding(this.commentLayout);
        this.ivAddLabor.setTag(null);
        this.ivAddMaterial.setTag(null);
        this.ivAddTask.setTag(null);
        // The root ConstraintLayout in slot 0 has no field in the superclass, so it is kept here
        // only to clear its tag.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvApprovalStatus.setTag(null);
        this.tvApprovedDate.setTag(null);
        this.tvAssignedTo.setTag(null);
        this.tvClosedDate.setTag(null);
        this.tvNewComment.setTag(null);
        this.tvRejectedDate.setTag(null);
        this.tvRejectedReason.setTag(null);
        this.tvReopenedDate.setTag(null);
        this.tvStartedDate.setTag(null);
        this.tvSubmittedDate.setTag(null);
        // Stores this binding on the root view so that it can be found again from that view.
        setRootTag(root);
        // Forces a first full bind. The field initializer has already set every dirty bit, and
        // invalidateAll narrows that to 0x8 and schedules executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the invalidate-all bit, and both masks that executeBindings tests include
                // it: 0xc for item-driven views and 0xa for click listeners. So this single bit
                // rewrites every view. The other base bits are 0x1 for the comment layout, 0x2 for
                // the listener and 0x4 for the item.
                mDirtyFlags = 0x8L;
        }
        // Invalidating the include as well means a full rebind of this tab also fully rebinds the
        // comment layout.
        commentLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if either this binding's dirty word or the included comment layout
        // has changes not yet applied. The word is read under the same lock that the setters use.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (commentLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 9 routes to the click listener and id 78 to the work-order item. Any other id returns
        // false so that a caller can tell the variable does not belong to this layout. A value of
        // the wrong type fails at the cast with ClassCastException.
        if (9 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else if (78 == variableId) {
            setWorkOrderItem((com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        // The field is written before the dirty bit is set, so the next executeBindings sees the
        // new listener. Bit 0x2 alone rebinds only the seven click listeners and leaves the
        // item-driven views untouched.
        this.mClickListener = ClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }
    @Override
    public void setWorkOrderItem(@Nullable com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData WorkOrderItem) {
        // Bit 0x4 triggers all item-driven visibility and text work. Passing null is accepted, and
        // it makes every date row and all three add buttons GONE, because each null check below
        // fails.
        this.mWorkOrderItem = WorkOrderItem;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(78);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner on to the include so that both layouts observe the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        commentLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included commentLayout, and any other id is ignored. Returning true
        // tells the base class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeCommentLayout((com.garlero.riseliving.databinding.CommentPostLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommentLayout(com.garlero.riseliving.databinding.CommentPostLayoutBinding CommentLayout, int fieldId) {
        switch (fieldId) {
            // Only field id 0 sets bit 0x1. No mask in executeBindings tests that bit, but a
            // non-zero word makes hasPendingBindings true, and the include is executed on every
            // pass anyway.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setter that runs during this pass sets
            // fresh bits for the next pass instead of losing them. The local copy then gains
            // derived bits below, and these never reach mDirtyFlags.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are read once into locals, so one pass works on consistent values even if
        // a setter replaces a field in the middle of the pass.
        android.view.View.OnClickListener clickListener = mClickListener;
        com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData workOrderItem = mWorkOrderItem;
        java.lang.String workOrderItemReOpenedDate = null;
        java.lang.Integer workOrderItemApprovalStatus = null;
        java.lang.String workOrderItemStartedDate = null;
        java.lang.String workOrderItemApproveActionDate = null;
        java.lang.Integer workOrderItemWorkOrderStatus = null;
        java.lang.String workOrderItemCreated = null;
        java.lang.String workOrderItemWoDeclineReason = null;
        java.lang.String workOrderItemServiceCloseDate = null;
        java.lang.String workOrderItemGetDateInDDMMYYYYFormatRootGetContextApproveActionDate = null;
        java.lang.String approvedDateText = null;
        java.lang.String rejectedReasonText = null;
        int safeUnboxWorkOrderItemApprovalStatus = 0;
        boolean reOpenedDateNotNull = false;
        boolean startedDateNotNull = false;
        boolean approveActionDateNotNull = false;
        boolean workOrderStatusNotNull = false;
        boolean createdNotNull = false;
        boolean woDeclineReasonNotNull = false;
        boolean serviceCloseDateNotNull = false;
        boolean approvalStatusNotRejected = false;
        boolean approvalStatusRejected = false;
        boolean reOpenedDateNotEmpty = false;
        boolean startedDateNotEmpty = false;
        boolean createdNotEmpty = false;
        boolean serviceCloseDateNotEmpty = false;
        boolean approveActionDateNotEmpty = false;
        boolean workOrderStatusIsInProgress = false;
        boolean rejectedWithApproveActionDate = false;
        boolean approvedWithApproveActionDate = false;
        boolean reOpenedDateShown = false;
        boolean startedDateShown = false;
        boolean closedDateCandidate = false;
        boolean addButtonsShown = false;
        boolean submittedDateShown = false;
        boolean closedDateShown = false;
        boolean approvedDateShown = false;
        boolean rejectedDateShown = false;
        int reOpenedDateVisibility = 0;
        int startedDateVisibility = 0;
        int addButtonsVisibility = 0;
        int submittedDateVisibility = 0;
        int closedDateVisibility = 0;
        int approvedDateVisibility = 0;
        int rejectedDateVisibility = 0;

        // 0xc is the item bit 0x4 or the invalidate bit 0x8. Every item-derived value is computed
        // only inside such blocks, so a listener-only change skips them and leaves their views as
        // they were.
        if ((dirtyFlags & 0xcL) != 0) {


                // With a null item all seven locals stay null, and the null checks that follow
                // turn each into a hidden row.
                if (workOrderItem != null) {
                    // read workOrderItem.reOpenedDate
                    workOrderItemReOpenedDate = workOrderItem.getReOpenedDate();
                    // read workOrderItem.approvalStatus
                    workOrderItemApprovalStatus = workOrderItem.getApprovalStatus();
                    // read workOrderItem.startedDate
                    workOrderItemStartedDate = workOrderItem.getStartedDate();
                    // read workOrderItem.approveActionDate
                    workOrderItemApproveActionDate = workOrderItem.getApproveActionDate();
                    // read workOrderItem.workOrderStatus
                    workOrderItemWorkOrderStatus = workOrderItem.getWorkOrderStatus();
                    // read workOrderItem.created
                    workOrderItemCreated = workOrderItem.getCreated();
                    // read workOrderItem.woDeclineReason
                    workOrderItemWoDeclineReason = workOrderItem.getWoDeclineReason();
                }


                reOpenedDateNotNull = workOrderItemReOpenedDate != null;
                // safeUnbox turns a null Integer into 0, so a missing approval status is treated
                // like any status other than 3.
                safeUnboxWorkOrderItemApprovalStatus = androidx.databinding.ViewDataBinding.safeUnbox(workOrderItemApprovalStatus);
                startedDateNotNull = workOrderItemStartedDate != null;
                approveActionDateNotNull = workOrderItemApproveActionDate != null;
                workOrderStatusNotNull = workOrderItemWorkOrderStatus != null;
                createdNotNull = workOrderItemCreated != null;
                woDeclineReasonNotNull = workOrderItemWoDeclineReason != null;
            // the flags below select which of the later conditional reads run
            if((dirtyFlags & 0xcL) != 0) {
                // Each null check adds one bit of a pair to the local copy. Some later blocks test
                // the non-null bit, 0x2000 for reOpenedDate for instance, so that a follow-up
                // emptiness test or read runs only when the value exists.
                if(reOpenedDateNotNull) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(startedDateNotNull) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(approveActionDateNotNull) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(workOrderStatusNotNull) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(createdNotNull) {
                        dirtyFlags |= 0x2000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(woDeclineReasonNotNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // Approval status 3 splits the rows. A status of 3 makes the rejected-date row
                // possible, while any other status, including the 0 from a null, makes the
                // approved-date row and the closed-date check possible. The two pairs of bits
                // record which side was taken.
                approvalStatusNotRejected = safeUnboxWorkOrderItemApprovalStatus != 3;
                approvalStatusRejected = safeUnboxWorkOrderItemApprovalStatus == 3;
            if((dirtyFlags & 0xcL) != 0) {
                if(approvalStatusNotRejected) {
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x200000000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                        dirtyFlags |= 0x100000000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(approvalStatusRejected) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        if ((dirtyFlags & 0x2000L) != 0) {
                // Reached only when reOpenedDate is non-null (bit 0x2000), so isEmpty never sees
                // null here. Otherwise reOpenedDateNotEmpty keeps its false default.
                reOpenedDateNotEmpty = !android.text.TextUtils.isEmpty(workOrderItemReOpenedDate);
        }
        if ((dirtyFlags & 0xcL) != 0) {
                // Both conditions are false when approveActionDate is null. For example, status 3
                // with a date gives rejectedWithApproveActionDate true and
                // approvedWithApproveActionDate false, which sets 0x20000000 rather than
                // 0x2000000.
                rejectedWithApproveActionDate = approvalStatusRejected ? approveActionDateNotNull : false;
                // A null decline reason becomes an empty string, so tvRejectedReason is cleared
                // instead of keeping earlier text.
                rejectedReasonText = woDeclineReasonNotNull ? workOrderItemWoDeclineReason : "";
                approvedWithApproveActionDate = approvalStatusNotRejected ? approveActionDateNotNull : false;
            if((dirtyFlags & 0xcL) != 0) {
                if(rejectedWithApproveActionDate) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(approvedWithApproveActionDate) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
        }
        if ((dirtyFlags & 0x200000L) != 0) {
                // Reached only when startedDate is non-null (bit 0x200000), so the emptiness test
                // never sees null.
                startedDateNotEmpty = !android.text.TextUtils.isEmpty(workOrderItemStartedDate);
        }
        if ((dirtyFlags & 0x8000000L) != 0) {
                // Evaluated only when workOrderStatus is non-null (bit 0x8000000). Status 2 is the
                // one value that later makes the three add buttons visible.
                workOrderStatusIsInProgress = androidx.databinding.ViewDataBinding.safeUnbox(workOrderItemWorkOrderStatus) == 2;
        }
        if ((dirtyFlags & 0x800000L) != 0) {
                // serviceCloseDate is fetched only when the approval status is not 3 (bit
                // 0x800000). For status 3 it stays null, and the closed-date row cannot be shown.
                if (workOrderItem != null) {
                    // read workOrderItem.serviceCloseDate
                    workOrderItemServiceCloseDate = workOrderItem.getServiceCloseDate();
                }
                serviceCloseDateNotNull = workOrderItemServiceCloseDate != null;
        }
        if ((dirtyFlags & 0x8000L) != 0) {
                // The date is formatted with the root view's context only when approveActionDate
                // is non-null (bit 0x8000). Otherwise the formatted string stays null, and
                // approvedDateText below falls back to an empty string.
                if (workOrderItem != null) {
                    // read workOrderItem.getDateInDDMMYYYYFormat(root.context, workOrderItem.approveActionDate)
                    workOrderItemGetDateInDDMMYYYYFormatRootGetContextApproveActionDate = workOrderItem.getDateInDDMMYYYYFormat(getRoot().getContext(), workOrderItemApproveActionDate);
                }
        }
        if ((dirtyFlags & 0x2000000000L) != 0) {
                // Reached only when created is non-null (bit 0x2000000000), so the emptiness test
                // never sees null.
                createdNotEmpty = !android.text.TextUtils.isEmpty(workOrderItemCreated);
        }
        if ((dirtyFlags & 0xcL) != 0) {
                // Each of these rows needs its value both non-null and non-empty. For example, a
                // reOpenedDate that is present but empty gives reOpenedDateNotNull true and
                // reOpenedDateNotEmpty false, so the row ends up GONE.
                reOpenedDateShown = reOpenedDateNotNull ? reOpenedDateNotEmpty : false;
                approvedDateText = approveActionDateNotNull ? workOrderItemGetDateInDDMMYYYYFormatRootGetContextApproveActionDate : "";
                startedDateShown = startedDateNotNull ? startedDateNotEmpty : false;
                // This is only a candidate: a non-3 status with a non-null close date. The
                // emptiness of that date is still checked before the closed-date row can show.
                closedDateCandidate = approvalStatusNotRejected ? serviceCloseDateNotNull : false;
                // The add buttons need a non-null workOrderStatus that equals 2, so a null status
                // or any other value hides all three.
                addButtonsShown = workOrderStatusNotNull ? workOrderStatusIsInProgress : false;
                submittedDateShown = createdNotNull ? createdNotEmpty : false;
            if((dirtyFlags & 0xcL) != 0) {
                if(reOpenedDateShown) {
                        dirtyFlags |= 0x8000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(startedDateShown) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(closedDateCandidate) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(addButtonsShown) {
                        dirtyFlags |= 0x20000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(submittedDateShown) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // Each visibility is VISIBLE or GONE, never INVISIBLE, so hidden rows take no
                // space in the ConstraintLayout.
                reOpenedDateVisibility = ((reOpenedDateShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                startedDateVisibility = ((startedDateShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                addButtonsVisibility = ((addButtonsShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                submittedDateVisibility = ((submittedDateShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x20000L) != 0) {
                // Reached only for a non-3 status with a non-null close date (bit 0x20000). It
                // reads the getter again from the item when the item is present and otherwise uses
                // the earlier local.
                serviceCloseDateNotEmpty = !android.text.TextUtils.isEmpty(workOrderItem != null ? workOrderItem.getServiceCloseDate() : workOrderItemServiceCloseDate);
        }
        // 0x22000000 combines the approved-with-date bit 0x2000000 and the rejected-with-date bit
        // 0x20000000, so the emptiness test runs whenever either approval date row could be shown.
        if ((dirtyFlags & 0x22000000L) != 0) {
                approveActionDateNotEmpty = !android.text.TextUtils.isEmpty(workOrderItemApproveActionDate);
        }
        if ((dirtyFlags & 0xcL) != 0) {
                // Trace: status 1 with a non-empty approveActionDate gives approved VISIBLE and
                // rejected GONE, and status 3 with the same date gives the reverse. The closed row
                // needs a non-3 status and a non-empty close date.
                closedDateShown = closedDateCandidate ? serviceCloseDateNotEmpty : false;
                approvedDateShown = approvedWithApproveActionDate ? approveActionDateNotEmpty : false;
                rejectedDateShown = rejectedWithApproveActionDate ? approveActionDateNotEmpty : false;
            if((dirtyFlags & 0xcL) != 0) {
                if(closedDateShown) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(approvedDateShown) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(rejectedDateShown) {
                        dirtyFlags |= 0x800000000L;
                }
                else {
                        dirtyFlags |= 0x400000000L;
                }
            }


                closedDateVisibility = ((closedDateShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                approvedDateVisibility = ((approvedDateShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                rejectedDateVisibility = ((rejectedDateShown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // All item-driven views are written together under 0xc, including values that did not
        // change, so any new item rewrites every row and text.
        if ((dirtyFlags & 0xcL) != 0) {

            this.clApprovedDate.setVisibility(approvedDateVisibility);
            this.clClosedDate.setVisibility(closedDateVisibility);
            this.clRejectedDate.setVisibility(rejectedDateVisibility);
            this.clReopenedDate.setVisibility(reOpenedDateVisibility);
            this.clStartedDate.setVisibility(startedDateVisibility);
            this.clSubmittedDate.setVisibility(submittedDateVisibility);
            // clTask visibility and several date texts are delegated to adapter functions in
            // WorkOrderDetailBindingKt, which receive the item as it is, possibly null.
            com.garlero.riseliving.ui.staff.workorder.binding.WorkOrderDetailBindingKt.bindWorkOrderTaskVisibility(this.clTask, workOrderItem);
            this.ivAddLabor.setVisibility(addButtonsVisibility);
            this.ivAddMaterial.setVisibility(addButtonsVisibility);
            this.ivAddTask.setVisibility(addButtonsVisibility);
            // The label receives the unboxed status, so a null approval status arrives as 0.
            com.garlero.riseliving.ui.staff.workorder.binding.WorkOrderDetailBindingKt.bindWorkOrderApprovalStatusText(this.tvApprovalStatus, safeUnboxWorkOrderItemApprovalStatus);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvApprovedDate, approvedDateText);
            com.garlero.riseliving.ui.staff.workorder.binding.WorkOrderDetailBindingKt.bindWorkOrderAssignedToText(this.tvAssignedTo, workOrderItem);
            com.garlero.riseliving.ui.staff.workorder.binding.WorkOrderDetailBindingKt.bindWorkOrderClosedDateText(this.tvClosedDate, workOrderItem);
            // tvRejectedDate is given approvedDateText, the same formatted approve-action date
            // shown in tvApprovedDate. Only one of their rows can be visible at a time, because
            // the status either equals 3 or does not.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRejectedDate, approvedDateText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRejectedReason, rejectedReasonText);
            com.garlero.riseliving.ui.staff.workorder.binding.WorkOrderDetailBindingKt.bindWorkOrderReopenDateText(this.tvReopenedDate, workOrderItem);
            com.garlero.riseliving.ui.staff.workorder.binding.WorkOrderDetailBindingKt.bindWorkOrderStartedDateText(this.tvStartedDate, workOrderItem);
            com.garlero.riseliving.ui.staff.workorder.binding.WorkOrderDetailBindingKt.bindWorkOrderSubmittedDateText(this.tvSubmittedDate, workOrderItem);
        }
        // 0xa is the listener bit 0x2 or the invalidate bit 0x8. One listener is attached to all
        // seven views, so it has to tell them apart itself, for example by the clicked view's id.
        if ((dirtyFlags & 0xaL) != 0) {

            this.clLabor.setOnClickListener(clickListener);
            this.clMaterial.setOnClickListener(clickListener);
            this.clTask.setOnClickListener(clickListener);
            this.ivAddLabor.setOnClickListener(clickListener);
            this.ivAddMaterial.setOnClickListener(clickListener);
            this.ivAddTask.setOnClickListener(clickListener);
            this.tvNewComment.setOnClickListener(clickListener);
        }
        // The include is executed at the end of every pass, whichever bits were set, so its own
        // pending changes are applied along with this layout.
        executeBindingsOn(commentLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
