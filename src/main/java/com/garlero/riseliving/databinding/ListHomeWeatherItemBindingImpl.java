/*
 * Binds a weather card from a HomeNewsFeedItem, passing the whole item to adapter functions that
 * each fill one text view. setHomeNewsFeedItem stores the item, sets bit 0x1 and requests a
 * rebind. invalidateAll sets bit 0x2, which also drives a date view filled from a fixed pattern.
 * executeBindings takes the pending bits under the lock, then refreshes the date group and the
 * item group separately.
 */
package com.garlero.riseliving.databinding;

import android.view.View;

import co.proxy.sdk.R;

public class ListHomeWeatherItemBindingImpl extends ListHomeWeatherItemBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The divider is found by id and placed at bindings[7].
        sViewsWithIds.put(R.id.divider, 7);
    }

    public ListHomeWeatherItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Eight slots: the card root at 0, six text views at 1 to 6 and the divider at 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ListHomeWeatherItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root CardView is bindings[0] and is held by the superclass as cvLayout, so no
        // private root field is needed.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        this.cvLayout.setTag(null);
        this.tvCurrentDate.setTag(null);
        this.tvLocationTitle.setTag(null);
        this.tvTempAverage.setTag(null);
        this.tvTempDescription.setTag(null);
        this.tvTempMax.setTag(null);
        this.tvTempMin.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 appears only here, so the date is written on a full invalidate, for
                // example the first bind.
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
        // Only id 24 is accepted; every other id returns false.
        if (24 == variableId) {
            setHomeNewsFeedItem((com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHomeNewsFeedItem(com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem HomeNewsFeedItem) {
        this.mHomeNewsFeedItem = HomeNewsFeedItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(24);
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
            // Snapshotting and clearing under the lock keeps bits set by concurrent setters for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem homeNewsFeedItem = mHomeNewsFeedItem;

        // A later setHomeNewsFeedItem sets only 0x1, and 0x1 & 0x2 = 0, so the date is not
        // rewritten when the item changes.
        if ((dirtyFlags & 0x2L) != 0) {

            com.garlero.riseliving.ui.resident.home.view.recentFeed.HomeFeedBindingAdapterKt.setCurrentDate(this.tvCurrentDate, "EEEE, MMM d");
        }
        // 0x3 matches either bit, so the five item views refresh on a new item and on a full
        // invalidate.
        if ((dirtyFlags & 0x3L) != 0) {

            // The item is passed as is, even when null; each adapter decides what its view shows
            // from it.
            com.garlero.riseliving.ui.resident.home.view.recentFeed.HomeFeedBindingAdapterKt.setLocationTitle(this.tvLocationTitle, homeNewsFeedItem);
            com.garlero.riseliving.ui.resident.home.view.recentFeed.HomeFeedBindingAdapterKt.setTemperature(this.tvTempAverage, homeNewsFeedItem);
            com.garlero.riseliving.ui.resident.home.view.recentFeed.HomeFeedBindingAdapterKt.setTemperatureDescription(this.tvTempDescription, homeNewsFeedItem);
            com.garlero.riseliving.ui.resident.home.view.recentFeed.HomeFeedBindingAdapterKt.setHighTemperature(this.tvTempMax, homeNewsFeedItem);
            com.garlero.riseliving.ui.resident.home.view.recentFeed.HomeFeedBindingAdapterKt.setLowTemperature(this.tvTempMin, homeNewsFeedItem);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): homeNewsFeedItem
        flag 1 (0x2L): null
    flag mapping end*/
}
