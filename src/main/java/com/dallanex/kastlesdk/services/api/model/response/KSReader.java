/*
 * Models one reader and derives its stored type, type label, mode of operation and mode label from
 * a raw reader type value. setReaderType and setReaderModeOfOperation each wrap the raw value in a
 * KSReaderNetworkData and pass it to KSBLEUtil or KSBLEServiceHelper. They then resolve display
 * strings through the application context held by DallanexManager. The two setters are
 * independent, so each must receive the raw value for its own fields to be filled.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;

public class KSReader {

    private Integer mReaderId;
    private int mReaderType;
    private String mDescription;
    private String mReaderDesignator;
    private String mReaderTypeString;
    private Integer mReaderModeOfOperation;
    private String mReaderModeOfOperationString;

    public Integer getReaderId() {
        return mReaderId;
    }

    public void setReaderId(Integer readerId) {
        mReaderId = readerId;
    }

    public int getReaderType() {
        return mReaderType;
    }

    /**
     * Does not store readerType as given: mReaderType becomes whatever KSBLEUtil.getReaderType
     * maps it to, and mReaderTypeString is rebuilt in the same step.
     */
    public void setReaderType(int readerType) {
        processReaderType(readerType);
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getReaderDesignator() {
        return mReaderDesignator;
    }

    public void setReaderDesignator(String readerDesignator) {
        mReaderDesignator = readerDesignator;
    }

    public String getReaderTypeString() {
        return mReaderTypeString;
    }

    public Integer getReaderModeOfOperation() {
        return mReaderModeOfOperation;
    }

    /**
     * The argument is treated as a raw reader type, not as a finished mode. It is first reduced to
     * a mode code, and the label is then built from that stored code, so the two assignments must
     * stay in this order.
     */
    public void setReaderModeOfOperation(int readerModeOfOperation) {
        mReaderModeOfOperation = processReaderModeOfOperation(readerModeOfOperation);
        mReaderModeOfOperationString = processReaderModeOfOperationString(mReaderModeOfOperation);
    }

    public String getReaderModeOfOperationString() {
        return mReaderModeOfOperationString;
    }

    /**
     * Overwrites the label built by setReaderModeOfOperation without changing the mode code.
     */
    public void setReaderModeOfOperationString(String readerModeOfOperationString) {
        mReaderModeOfOperationString = readerModeOfOperationString;
    }

    public void setReaderTypeString(String readerTypeString) {
        mReaderTypeString = readerTypeString;
    }

    private String processReaderModeOfOperationString(int operationType) {
        Context context = DallanexManager.getInstance().getAppContext();
        return KSBLEUtil.getReaderModeOfOperation(context, operationType);
    }

    private void processReaderType(int readerType) {
        KSReaderNetworkData data = new KSReaderNetworkData();
        data.setReaderType(readerType);
        mReaderType = KSBLEUtil.getReaderType(data);
        Context context = DallanexManager.getInstance().getAppContext();
        mReaderTypeString = KSBLEUtil.getReaderTypeString(context, mReaderType);
    }

    private int processReaderModeOfOperation(int readerType) {
        // Stays 0 when the reader is BLE and none of the masks match.
        int readerModeOfOperation = 0;

        KSReaderNetworkData data = new KSReaderNetworkData();
        data.setReaderType(readerType);

        // Checked first, so a non-BLE reader gets 6 whatever bits it has set.
        if (KSBLEServiceHelper.isNonBLEReader(data)) {
            readerModeOfOperation = 6;
        } else if ((readerType & 0x00A00000) == 0x00A00000) {
            readerModeOfOperation = 5;
        } else if ((readerType & 0x00600000) == 0x00600000) {
            readerModeOfOperation = 3;
        } else if ((readerType & 0x00800000) == 0x00800000) {
            readerModeOfOperation = 4;
        } else if ((readerType & 0x00200000) == 0x00200000) {
            readerModeOfOperation = 1;
        } else if ((readerType & 0x00400000) == 0x00400000) {
            readerModeOfOperation = 2;
        }

        return readerModeOfOperation;
    }
}
