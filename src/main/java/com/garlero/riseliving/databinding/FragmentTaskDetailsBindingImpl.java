/*
 * Builds the task details binding. On construction it walks the inflated view tree once, matches
 * the root, the included comment layout and 40 views with ids to slots 0 to 41, and passes them to
 * the parent's fields. Each variable setter stores its value, sets one bit in mDirtyFlags and
 * schedules a rebind. executeBindings later reads and clears those bits under the object's lock.
 * If any bit is set, it writes the work order id and shows or hides the edit, delete and close
 * buttons. The nested comment binding is kept in step through invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import androidx.annotation.Nullable;

import com.garlero.riseliving.BR;
import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.tasks.ResultTasks;

public class FragmentTaskDetailsBindingImpl extends FragmentTaskDetailsBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 42 matches the slot count given to mapBindings, and every index used in this class must
        // stay below it.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(42);
        // The root at slot 0 includes comment_post_layout, which is bound into slot 1 as a nested
        // binding.
        sIncludes.setIncludes(0,
            new String[] {"comment_post_layout"},
            new int[] {1},
            new int[] {R.layout.comment_post_layout});
        // Slots 2 to 41 are filled by view id. Changing a number here changes which cast the
        // private constructor applies to that view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.progress, 3);
        sViewsWithIds.put(R.id.nestedScroll, 4);
        sViewsWithIds.put(R.id.tvTaskStatus, 5);
        sViewsWithIds.put(R.id.tvPriotity, 6);
        sViewsWithIds.put(R.id.tvAssignedTo, 7);
        sViewsWithIds.put(R.id.llTaskCompletedDate, 8);
        sViewsWithIds.put(R.id.tvTaskCompletedDate, 9);
        sViewsWithIds.put(R.id.llTaskClosedDate, 10);
        sViewsWithIds.put(R.id.tvTaskClosedDate, 11);
        sViewsWithIds.put(R.id.llDescription, 12);
        sViewsWithIds.put(R.id.tvTaskDescription, 13);
        sViewsWithIds.put(R.id.tvTaskDetailUnitNumber, 14);
        sViewsWithIds.put(R.id.tvWorkorderId, 15);
        sViewsWithIds.put(R.id.llPet, 16);
        sViewsWithIds.put(R.id.tvSteps, 17);
        sViewsWithIds.put(R.id.stepsCont, 18);
        sViewsWithIds.put(R.id.tvMeters, 19);
        sViewsWithIds.put(R.id.metersCont, 20);
        sViewsWithIds.put(R.id.llEquipment, 21);
        sViewsWithIds.put(R.id.tvEquipment, 22);
        sViewsWithIds.put(R.id.llIdentification, 23);
        sViewsWithIds.put(R.id.tvIdentificationValue, 24);
        sViewsWithIds.put(R.id.llLocation, 25);
        sViewsWithIds.put(R.id.tvLocationValue, 26);
        sViewsWithIds.put(R.id.llHours, 27);
        sViewsWithIds.put(R.id.tvHours, 28);
        sViewsWithIds.put(R.id.tvCost, 29);
        sViewsWithIds.put(R.id.tvParts, 30);
        sViewsWithIds.put(R.id.tvNotesClosure, 31);
        sViewsWithIds.put(R.id.vpImages, 32);
        sViewsWithIds.put(R.id.indicator, 33);
        sViewsWithIds.put(R.id.btnAcceptTask, 34);
        sViewsWithIds.put(R.id.btnCompleteTask, 35);
        sViewsWithIds.put(R.id.btnEditEntry, 36);
        sViewsWithIds.put(R.id.btnTaskEdit, 37);
        sViewsWithIds.put(R.id.btnTaskDelete, 38);
        sViewsWithIds.put(R.id.btnTaskClose, 39);
        sViewsWithIds.put(R.id.tvComments, 40);
        sViewsWithIds.put(R.id.fcViewComment, 41);
    }

    public FragmentTaskDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 42-entry array from the ids and the include, and the private
        // constructor then casts it slot by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    private FragmentTaskDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The toolbar view in slot 2 is turned into a binding through its own bind method, while
        // the comment layout in slot 1 arrives already bound.
        super(bindingComponent, root, 1
            , (CommentPostLayoutBinding) bindings[1]
            , ToolbarTaskDetailsBinding.bind((View) bindings[2])
            , (android.widget.ProgressBar) bindings[3]
            , (androidx.core.widget.NestedScrollView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (androidx.viewpager.widget.ViewPager) bindings[32]
            , (com.garlero.riseliving.utils.views.PagerIndicatorView) bindings[33]
            , (android.widget.Button) bindings[34]
            , (android.widget.Button) bindings[35]
            , (android.widget.Button) bindings[36]
            , (android.widget.Button) bindings[37]
            , (android.widget.Button) bindings[38]
            , (android.widget.Button) bindings[39]
            , (android.widget.TextView) bindings[40]
            , (androidx.fragment.app.FragmentContainerView) bindings[41]
            );
        // Registers the comment binding as a child of this one.
        setContainedBinding(this.commentLayout);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // Links the root view to this binding so the binding can be found from the view later.
        setRootTag(root);
        // Marks everything dirty and queues the first pass, so the views reach their initial state
        // before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 alone is enough, because executeBindings acts on any bit in 0xf. The flags
                // are replaced here, not OR-ed.
                mDirtyFlags = 0x8L;
        }
        // Forces the comment layout to refresh along with this one.
        commentLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked first; only when they are clear does the answer depend on the
            // comment layout.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return commentLayout.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches by BR id. An unknown id returns false and changes nothing, and a value of the
        // wrong type throws ClassCastException at the cast.
        if (BR.taskDetail == variableId) {
            setTaskDetail((ResultTasks) variable);
        }
        else if (BR.isSuperStaff == variableId) {
            setIsSuperStaff((Boolean) variable);
        }
        else if (BR.isWorkOrderManager == variableId) {
            setIsWorkOrderManager((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTaskDetail(@Nullable ResultTasks TaskDetail) {
        this.mTaskDetail = TaskDetail;
        synchronized(this) {
            // Sets bit 0. The lock keeps this OR from racing the read-and-clear in
            // executeBindings.
            mDirtyFlags |= 0x1L;
        }
        // Observers are told the property changed before the rebind is queued.
        notifyPropertyChanged(BR.taskDetail);
        super.requestRebind();
    }

    public void setIsSuperStaff(@Nullable Boolean IsSuperStaff) {
        this.mIsSuperStaff = IsSuperStaff;
        synchronized(this) {
            // Sets bit 1 under the same lock.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isSuperStaff);
        super.requestRebind();
    }

    public void setIsWorkOrderManager(@Nullable Boolean IsWorkOrderManager) {
        this.mIsWorkOrderManager = IsWorkOrderManager;
        synchronized(this) {
            // Sets bit 2 under the same lock.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isWorkOrderManager);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner on, so both layouts observe one lifecycle.
        commentLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false, so no observed-field change ever marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot and clears the flags under the lock, so a setter called during the
            // pass sets bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A task counts as in progress only when the task and its status are both non-null and the
        // status equals 1. Any null makes it false.
        ResultTasks taskDetail = mTaskDetail;
        // @{taskDetail.serviceId}; edit, delete and close: @{isWorkOrderManager || (isSuperStaff && taskDetail.taskStatus == 1)}
        boolean inProgress = taskDetail != null && taskDetail.getTaskStatus() != null && taskDetail.getTaskStatus() == 1;
        // safeUnbox reads a null flag as false. For example: manager null, super staff true and
        // status 1 gives true; the same with status 2 gives false; manager true gives true
        // whatever the task holds.
        boolean actions = androidx.databinding.ViewDataBinding.safeUnbox(mIsWorkOrderManager)
                || (androidx.databinding.ViewDataBinding.safeUnbox(mIsSuperStaff) && inProgress);
        // Hidden buttons use GONE, so they take no space in the layout.
        int actionsVisibility = actions ? View.VISIBLE : View.GONE;
        // Any of bits 0 to 3 runs the whole block, so setting one variable rewrites the text and
        // all three visibilities.
        if ((dirtyFlags & 0xfL) != 0) {
            // A null task clears the work order text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvWorkorderId, taskDetail == null ? null : taskDetail.getServiceId());
            this.btnTaskEdit.setVisibility(actionsVisibility);
            this.btnTaskDelete.setVisibility(actionsVisibility);
            this.btnTaskClose.setVisibility(actionsVisibility);
        }
        // Runs outside the dirty check, so pending work in the comment layout is carried out on
        // every pass of this binding.
        executeBindingsOn(commentLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): taskDetail
        flag 1 (0x2L): isSuperStaff
        flag 2 (0x4L): isWorkOrderManager
        flag 3 (0x8L): null
    flag mapping end*/
}
