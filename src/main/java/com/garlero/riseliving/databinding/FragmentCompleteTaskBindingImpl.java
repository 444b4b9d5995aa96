/*
 * Concrete binding for fragment_complete_task. It keeps the cost, notes and parts text fields in
 * step with a CompleteTaskRequest in both directions, and shows ivHoursEffort only when the hours
 * flag is true. Setters store a variable, set its dirty bit and request a rebind. executeBindings
 * then takes and clears the bits, and applies only the work they select. Bit 2 marks a full
 * invalidation, which also installs the text watchers whose listeners copy edited text back into
 * the request.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garlero.riseliving.BR;
import com.garlero.riseliving.R;
import com.garlero.riseliving.models.staff.tasks.CompleteTaskRequest;

public class FragmentCompleteTaskBindingImpl extends FragmentCompleteTaskBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 18 must match the bindings[] indices cast in the private constructor.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvLaborHours, 1);
        sViewsWithIds.put(R.id.tvHoursEffort, 2);
        sViewsWithIds.put(R.id.ivHoursEffort, 3);
        sViewsWithIds.put(R.id.llPickerHours, 4);
        sViewsWithIds.put(R.id.pickerHours, 5);
        sViewsWithIds.put(R.id.pickerMin, 6);
        sViewsWithIds.put(R.id.tvLaborRate, 7);
        sViewsWithIds.put(R.id.tvRateSummary, 8);
        sViewsWithIds.put(R.id.mainLayoutSummary, 9);
        sViewsWithIds.put(R.id.tvHoursSummary, 10);
        sViewsWithIds.put(R.id.tvAmountSummary, 11);
        sViewsWithIds.put(R.id.etCost, 12);
        sViewsWithIds.put(R.id.etNotes, 13);
        sViewsWithIds.put(R.id.etParts, 14);
        sViewsWithIds.put(R.id.metersCont, 15);
        sViewsWithIds.put(R.id.llAddPictures, 16);
        sViewsWithIds.put(R.id.rvPhotos, 17);
        sViewsWithIds.put(R.id.btnSubmit, 18);
    }

    // two-way: android:text="@={taskItem.cost}", "@={taskItem.notes}", "@={taskItem.partsUsed}"
    private final InverseBindingListener etCostAttrChanged = () -> {
        // Runs on each text change in etCost once its watcher is installed. It reads mTaskItem at
        // that moment, so edits made while no request is set stay only in the view.
        if (mTaskItem != null) mTaskItem.setCost(etCost.getText().toString());
    };
    private final InverseBindingListener etNotesAttrChanged = () -> {
        // Like the cost listener, it writes into whichever request was set most recently.
        if (mTaskItem != null) mTaskItem.setNotes(etNotes.getText().toString());
    };
    private final InverseBindingListener etPartsAttrChanged = () -> {
        // Copies the parts text into the current request, and does nothing while mTaskItem is
        // null.
        if (mTaskItem != null) mTaskItem.setPartsUsed(etParts.getText().toString());
    };

    public FragmentCompleteTaskBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 19 is the root at index 0 plus the eighteen id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private FragmentCompleteTaskBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (com.garlero.riseliving.utils.MaterialNumberPicker) bindings[5]
            , (com.garlero.riseliving.utils.MaterialNumberPicker) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.EditText) bindings[12]
            , (android.widget.EditText) bindings[13]
            , (android.widget.EditText) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.widget.Button) bindings[18]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // app:maxValue on the pickers: hours 0-200, minutes 0-59
        this.pickerHours.setMaxValue(200);
        this.pickerMin.setMaxValue(59);
        setRootTag(root);
        // invalidateAll sets bit 2 (0x4). Because 0x4 & 0x5 and 0x4 & 0x6 are both nonzero, the
        // first pass fills the text, sets the visibility and installs the watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 2 stands for everything, so each invalidateAll refreshes the text and the
                // visibility and also reinstalls the watchers.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed, including the all-ones starting value.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches by BR id to the typed setter. A value of the wrong type for a known id throws
        // ClassCastException, and an unknown id returns false without touching any state.
        if (BR.taskItem == variableId) {
            setTaskItem((CompleteTaskRequest) variable);
        }
        else if (BR.isHrRequired == variableId) {
            setIsHrRequired((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTaskItem(@Nullable CompleteTaskRequest TaskItem) {
        // The value is stored before the flag is raised, so the pass that requestRebind schedules
        // sees the new object.
        this.mTaskItem = TaskItem;
        synchronized(this) {
            // Bit 0 (0x1) selects only the text block: 0x1 & 0x5 is nonzero, while 0x1 & 0x6 is
            // zero.
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners registered on this binding that taskItem changed. This is separate from
        // the view refresh that requestRebind schedules.
        notifyPropertyChanged(BR.taskItem);
        super.requestRebind();
    }

    public void setIsHrRequired(@Nullable Boolean IsHrRequired) {
        this.mIsHrRequired = IsHrRequired;
        synchronized(this) {
            // Bit 1 (0x2) selects only the visibility block: 0x2 & 0x6 is nonzero, while 0x2 & 0x5
            // is zero.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isHrRequired);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The request object is not observed, so changing it directly does not reach the views
        // until setTaskItem or invalidateAll runs.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared under the lock. A setter that runs after this point
            // sets its bit again for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reading mTaskItem once keeps all three setText calls on the same object, even if
        // setTaskItem runs during the pass.
        CompleteTaskRequest taskItem = mTaskItem;
        // Mask 0x5 covers bits 0 and 2, meaning a new task item or a full invalidation. A null
        // item gives each field null text. TextViewBindingAdapter.setText leaves a field alone
        // when its text is unchanged, so the watchers do not echo the same value back.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.etCost, taskItem == null ? null : taskItem.getCost());
            TextViewBindingAdapter.setText(this.etNotes, taskItem == null ? null : taskItem.getNotes());
            TextViewBindingAdapter.setText(this.etParts, taskItem == null ? null : taskItem.getPartsUsed());
        }
        // Mask 0x6 covers bits 1 and 2. safeUnbox turns a null flag into false, so ivHoursEffort
        // stays GONE until true is set.
        if ((dirtyFlags & 0x6L) != 0) {
            // android:visibility="@{isHrRequired ? View.VISIBLE : View.GONE}"
            this.ivHoursEffort.setVisibility(safeUnbox(mIsHrRequired) ? View.VISIBLE : View.GONE);
        }
        // Only bit 2 installs the watchers, so they are attached on the first pass and after each
        // invalidateAll, not when the task item changes. Because the listeners read mTaskItem at
        // change time, they still follow later items.
        if ((dirtyFlags & 0x4L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.etCost, null, null, null, etCostAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etNotes, null, null, null, etNotesAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.etParts, null, null, null, etPartsAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): taskItem
        flag 1 (0x2L): isHrRequired
        flag 2 (0x4L): null
    flag mapping end*/
}
