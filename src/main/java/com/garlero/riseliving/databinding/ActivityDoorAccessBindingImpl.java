/*
 * Builds the door access binding from a root view. It places the six named views at slots 1 to 6
 * of a bindings array, with the root at slot 0, and passes them to the parent's fields. The layout
 * declares no variables and no observed fields, so setVariable and onFieldChange always return
 * false, and executeBindings only clears the dirty flag. The constructor finishes by marking the
 * binding dirty and asking for a rebind.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import com.garlero.riseliving.R;

public class ActivityDoorAccessBindingImpl extends ActivityDoorAccessBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its index in the bindings array; for example R.id.vpPager maps to 3, so
     * bindings[3] becomes vpPager.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tlTabs, 2);
        sViewsWithIds.put(R.id.vpPager, 3);
        sViewsWithIds.put(R.id.tvNoResults, 4);
        sViewsWithIds.put(R.id.bluetoothEnableBlock, 5);
        sViewsWithIds.put(R.id.tvEnableBluetooth, 6);
    }

    public ActivityDoorAccessBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size of 7 is the root plus the six ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityDoorAccessBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means there is nothing observable for the binding to watch.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (com.google.android.material.tabs.TabLayout) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (com.garlero.riseliving.ui.common.doorAccess.ui.LockableViewPager) bindings[3]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // Tags the root view with this binding so that later lookups on that view find it; this
        // must happen before invalidateAll asks for a rebind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag in use, because with no variables there is nothing else
                // to mark dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until the next executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // The layout has no variables, so every variable id is reported as not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the only work done, because no view in this layout has a bound
            // expression.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
