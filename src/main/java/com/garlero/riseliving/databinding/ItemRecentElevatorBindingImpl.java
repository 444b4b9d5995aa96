/*
 * Binds one RecentElevatorItem to a single TextView row. The text shows the current floor's name,
 * an arrow and the destination floor's display name, and a tap reports the item's adapter position
 * to the item's click listener. Setting the item through setVariable or setListItemViewModel
 * stores it, raises dirty flag 0x1 and requests a rebind. executeBindings later takes and clears
 * the flags under the object's lock, then rewrites both the text and the click listener whenever
 * either flag is set. The constructor calls invalidateAll, so the first pass binds the view even
 * before any item is set.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

public class ItemRecentElevatorBindingImpl extends ItemRecentElevatorBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;

    public ItemRecentElevatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Asks mapBindings for two slots: slot 0 is the root and slot 1 is the text view. There is
        // no id map, so both views are matched by their layout binding tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemRecentElevatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        ((android.view.View) bindings[0]).setTag(null);
        // Clears the tags the views were matched by, so later tag reads on these views see null.
        this.tvRecentElevator.setTag(null);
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
        // Only variable id 42 is accepted, the same id notifyPropertyChanged reports below. Any
        // other id returns false and leaves the item unchanged.
        if (42 == variableId) {
            setListItemViewModel((com.garlero.riseliving.models.resident.schindler.RecentElevatorItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListItemViewModel(com.garlero.riseliving.models.resident.schindler.RecentElevatorItem ListItemViewModel) {
        this.mListItemViewModel = ListItemViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(42);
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
        com.garlero.riseliving.models.resident.schindler.RecentElevatorItem listItemViewModel = mListItemViewModel;
        java.lang.String text = null;

        // 0x3 covers both flags: a new item (0x1) or a full invalidation (0x2). With current floor
        // name Lobby and destination display name 12, the text becomes "Lobby → 12". A missing
        // floor is joined in by string concatenation as the literal word null. A null item leaves
        // the text null and removes the click listener.
        if ((dirtyFlags & 0x3L) != 0) {
                if (listItemViewModel != null) {
                    // read listItemViewModel.currentFloor.name → listItemViewModel.destinationFloor.displayName
                    text = (listItemViewModel.getCurrentFloor() != null ? listItemViewModel.getCurrentFloor().getName() : null) + " → "
                            + (listItemViewModel.getDestinationFloor() != null ? listItemViewModel.getDestinationFloor().getDisplayName() : null);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRecentElevator, text);
            // a click tells the item's listener its position
            this.tvRecentElevator.setOnClickListener(listItemViewModel == null || listItemViewModel.getOnListItemViewClickListener() == null ? null
                    : v -> listItemViewModel.getOnListItemViewClickListener().onClick(v, listItemViewModel.getAdapterPosition()));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listItemViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
