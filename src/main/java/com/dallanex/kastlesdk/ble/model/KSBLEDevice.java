/*
 * Holds one scanned reader's identity, signal and scan bookkeeping. The device type is fixed at
 * construction, and every other field can be changed. The natural ordering sorts by RSSI alone,
 * strongest first, while equals and hashCode use only the reader id. So two objects that compare
 * as 0 need not be equal, and two equal objects need not compare as 0.
 * KSScannedReaderCounterComparator gives a second ordering by scan count.
 */
package com.dallanex.kastlesdk.ble.model;

import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;

import java.util.Comparator;

/**
 * A scanned reader: the base of the Dallanex and Telmetia devices. Sorted by signal, strongest first;
 * two devices are the same reader when their reader ids are equal.
 */
public class KSBLEDevice implements Comparable<KSBLEDevice> {

    private final String mDeviceType;
    private Integer mReaderId;
    private int mRssi;
    private String mHardwareAddress;
    private KSReaderNetworkData mAuthorizeReader;
    private long mScanTime;
    private long mStartProcessingTime;
    private int mScanCounter;

    public KSBLEDevice(String deviceType) {
        mDeviceType = deviceType;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public Integer getReaderId() {
        return mReaderId;
    }

    public void setReaderId(Integer readerId) {
        mReaderId = readerId;
    }

    public int getRssi() {
        return mRssi;
    }

    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    public String getHardwareAddress() {
        return mHardwareAddress;
    }

    public void setHardwareAddress(String hardwareAddress) {
        mHardwareAddress = hardwareAddress;
    }

    public KSReaderNetworkData getAuthorizeReader() {
        return mAuthorizeReader;
    }

    public void setAuthorizeReader(KSReaderNetworkData authorizeReader) {
        mAuthorizeReader = authorizeReader;
    }

    public long getScanTime() {
        return mScanTime;
    }

    public void setScanTime(long scanTime) {
        mScanTime = scanTime;
    }

    public long getStartProcessingTime() {
        return mStartProcessingTime;
    }

    public void setStartProcessingTime(long startProcessingTime) {
        mStartProcessingTime = startProcessingTime;
    }

    public int getScanCounter() {
        return mScanCounter;
    }

    public void setScanCounter(int scanCounter) {
        mScanCounter = scanCounter;
    }

    @Override
    public int compareTo(KSBLEDevice other) {
        // The arguments are swapped to sort in descending order: a device at -50 comes before one
        // at -70.
        return Integer.compare(other.getRssi(), getRssi());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof KSBLEDevice) {
            KSBLEDevice device = (KSBLEDevice) obj;
            // A device without a reader id is never equal to anything, not even itself. Two
            // objects with the same reader id are equal whatever their RSSI, address or scan data.
            return getReaderId() != null && getReaderId().equals(device.getReaderId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the reader id, with 0 for a missing id, to stay consistent with equals.
        return getReaderId() != null ? getReaderId().hashCode() : 0;
    }

    /**
     * Orders devices by how often they were scanned, most often first.
     */
    public static class KSScannedReaderCounterComparator implements Comparator<KSBLEDevice> {
        @Override
        public int compare(KSBLEDevice first, KSBLEDevice second) {
            // Also swapped: a device scanned 5 times sorts before one scanned 2 times.
            return Integer.compare(second.getScanCounter(), first.getScanCounter());
        }
    }
}
