/*
 * Concrete binding for fragment_call_elevator. Ten view ids map to slots 1 to 10 of the array
 * built by mapBindings, with slot 0 as the root, and the constructor casts each slot to the type
 * the parent field expects. Its only state is one dirty-flag word, guarded by synchronizing on
 * this: invalidateAll sets it and requests a rebind, and executeBindings clears it. No variables
 * are accepted, and executeBindings writes nothing to the views.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import com.garlero.riseliving.R;

public class FragmentCallElevatorBindingImpl extends FragmentCallElevatorBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 10 must match the bindings[] indices cast in the private constructor.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.pbTimer, 1);
        sViewsWithIds.put(R.id.mvpCurrentFloor, 2);
        sViewsWithIds.put(R.id.mvpGoingTo, 3);
        sViewsWithIds.put(R.id.rvRecentElevatorView, 4);
        sViewsWithIds.put(R.id.tvCallElevator, 5);
        sViewsWithIds.put(R.id.tvCurrentFloor, 6);
        sViewsWithIds.put(R.id.tvEmptyCurrentFloor, 7);
        sViewsWithIds.put(R.id.tvEmptyOngoingFloor, 8);
        sViewsWithIds.put(R.id.tvGoingTo, 9);
        sViewsWithIds.put(R.id.tvRecent, 10);
    }

    public FragmentCallElevatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 11 is the root at index 0 plus the ten id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentCallElevatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.garlero.riseliving.ui.common.circularProgressTimer.CircularProgressTimer) bindings[1]
            , (android.widget.NumberPicker) bindings[2]
            , (android.widget.NumberPicker) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // Ties this binding to the root view, whose layout tag was cleared just above.
        // invalidateAll then schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 0 only. The initial all-ones value also makes hasPendingBindings return
                // true.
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
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for any id, because there is nothing to set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears every flag, which ends the pending state that hasPendingBindings reports.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
