/*
 * Holds what one scan result revealed about a Dallanex reader: the Android BluetoothDevice, the
 * raw advertisement bytes, and the flags, transmit power and service UUID the scanner logs and
 * checks after parsing those bytes. The scan callbacks create an instance with only the device,
 * RSSI, bytes and address set. The tapped builder later replaces the BluetoothDevice with one
 * fetched from the adapter by address.
 */
package com.dallanex.kastlesdk.ble.dallanex.model;

import android.bluetooth.BluetoothDevice;

import com.dallanex.kastlesdk.ble.model.KSBLEDevice;

import java.util.UUID;

/**
 * KSBLEDallanexDevice class instance manages all the Bluetooth Scanning Flag Information along with
 * other Reader Information for the Dallanex Reader traits.
 */


public class KSBLEDallanexDevice extends KSBLEDevice{
    private int mDallanexFlag;
    private boolean mDPSFlag;
    private boolean mREXFlag;
    private boolean mEPackFlag;
    private int mTxPower;
    private BluetoothDevice mDevice;
    /**
     * Raw scan-record bytes; the scanner's process step drops a device whose array is null or
     * empty.
     */
    private byte[] mScanResult;
    /**
     * Compared as a string, ignoring case, against the configured service UUID list before the
     * device is forwarded.
     */
    private UUID mServiceUUID;

    public KSBLEDallanexDevice() {
        // The scanner's onScanBLEDevice compares the device type with this exact string using
        // equals before it calls process.
        super("DALLANEX");
    }

    public int getDallanexFlag() {
        return mDallanexFlag;
    }

    public void setDallanexFlag(int dallanexFlag) {
        mDallanexFlag = dallanexFlag;
    }

    public boolean isDpsFlag() {
        return mDPSFlag;
    }

    public void setDpsFlag(boolean dpsFlag) {
        mDPSFlag = dpsFlag;
    }

    public boolean isRexFlag() {
        return mREXFlag;
    }

    public void setRexFlag(boolean rexFlag) {
        mREXFlag = rexFlag;
    }

    public boolean isEPackFlag() {
        return mEPackFlag;
    }

    public void setEPackFlag(boolean EPackFlag) {
        mEPackFlag = EPackFlag;
    }

    public int getTxPower() {
        return mTxPower;
    }

    public void setTxPower(int txPower) {
        mTxPower = txPower;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public byte[] getScanResult() {
        return mScanResult;
    }

    public void setScanResult(byte[] scanResult) {
        mScanResult = scanResult;
    }

    public UUID getServiceUUID() {
        return mServiceUUID;
    }

    public void setServiceUUID(UUID serviceUUID) {
        this.mServiceUUID = serviceUUID;
    }
}
