/*
 * Builds the user profile binding. The constructor maps 25 slots: the root at 0, the two text
 * views at 1 and 2 found by tag, and 22 other views at 3 to 24 found by id. setManager stores the
 * manager, sets bit 0 and queues a rebind, and invalidateAll sets bit 1. executeBindings reads and
 * clears the flags under the lock. When either bit is set and a manager is present, it copies the
 * user name and property name into the two text views.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import com.garlero.riseliving.R;

public class FragmentUserProfileBindingImpl extends FragmentUserProfileBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids fill slots 3 to 24. Slots 0 to 2 are found by binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cardCollapseProfilePicture, 3);
        sViewsWithIds.put(R.id.cardProfilePicture, 4);
        sViewsWithIds.put(R.id.clCollapseProfilePicture, 5);
        sViewsWithIds.put(R.id.clExpandProfilePicture, 6);
        sViewsWithIds.put(R.id.guidelineExpandedCardView, 7);
        sViewsWithIds.put(R.id.ivBack, 8);
        sViewsWithIds.put(R.id.ivCollapseProfile, 9);
        sViewsWithIds.put(R.id.ivExpandProfile, 10);
        sViewsWithIds.put(R.id.ivExpandedQRCode, 11);
        sViewsWithIds.put(R.id.ivProfilePicture, 12);
        sViewsWithIds.put(R.id.ivQRCode, 13);
        sViewsWithIds.put(R.id.ivRetry, 14);
        sViewsWithIds.put(R.id.ivUserProfileBackgroundImage, 15);
        sViewsWithIds.put(R.id.llHolderRectangle, 16);
        sViewsWithIds.put(R.id.progressBarExpandedQR, 17);
        sViewsWithIds.put(R.id.progressBarProfilePicture, 18);
        sViewsWithIds.put(R.id.rvUserProfileOptions, 19);
        sViewsWithIds.put(R.id.tvEditProfile, 20);
        sViewsWithIds.put(R.id.tvGeneratePinCode, 21);
        sViewsWithIds.put(R.id.tvResetPinCode, 22);
        sViewsWithIds.put(R.id.tvUniquePinCode, 23);
        sViewsWithIds.put(R.id.tvUniquePinCodeLabel, 24);
    }

    public FragmentUserProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 25 is one more than the highest slot index, 24.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private FragmentUserProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not slot order. The root from slot 0
        // goes fifth, and the text views from slots 1 and 2 go near the end.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ProgressBar) bindings[17]
            , (android.widget.ProgressBar) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            );
        // Clears the binding tags on the three views that were found by tag.
        this.clUserProfileRoot.setTag(null);
        this.tvResidentName.setTag(null);
        this.tvTenant.setTag(null);
        setRootTag(root);
        // Queues the first pass so the name fields are filled as soon as a manager is present.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 lies inside the 0x3 mask that executeBindings tests.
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
        // There is no nested binding, so only this object's own flags count.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false, and a value of another type fails at the cast.
        if (com.garlero.riseliving.BR.manager == variableId) {
            setManager((com.garlero.riseliving.ui.util.data.DataManager) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setManager(com.garlero.riseliving.ui.util.data.DataManager Manager) {
        this.mManager = Manager;
        synchronized(this) {
            // Bit 0 is set under the lock, paired with the read-and-clear in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.garlero.riseliving.BR.manager);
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
            // Takes a snapshot and clears the flags, so a set arriving during the pass is kept for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlero.riseliving.ui.util.data.DataManager manager = mManager;

        // For example, after setManager(m), dirtyFlags is 0x1 and 0x1 & 0x3 is nonzero, so both
        // texts are written. With a null manager the block is skipped, and the two views keep
        // their current text.
        if ((dirtyFlags & 0x3L) != 0 && manager != null) {
            // read manager.userName, manager.propertyName
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvResidentName, manager.getUserName());
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTenant, manager.getPropertyName());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): manager
        flag 1 (0x2L): null
    flag mapping end*/
}
