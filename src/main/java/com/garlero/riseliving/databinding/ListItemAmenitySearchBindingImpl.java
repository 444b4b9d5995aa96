/*
 * Binds an amenity search row from an AvailableReservationsItem: its name fills a text view, and
 * its image list goes to an adapter that loads the image view. setAmenityItem stores the item,
 * sets bit 0x1 and requests a rebind. invalidateAll sets bit 0x2, and either bit makes
 * executeBindings read the item and push both values.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import com.garlero.esrt.R;

public class ListItemAmenitySearchBindingImpl extends ListItemAmenitySearchBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The progress bar and view5 have no binding expressions, so they are placed by id at
        // slots 3 and 4.
        sViewsWithIds.put(R.id.progressBarImage, 3);
        sViewsWithIds.put(com.garlero.riseliving.R.id.view5, 4);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ListItemAmenitySearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots: the root at 0, the image and text at 1 and 2, then the two id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListItemAmenitySearchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass constructor's order: image, progress bar, text, then
        // view5.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            );
        // Only the three views with binding tags (image, root, text) have their tags cleared.
        this.ivImage.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full invalidate sets only 0x2, which still falls in the 0x3 mask below.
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
        // Only id 2 is accepted; every other id returns false.
        if (2 == variableId) {
            setAmenityItem((com.garlero.riseliving.models.resident.common.AvailableReservationsItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAmenityItem(com.garlero.riseliving.models.resident.common.AvailableReservationsItem AmenityItem) {
        this.mAmenityItem = AmenityItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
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
        com.garlero.riseliving.models.resident.common.AvailableReservationsItem amenityItem = mAmenityItem;
        java.lang.String amenityItemName = null;
        io.realm.RealmList<java.lang.String> amenityItemAmenityImages = null;

        // With a null item, both the name and the image list stay null.
        if ((dirtyFlags & 0x3L) != 0) {

                if (amenityItem != null) {
                    // read amenityItem.name
                    amenityItemName = amenityItem.getName();
                    // read amenityItem.amenityImages
                    amenityItemAmenityImages = amenityItem.getAmenityImages();
                }
        }
        // This check repeats the same mask, so it runs whenever the reads above ran, and it pushes
        // the null values too when the item is null.
        if ((dirtyFlags & 0x3L) != 0) {

            // The adapter receives the whole RealmList rather than one URL, so choosing which
            // image to show is left to it.
            com.garlero.riseliving.ui.common.reservation.ReservationListDataBindingAdapterKt.bindAmenityImageImage(this.ivImage, amenityItemAmenityImages);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvText, amenityItemName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): amenityItem
        flag 1 (0x2L): null
    flag mapping end*/
}
