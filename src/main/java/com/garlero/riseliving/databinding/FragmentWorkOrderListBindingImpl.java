/*
 * Concrete binding for the work-order list layout. Its only bound behaviour is the visibility of
 * rvWOChipView, driven by the user type. setUserType sets dirty bit 0x1 and invalidateAll sets
 * 0x2, and both then ask for a rebind. executeBindings takes and clears the bits under the
 * object's lock. If either bit was set, it shows the chip list for user type 3 and hides it
 * otherwise.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import androidx.annotation.Nullable;

import com.garlero.riseliving.R;

public class FragmentWorkOrderListBindingImpl extends FragmentWorkOrderListBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only slots 2 to 5 come from ids. Slot 0 is the root, and slot 1 (rvWOChipView) has no entry
     * in this map.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.pbListLoading, 2);
        sViewsWithIds.put(R.id.tvNoResults, 3);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 4);
        sViewsWithIds.put(R.id.rvList, 5);
    }

    public FragmentWorkOrderListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: the root plus the five views passed to the base constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentWorkOrderListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // The chip list is the one view executeBindings writes to, and its tag is reset like the
        // root's.
        this.rvWOChipView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 is set here, but it still passes the 0x3 mask in executeBindings. A
                // full pass therefore recomputes the visibility even when the user type never
                // changed.
                mDirtyFlags = 0x2L;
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
        // Accepts only id 75, the id setUserType passes to notifyPropertyChanged. Other ids return
        // false.
        if (75 == variableId) {
            setUserType((java.lang.Integer) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setUserType(@Nullable java.lang.Integer userType) {
        this.mUserType = userType;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(75);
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
            // Taking and zeroing the flags together means a setter racing this pass leaves its bit
            // set for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // the status chips are the staff's (user type 3)
            java.lang.Integer userType = mUserType;
            // The null check comes first so a null Integer is never unboxed. Traced: null gives
            // GONE, 2 gives GONE, 3 gives VISIBLE. GONE, unlike INVISIBLE, also frees the list's
            // space in the layout.
            this.rvWOChipView.setVisibility(userType != null && userType == 3 ? View.VISIBLE : View.GONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userType
        flag 1 (0x2L): null
    flag mapping end*/
}
