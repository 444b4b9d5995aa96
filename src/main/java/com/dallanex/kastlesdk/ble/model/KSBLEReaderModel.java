/*
 * Mutable data holder that the SDK fills in and passes to the app. No setter checks or copies its
 * argument. Fields left unset keep the Java defaults: null for object fields, and 0 or false for
 * primitives.
 */
package com.dallanex.kastlesdk.ble.model;

import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;

import java.util.List;

/**
 * Reader state handed to the app through {@link com.dallanex.kastlesdk.ble.KSBLECallback}.
 */
public class KSBLEReaderModel {

    /**
     * Boxed, so it stays null until a reader id is set.
     */
    private Integer mReaderId;
    private int mReaderRSSI;
    private boolean mIsDoorOpened;
    private int mReaderZone;
    private String mDescription;
    /**
     * A Boolean rather than a boolean, so it has three states, and null means it was never set.
     */
    private Boolean mNCBLEIntentRequired;
    private long mDoorOpenTime;
    private String mIdentifier;
    /**
     * The mode of operation is kept both as an int and as a String. The two setters are
     * independent, so nothing keeps the values in step.
     */
    private int mReaderModeOfOperation;
    private String mReaderModeOfOperationString;
    /**
     * Same pairing as the mode: an int and a String, set separately.
     */
    private int mReaderType;
    private String mReaderTypeString;
    private boolean mIsReaderTappingEnabled;
    private boolean mIsSmartElevatorReader;
    /**
     * The list reference is stored as given, so later changes by whoever built the list show
     * through this model.
     */
    private List<KSElevatorFloor> mElevatorFloorList;
    private KSElevatorFloor mCurrentDestinationFloor;
    private String mDeviceType;

    public Integer getReaderId() {
        return mReaderId;
    }

    public void setReaderId(Integer readerId) {
        mReaderId = readerId;
    }

    public int getReaderRSSI() {
        return mReaderRSSI;
    }

    public void setReaderRSSI(int readerRSSI) {
        mReaderRSSI = readerRSSI;
    }

    public boolean isDoorOpened() {
        return mIsDoorOpened;
    }

    public void setIsDoorOpened(boolean isDoorOpened) {
        mIsDoorOpened = isDoorOpened;
    }

    public int getReaderZone() {
        return mReaderZone;
    }

    public void setReaderZone(int readerZone) {
        mReaderZone = readerZone;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /**
     * Returns the boxed value. Testing it directly in a condition unboxes it and throws
     * NullPointerException when it was never set.
     */
    public Boolean isNCBLEIntentRequired() {
        return mNCBLEIntentRequired;
    }

    public void setNCBLEIntentRequired(Boolean NCBLEIntentRequired) {
        mNCBLEIntentRequired = NCBLEIntentRequired;
    }

    public long getDoorOpenTime() {
        return mDoorOpenTime;
    }

    public void setDoorOpenTime(long doorOpenTime) {
        mDoorOpenTime = doorOpenTime;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }

    public int getReaderModeOfOperation() {
        return mReaderModeOfOperation;
    }

    public void setReaderModeOfOperation(int readerModeOfOperation) {
        mReaderModeOfOperation = readerModeOfOperation;
    }

    public String getReaderModeOfOperationString() {
        return mReaderModeOfOperationString;
    }

    public void setReaderModeOfOperationString(String readerModeOfOperationString) {
        mReaderModeOfOperationString = readerModeOfOperationString;
    }

    public int getReaderType() {
        return mReaderType;
    }

    public void setReaderType(int readerType) {
        mReaderType = readerType;
    }

    public String getReaderTypeString() {
        return mReaderTypeString;
    }

    public void setReaderTypeString(String readerTypeString) {
        mReaderTypeString = readerTypeString;
    }

    public boolean isReaderTappingEnabled() {
        return mIsReaderTappingEnabled;
    }

    public void setIsReaderTappingEnabled(boolean isReaderTappingEnabled) {
        mIsReaderTappingEnabled = isReaderTappingEnabled;
    }

    public void setIsSmartElevatorReader(boolean isSmartElevatorReader) {
        mIsSmartElevatorReader = isSmartElevatorReader;
    }

    public void setElevatorFloorList(List<KSElevatorFloor> elevatorFloorList) {
        mElevatorFloorList = elevatorFloorList;
    }

    /**
     * The destination floor object is stored by reference, like the floor list.
     */
    public void setCurrentDestinationFloor(KSElevatorFloor currentDestinationFloor) {
        mCurrentDestinationFloor = currentDestinationFloor;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }
}
