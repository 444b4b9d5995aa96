/*
 * Concrete binding for the work-order fragment. It finds its three views by id and tracks pending
 * changes in a bit mask. Bit 0x1 marks a new user type and bit 0x2 a full invalidation.
 * setUserType and invalidateAll set these bits and request a rebind, and executeBindings takes and
 * clears them under the object's lock. The user type is written to no view here, so a rebind only
 * consumes the flags.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import androidx.annotation.Nullable;

import com.garlero.riseliving.R;

public class FragmentWorkOrderBindingImpl extends FragmentWorkOrderBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array from mapBindings. Slot 0 holds the root, so the
     * three ids take slots 1 to 3.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tlTabsType, 1);
        sViewsWithIds.put(R.id.vpPager, 2);
        sViewsWithIds.put(R.id.btnAddNewEntry, 3);
    }

    public FragmentWorkOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Asks for 4 slots (the root plus three mapped views), then hands the filled array to the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentWorkOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.tabs.TabLayout) bindings[1]
            , (androidx.viewpager.widget.ViewPager) bindings[2]
            , (android.widget.Button) bindings[3]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // After super returns, the field initializer has set every bit of mDirtyFlags. This call
        // replaces that value with 0x2, so the first pass counts as a full invalidation.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only id 75 is accepted, the same id setUserType reports through notifyPropertyChanged.
        // Any other id returns false, telling the caller that the variable does not belong to this
        // layout. A non-Integer value fails at the cast.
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
            // Copies and clears the flags in one locked step. A setter that runs during the pass
            // therefore sets its bit again and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // the user type only chooses the tabs, in the fragment
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userType
        flag 1 (0x2L): null
    flag mapping end*/
}
