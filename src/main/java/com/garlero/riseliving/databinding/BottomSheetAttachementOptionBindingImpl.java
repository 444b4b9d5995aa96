/*
 * Binds the attachment options bottom sheet and wires a single click listener to its three option
 * rows. setVariable routes variable ID 9 to setClickListener, which stores the listener, raises
 * flag 0 and schedules a rebind. executeBindings then attaches that listener to the three option
 * text views. invalidateAll raises flag 1 instead, so the first pass also attaches whatever
 * listener is current, even null.
 */
package com.garlero.riseliving.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlero.esrt.R;

public class BottomSheetAttachementOptionBindingImpl extends BottomSheetAttachementOptionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the background and the header have IDs. The three options in slots 1 to 3 and the root
     * in slot 0 are found by binding tags, giving an array size of 6.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clBackground, 4);
        sViewsWithIds.put(R.id.tvHeader, 5);
    }

    public BottomSheetAttachementOptionBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BottomSheetAttachementOptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[4]
            , (ConstraintLayout) bindings[0]
            , (TextView) bindings[5]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[3]
            );
        // Tags are cleared only on the four tag-found views, once they have been mapped.
        this.clTopLayout.setTag(null);
        this.tvSelectFromLibrary.setTag(null);
        this.tvTakePhoto.setTag(null);
        this.tvUploadPDF.setTag(null);
        setRootTag(root);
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 9: clickListener
        if (9 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else {
            // Any other ID changes nothing and returns false, telling the caller the variable does
            // not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // Flag 0 marks the listener as changed, so the next pass reapplies it.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding's bindable property 9, clickListener.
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
            // The flags are copied and reset under the lock. A setter that runs during the pass
            // then sets fresh bits for another pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        View.OnClickListener clickListener = mClickListener;

        // Mask 0x3 covers the listener flag and the full-invalidate flag. For example, after
        // invalidateAll only 0x2 is set; 0x2 & 0x3 is nonzero, so the listener is applied. A null
        // listener removes any click handler from the three rows.
        if ((dirtyFlags & 0x3L) != 0) {
            this.tvSelectFromLibrary.setOnClickListener(clickListener);
            this.tvTakePhoto.setOnClickListener(clickListener);
            this.tvUploadPDF.setOnClickListener(clickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clickListener
        flag 1 (0x2L): null
    flag mapping end*/
}
