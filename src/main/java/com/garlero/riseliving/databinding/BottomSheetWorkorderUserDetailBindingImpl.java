/*
 * Implements the work order user detail sheet binding: it maps seven views and sends clicks on the
 * call row and the cancel text to one listener. setVariable routes ID 52 to setNotifyUser and ID 9
 * to setClickListener. setClickListener stores the listener, raises flag 1 and schedules a rebind,
 * while invalidateAll raises flag 2; executeBindings reapplies the listener when either flag is
 * set. setNotifyUser stores the NotifyId and raises no flag.
 */
package com.garlero.riseliving.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlero.esrt.R;
import com.garlero.riseliving.models.common.NotifyId;

public class BottomSheetWorkorderUserDetailBindingImpl extends BottomSheetWorkorderUserDetailBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Four views are found by ID in slots 3 to 6. The root and the two clickable views, in slots 0
     * to 2, are found by tags, giving an array of 7.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clBackground, 3);
        sViewsWithIds.put(com.garlero.riseliving.R.id.ivCall, 4);
        sViewsWithIds.put(R.id.tvPhoneNumber, 5);
        sViewsWithIds.put(com.garlero.riseliving.R.id.viewSpace, 6);
    }

    public BottomSheetWorkorderUserDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private BottomSheetWorkorderUserDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order: background, call row, root, icon, cancel text,
        // phone number, spacer. Slot numbers and casts must stay in step with the layout.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[3]
            , (ConstraintLayout) bindings[1]
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[5]
            , (View) bindings[6]
            );
        // Only the tag-found views need their tags cleared.
        this.clCall.setTag(null);
        this.clTopLayout.setTag(null);
        this.tvCancel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 2 is the full-rebind bit; the flag mapping below gives flag 1 to the
                // listener.
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        // 52: notifyUser, 9: clickListener
        if (52 == variableId) {
            // A value of any other type makes this cast throw ClassCastException.
            setNotifyUser((NotifyId) variable);
        }
        else if (9 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNotifyUser(NotifyId NotifyUser) {
        this.mNotifyUser = NotifyUser;
    }

    @Override
    public void setClickListener(View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Flag 1 records the listener change, so the next pass reapplies it.
            mDirtyFlags |= 0x2L;
        }
        // Lets observers of property 9 on this binding react to the new listener.
        notifyPropertyChanged(9);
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
            // Copying then resetting under the lock means a listener set during the pass raises
            // its bit again and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = mClickListener;

        // 0x6 tests flags 1 and 2 together. For example, a first pass after invalidateAll has 0x4,
        // and 0x4 & 0x6 = 0x4, so the listener is applied. A null listener removes the click
        // handlers from both views.
        if ((dirtyFlags & 0x6L) != 0) {
            this.clCall.setOnClickListener(clickListener);
            this.tvCancel.setOnClickListener(clickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
