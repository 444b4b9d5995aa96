/*
 * Concrete binding for fragment_iotas_blinds_manage that only locates views. All six children are
 * found by id into slots 1 to 6, and slot 0 is the root. With no variables, a binding pass does
 * nothing but clear mDirtyFlags, so hasPendingBindings turns false after the first pass.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import com.garlero.riseliving.R;

public class FragmentIotasBlindsManageBindingImpl extends FragmentIotasBlindsManageBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every exposed view has an id entry here, so the root is the only slot found some other way.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.sbRange, 2);
        sViewsWithIds.put(R.id.shcTurnOff, 3);
        sViewsWithIds.put(R.id.shcTurnOn, 4);
        sViewsWithIds.put(R.id.tvCurrentStatus, 5);
        sViewsWithIds.put(R.id.tvTitle, 6);
    }

    public FragmentIotasBlindsManageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root at 0 and one per view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentIotasBlindsManageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.SeekBar) bindings[2]
            , (com.garlero.riseliving.ui.resident.automation.iotas.view.SmartHomeComponent) bindings[3]
            , (com.garlero.riseliving.ui.resident.automation.iotas.view.SmartHomeComponent) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        ((android.view.View) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets flag 0x1 so hasPendingBindings reports true until the first pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // This layout declares no variables, so every id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags under the lock is the whole pass, since there are no bound
            // expressions to write.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
