/*
 * Binds a discover-link row from a DiscoverLinkResult, with its title and subtitle in two text
 * views and a profile image loaded from a URL with a placeholder drawable. setDiscoverItem stores
 * the item, sets bit 0x1 and requests a rebind. invalidateAll sets bit 0x2. executeBindings takes
 * the pending bits under the lock, then reads the item and pushes its four values.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import com.garlero.riseliving.R;

public class ListItemDiscoverLinkBindingImpl extends ListItemDiscoverLinkBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // cvLayout and ivArrow have no binding expressions, so they are placed by id at slots 4
        // and 5.
        sViewsWithIds.put(R.id.cvLayout, 4);
        sViewsWithIds.put(com.garlero.esrt.R.id.ivArrow, 5);
    }
    /**
     * The ConstraintLayout root at slot 0 is held here because the superclass has no field for it.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ListItemDiscoverLinkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: the root, three bound views at 1 to 3, and the two id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ListItemDiscoverLinkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass order: card, arrow, profile image, subtitle, title,
        // which reads slots 4, 5, 1, 3, 2.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Only views with binding tags are cleared: the profile image, root, subtitle and title.
        this.ivDiscoverProfile.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDiscoverSubTitle.setTag(null);
        this.tvDiscoverTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 falls inside the 0x3 mask, so a full invalidate refreshes every bound
                // view.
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
        // Only id 16 is accepted; every other id returns false.
        if (16 == variableId) {
            setDiscoverItem((com.garlero.riseliving.models.resident.discover.DiscoverLinkResult) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDiscoverItem(com.garlero.riseliving.models.resident.discover.DiscoverLinkResult DiscoverItem) {
        this.mDiscoverItem = DiscoverItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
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
        com.garlero.riseliving.models.resident.discover.DiscoverLinkResult discoverItem = mDiscoverItem;
        java.lang.String discoverItemProfileImage = null;
        java.lang.String discoverItemDiscoverSubTitle = null;
        java.lang.String discoverItemDiscoverTitle = null;
        // This stays 0 when the item is null, so the image adapter then receives a null URL and a
        // 0 drawable id.
        int discoverItemPlaceHolderDrawable = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                // If the item is null, every string read here stays null.
                if (discoverItem != null) {
                    // read discoverItem.profileImage
                    discoverItemProfileImage = discoverItem.getProfileImage();
                    // read discoverItem.discoverSubTitle
                    discoverItemDiscoverSubTitle = discoverItem.getDiscoverSubTitle();
                    // read discoverItem.discoverTitle
                    discoverItemDiscoverTitle = discoverItem.getDiscoverTitle();
                    // read discoverItem.placeHolderDrawable
                    discoverItemPlaceHolderDrawable = discoverItem.getPlaceHolderDrawable();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The URL and the placeholder resource go to one adapter together, so the fallback
            // image is handled there.
            com.garlero.riseliving.ui.resident.discover.view.DiscoverBindingAdapterKt.bindDiscoverImage(this.ivDiscoverProfile, discoverItemProfileImage, discoverItemPlaceHolderDrawable);
            // The subtitle goes through its own adapter, while the title uses the plain setText
            // adapter.
            com.garlero.riseliving.ui.resident.discover.view.DiscoverBindingAdapterKt.bindDiscoverSubTitle(this.tvDiscoverSubTitle, discoverItemDiscoverSubTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDiscoverTitle, discoverItemDiscoverTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): discoverItem
        flag 1 (0x2L): null
    flag mapping end*/
}
