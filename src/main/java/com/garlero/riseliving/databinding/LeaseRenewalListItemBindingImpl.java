/*
 * Binds one lease-offer card: a LeaseOffers object fills nine text views, and a click listener is
 * attached to the root CardView. The constructor resolves the views through mapBindings and then
 * calls invalidateAll. Each setter stores its value, sets its own bit in mDirtyFlags and asks for
 * a rebind. executeBindings later takes the pending bits and refreshes only the view groups whose
 * masks overlap them. The flag field is read and written only inside synchronized(this), so
 * setters may run while a bind is pending.
 */
package com.garlero.riseliving.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import co.proxy.sdk.R;

public class LeaseRenewalListItemBindingImpl extends LeaseRenewalListItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The divider has no binding expression, so it is looked up by its id instead of a binding
     * tag. This entry places it at bindings[10], the slot the superclass constructor reads it
     * from.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 10);
    }
    /**
     * Root of the layout, held only here because it is not a superclass field, and the only view
     * that receives the click listener.
     */
    private final androidx.cardview.widget.CardView mboundView0;

    public LeaseRenewalListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Eleven slots cover indices 0 to 10: the root, nine bound text views and the divider.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private LeaseRenewalListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the superclass constructor's parameter order, not the index order;
        // for example bindings[9] comes second and bindings[1] fourth. The 0 means no observable
        // fields are watched, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        // Each bound view's binding tag is cleared once its slot has been read.
        this.mboundView0.setTag(null);
        this.tvOfferAmount.setTag(null);
        this.tvOfferDuration.setTag(null);
        this.tvOfferTitle.setTag(null);
        this.tvOtherCharges.setTag(null);
        this.tvOtherChargesAmount.setTag(null);
        this.tvRent.setTag(null);
        this.tvRentAmount.setTag(null);
        this.tvSpecial.setTag(null);
        this.tvSpecialAmount.setTag(null);
        // The root tag ties the view tree to this binding, and invalidateAll queues the first full
        // bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x4 is set, and it replaces any pending bits; both masks in
                // executeBindings include 0x4, so one call refreshes every view.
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
        // Any other id returns false and leaves the state unchanged; each id accepted here is the
        // one its setter passes to notifyPropertyChanged.
        if (41 == variableId) {
            setLeaseOffers((com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers) variable);
        }
        else if (9 == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLeaseOffers(com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers LeaseOffers) {
        this.mLeaseOffers = LeaseOffers;
        synchronized(this) {
            // OR keeps bits already pending from other setters, so a later bind refreshes both
            // groups.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }
    @Override
    public void setClickListener(android.view.View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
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
        // The flags are copied and cleared under the lock, so a setter that runs during the bind
        // sets a fresh bit for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String leaseOffersTotalWithCurrency = null;
        java.lang.String leaseOffersToDate = null;
        java.lang.String leaseOffersRentText = null;
        android.view.View.OnClickListener clickListener = mClickListener;
        java.lang.String leaseOffersOtherChargesText = null;
        java.lang.String leaseOffersSpecial = null;
        java.lang.String leaseOffersFromDate = null;
        com.garlero.riseliving.ui.resident.leaseRenewal.model.LeaseOffers leaseOffers = mLeaseOffers;
        java.lang.String leaseOffersSpecialText = null;
        java.lang.String leaseOffersTitle = null;
        java.lang.String leaseOffersOther = null;
        java.lang.String leaseOffersRentAmount = null;

        // 0x5 is the leaseOffers bit plus the full-refresh bit. Calling only setClickListener
        // gives 0x2, and 0x2 & 0x5 = 0, so the texts are left untouched.
        if ((dirtyFlags & 0x5L) != 0) {
                                // If leaseOffers is null, every local stays null and all nine
                                // views are still given null text, which blanks the card.
                                if (leaseOffers != null) {
                                        // read leaseOffers.rentText
                                        leaseOffersRentText = leaseOffers.getRentText();
                                        // read leaseOffers.toDate
                                        leaseOffersToDate = leaseOffers.getToDate();
                                        // read leaseOffers.rent
                                        leaseOffersRentAmount = leaseOffers.getRent();
                                        // read leaseOffers.fromDate
                                        leaseOffersFromDate = leaseOffers.getFromDate();
                                        // read leaseOffers.specialText
                                        leaseOffersSpecialText = leaseOffers.getSpecialText();
                                        // read leaseOffers.totalWithCurrency
                                        leaseOffersTotalWithCurrency = leaseOffers.getTotalWithCurrency();
                                        // read leaseOffers.title
                                        leaseOffersTitle = leaseOffers.getTitle();
                                        // read leaseOffers.special
                                        leaseOffersSpecial = leaseOffers.getSpecial();
                                        // read leaseOffers.otherChargesText
                                        leaseOffersOtherChargesText = leaseOffers.getOtherChargesText();
                                        // read leaseOffers.other
                                        leaseOffersOther = leaseOffers.getOther();
                                }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOfferAmount, leaseOffersTotalWithCurrency);
            // The start date and end date go to one adapter together, which fills the single
            // duration view.
            com.garlero.riseliving.ui.resident.leaseRenewal.view.LeaseBindingAdapterKt.bindDateFromatFromText(this.tvOfferDuration, leaseOffersFromDate, leaseOffersToDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOfferTitle, leaseOffersTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOtherCharges, leaseOffersOtherChargesText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOtherChargesAmount, leaseOffersOther);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRent, leaseOffersRentText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRentAmount, leaseOffersRentAmount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSpecial, leaseOffersSpecialText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSpecialAmount, leaseOffersSpecial);
        }
        // 0x6 is the clickListener bit plus the full-refresh bit, so a new listener, including
        // null, reaches the root without a text refresh.
        if ((dirtyFlags & 0x6L) != 0) {
            this.mboundView0.setOnClickListener(clickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): leaseOffers
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
