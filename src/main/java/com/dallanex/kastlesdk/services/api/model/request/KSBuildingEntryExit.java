/*
 * Mutable holder that groups three int readings (major, minor and RSSI), cardholder and card
 * detail objects, a cardholder ID, a sequence number, a lockout code, a device time string and a
 * long time offset. Every method only gets or sets one field, and no field carries a
 * @SerializedName, so any JSON keys follow the field names and the serializer's configuration.
 */
package com.dallanex.kastlesdk.services.api.model.request;

import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardholderDetailsNetworkData;

public class KSBuildingEntryExit {

    /**
     * Primitive ints default to 0, so an unset major, minor, RSSI, cardholder ID or sequence
     * number cannot be told apart from a real zero.
     */
    private int mMajor;
    private int mMinor;
    private int mRSSI;

    private KSCardholderDetailsNetworkData mCardHolderDetails;
    private KSCardDetailsNetworkData mCardDetails;

    private int mCardHolderId;
    private int mSequenceNumber;

    /**
     * Typed as Object, so callers of the getter must check or cast the runtime type; whatever
     * value is set is stored and returned as the same reference.
     */
    private Object mEntryLockoutCode;
    private String mDeviceTime;

    /**
     * Unlike the int fields this is a long, and it also defaults to 0.
     */
    private long mTimeOffset;

    public int getMajor() {
        return mMajor;
    }

    public void setMajor(int major) {
        mMajor = major;
    }

    public int getMinor() {
        return mMinor;
    }

    public void setMinor(int minor) {
        mMinor = minor;
    }

    public int getRSSI() {
        return mRSSI;
    }

    public void setRSSI(int RSSI) {
        this.mRSSI = RSSI;
    }

    public KSCardholderDetailsNetworkData getCardHolderDetails() {
        return mCardHolderDetails;
    }

    public void setCardHolderDetails(KSCardholderDetailsNetworkData mCardHolderDetails) {
        this.mCardHolderDetails = mCardHolderDetails;
    }

    public KSCardDetailsNetworkData getCardDetails() {
        return mCardDetails;
    }

    public void setCardDetails(KSCardDetailsNetworkData cardDetails) {
        this.mCardDetails = cardDetails;
    }

    public int getCardHolderId() {
        return mCardHolderId;
    }

    public void setCardHolderId(int cardHolderId) {
        this.mCardHolderId = cardHolderId;
    }

    public int getSequenceNumber() {
        return mSequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.mSequenceNumber = sequenceNumber;
    }

    public Object getEntryLockoutCode() {
        return mEntryLockoutCode;
    }

    public void setEntryLockoutCode(Object entryLockoutCode) {
        this.mEntryLockoutCode = entryLockoutCode;
    }

    public String getDeviceTime() {
        return mDeviceTime;
    }

    public void setDeviceTime(String deviceTime) {
        this.mDeviceTime = deviceTime;
    }

    public long getTimeOffset() {
        return mTimeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.mTimeOffset = timeOffset;
    }

}
