/*
 * Connects the welcome screen's inflated view tree to the typed view fields of
 * ActivityWelcomeBinding. The constructor asks mapBindings to collect fifteen views into an array,
 * most of them matched by ID through sViewsWithIds. It then passes them to the superclass in that
 * constructor's parameter order. No binding variables exist, so the dirty-flag cycle only records
 * that a first pass is owed: invalidateAll raises one bit, hasPendingBindings reports it and
 * executeBindings clears it without touching any view.
 */
package com.garlero.riseliving.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.garlero.esrt.R;
import com.garlero.riseliving.utils.ScaleImageView;

public class ActivityWelcomeBindingImpl extends ActivityWelcomeBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view ID to its slot in the bindings array. Slot 0 holds the root layout, so the
     * table starts at 1; its fourteen entries plus the root give the array size of 15 used in the
     * constructor.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mainLayout, 1);
        sViewsWithIds.put(com.garlero.riseliving.R.id.ivBackground, 2);
        sViewsWithIds.put(R.id.ivLogo, 3);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvWelcome, 4);
        sViewsWithIds.put(com.garlero.riseliving.R.id.ivRiseBuildingLogo, 5);
        sViewsWithIds.put(R.id.btnLogin, 6);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvCWServiceMessage, 7);
        sViewsWithIds.put(com.garlero.riseliving.R.id.clSignUp, 8);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvHaveAccount, 9);
        sViewsWithIds.put(com.garlero.riseliving.R.id.tvSignUp, 10);
        sViewsWithIds.put(co.proxy.sdk.R.id.divider, 11);
        sViewsWithIds.put(R.id.tvInfo, 12);
        sViewsWithIds.put(com.garlero.riseliving.R.id.ivPoweredBy, 13);
        sViewsWithIds.put(R.id.fragmentContainer, 14);
    }
    private final ConstraintLayout mboundView0;

    public ActivityWelcomeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The count 15 must be one more than the highest slot used, 14; a smaller count would
        // leave no room for the fragment container's slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityWelcomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass constructor's field order, not in slot order, so each
        // cast must match the view type at that slot. The 0 says no observable fields are tracked.
        super(bindingComponent, root, 0
            , (Button) bindings[6]
            , (ConstraintLayout) bindings[8]
            , (ImageView) bindings[11]
            , (FragmentContainerView) bindings[14]
            , (ScaleImageView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[13]
            , (ImageView) bindings[5]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[7]
            , (TextView) bindings[9]
            , (TextView) bindings[12]
            , (TextView) bindings[10]
            , (TextView) bindings[4]
            );
        // The root sits in slot 0 because mapBindings finds it by its layout tag rather than by
        // ID. Once it has been read, the tag is cleared so the view's tag is free for other use.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, so a later lookup from that view returns this same
        // object.
        setRootTag(root);
        // Marks the first binding pass as pending as soon as the binding exists.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag. The field starts with all bits set, so
                // hasPendingBindings reports true even before this runs.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it, so several invalidations before the
        // next frame collapse into one pass.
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
