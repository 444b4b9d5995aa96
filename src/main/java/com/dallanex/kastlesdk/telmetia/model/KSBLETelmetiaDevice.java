/*
 * Passes "TELMETIA" to the base constructor and adds the library access device plus serial and
 * reader numbers, with identity based on the reader number alone.
 */
package com.dallanex.kastlesdk.telmetia.model;

import com.telmetia.accesssdk.interfaces.IAlAccessDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;

public class KSBLETelmetiaDevice extends KSBLEDevice {

    private IAlAccessDevice mAlDevice; //Telmetia Library Access Device
    private String mSerialNumber;
    private String mReaderNumber;

    public KSBLETelmetiaDevice() {
        super("TELMETIA");
    }

    public IAlAccessDevice getAlDevice() {
        return mAlDevice;
    }

    public void setAlDevice(IAlAccessDevice mAlDevice) {
        this.mAlDevice = mAlDevice;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.mSerialNumber = serialNumber;
    }

    public String getReaderNumber() {
        return mReaderNumber;
    }

    public void setReaderNumber(String readerNumber) {
        this.mReaderNumber = readerNumber;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof KSBLETelmetiaDevice) {
            KSBLETelmetiaDevice device = (KSBLETelmetiaDevice) obj;
            // Two distinct objects are equal only when both reader numbers are non-null and
            // non-blank and match exactly; the trim is used only for the blank check, so "12" and
            // " 12" differ.
            if (getReaderNumber() != null && !getReaderNumber().trim().isEmpty() &&
                    device.getReaderNumber() != null && !device.getReaderNumber().trim().isEmpty()) {
                return device.getReaderNumber().equals(getReaderNumber());
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: a usable reader number gives its string hash, otherwise the identity
        // hash is used, since such an object equals only itself.
        if (getReaderNumber() != null && !getReaderNumber().trim().isEmpty()) {
            return getReaderNumber().hashCode();
        }
        return System.identityHashCode(this);
    }
}
