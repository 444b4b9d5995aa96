/*
 * Holds a zone ID and a favorite flag; the primitive boolean flag defaults to false, while the
 * Integer zone ID stays null until it is set.
 */
package com.dallanex.kastlesdk.services.api.model.request;

public class KSZoneSettingsModel {

    private boolean mIsFavorite;

    private Integer mZoneId;

    public boolean isFavorite() {
        return mIsFavorite;
    }

    public void setFavorite(boolean favorite) {
        mIsFavorite = favorite;
    }

    public Integer getZoneId() {
        return mZoneId;
    }

    public void setZoneId(Integer mZoneId) {
        this.mZoneId = mZoneId;
    }
}
