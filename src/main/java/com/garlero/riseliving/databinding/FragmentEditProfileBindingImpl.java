/*
 * Concrete binding for fragment_edit_profile. It locates the views once, then copies an
 * EditProfileUIState into the four EditTexts whenever a state is set or the whole binding is
 * invalidated. setUiState and invalidateAll only raise bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the same lock, then writes the text and
 * enabled state. The other seven views get no bound values.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import com.garlero.riseliving.R;

public class FragmentEditProfileBindingImpl extends FragmentEditProfileBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views with no bound expressions to their slots in the bindings array. Slots
     * 0 to 4 are absent here: they hold the root and the four EditTexts, whose tags are cleared in
     * the constructor once found.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 5);
        sViewsWithIds.put(R.id.tvSaveProfile, 6);
        sViewsWithIds.put(R.id.ivEditProfilePicture, 7);
        sViewsWithIds.put(R.id.progressBarEditProfilePicture, 8);
        sViewsWithIds.put(R.id.ivClickPicture, 9);
        sViewsWithIds.put(R.id.tvChangePassword, 10);
        sViewsWithIds.put(R.id.ivChangePassword, 11);
    }

    public FragmentEditProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Twelve slots cover the root plus eleven views, at indices 0 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentEditProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot numbers. Slot 4 is the email
        // field, and slots 1 to 3 are first name, last name and phone.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            );
        this.etEmail.setTag(null);
        this.etFirstName.setTag(null);
        this.etLastName.setTag(null);
        this.etPhoneNumber.setTag(null);
        ((android.view.View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks everything dirty so a first binding pass runs. With no state set yet, that pass
        // writes nothing.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, which drops a pending uiState bit. That is harmless
                // because 0x2 alone already passes the 0x3 check in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only the uiState variable is recognised, and any other id returns false. A value of
        // another type fails the cast with ClassCastException.
        if (com.garlero.riseliving.BR.uiState == variableId) {
            setUiState((com.garlero.riseliving.ui.common.editProfile.EditProfileUIState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUiState(com.garlero.riseliving.ui.common.editProfile.EditProfileUIState UiState) {
        // Example: with no pass pending, the flags go from 0 to 0x1. executeBindings then sees 0x1
        // & 0x3 = 0x1 and rewrites all four fields.
        this.mUiState = UiState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners of the BR.uiState property are told before the rebind is requested.
        notifyPropertyChanged(com.garlero.riseliving.BR.uiState);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is never a change to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so flags raised while views are being written
            // trigger another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so every setter below uses the same state object.
        com.garlero.riseliving.ui.common.editProfile.EditProfileUIState uiState = mUiState;

        // Bit 0x1 (state set) or bit 0x2 (invalidate all) triggers the writes. A null state writes
        // nothing, so the fields keep their previous text and enabled state.
        if ((dirtyFlags & 0x3L) != 0 && uiState != null) {
            // read uiState.firstName, uiState.enableFirstName, ...
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etFirstName, uiState.getFirstName());
            this.etFirstName.setEnabled(uiState.getEnableFirstName());
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etLastName, uiState.getLastName());
            this.etLastName.setEnabled(uiState.getEnableLastName());
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etPhoneNumber, uiState.getPhoneNumber());
            this.etPhoneNumber.setEnabled(uiState.getEnablePhoneNumber());
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etEmail, uiState.getEmail());
            this.etEmail.setEnabled(uiState.getEnableEmail());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): uiState
        flag 1 (0x2L): null
    flag mapping end*/
}
