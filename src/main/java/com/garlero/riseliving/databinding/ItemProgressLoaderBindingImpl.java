/*
 * Drives the visibility of one ProgressBar from the isLoader flag. setIsLoader sets bit 0x1 and
 * invalidateAll sets bit 0x2, both under the object's lock, and each then requests a rebind.
 * executeBindings takes and clears those bits and updates the bar when either was set.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import androidx.annotation.Nullable;

import com.garlero.riseliving.R;

public class ItemProgressLoaderBindingImpl extends ItemProgressLoaderBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Stays empty: the root (slot 0) and the progress bar (slot 1) are reached by slot alone,
        // with no id entries.
        sViewsWithIds = new android.util.SparseIntArray();
    }
    @androidx.annotation.NonNull
    private final android.widget.ProgressBar mboundView1;

    public ItemProgressLoaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemProgressLoaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        // The bar is kept in a private field because the base class exposes no view.
        // executeBindings is its only writer.
        this.mboundView1 = (android.widget.ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        ((android.widget.FrameLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone still passes the 0x3 mask, so a full invalidation recomputes the
                // visibility even if isLoader never changed.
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
        // Only id 30, the id setIsLoader reports, is accepted. Other ids return false.
        if (30 == variableId) {
            setIsLoader((java.lang.Boolean) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setIsLoader(@Nullable java.lang.Boolean isLoader) {
        this.mIsLoader = isLoader;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(30);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            java.lang.Boolean isLoader = mIsLoader;
            // The null check runs first so a null Boolean is never unboxed. Traced: null gives
            // GONE, false gives GONE, true gives VISIBLE.
            this.mboundView1.setVisibility(isLoader != null && isLoader ? View.VISIBLE : View.GONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isLoader
        flag 1 (0x2L): null
    flag mapping end*/
}
