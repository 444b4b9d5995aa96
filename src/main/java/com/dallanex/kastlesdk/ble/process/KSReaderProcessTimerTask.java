package com.dallanex.kastlesdk.ble.process;

import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.dallanex.KSBLEDeviceDallanexProcessor;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.logging.KSLogger;

import java.util.ArrayList;
import java.util.TimerTask;

public class KSReaderProcessTimerTask extends TimerTask {

    private static final String TAG = KSReaderProcessTimerTask.class.getName();

    public void run(){
        // No reader is picked while a GATT connection is in progress.
        if (KSBLEServiceEngine.getInstance().isDeviceConnected()) {
            KSLogger.i(null, TAG, "Skip reader processing as existing gatt connection in progress");
            return;
        }

        KSBLEDevice scannedReaderInfo = getScanRecordForProcessing();
        KSBLEServiceDataModel bleServiceDataModel = KSBLEServiceDataModel.getInstance();
        // The fallback to null also covers readers that have no authorized reader, which counts as
        // not seen.
        if(null == scannedReaderInfo) {
            //User is walking away or reader out of range. Increasing the counter
            bleServiceDataModel.increaseScanRecordUnavailableCounter();
            // The "not available" UI update is sent only after more than 20 runs in a row with no
            // usable reader, and again on each later empty run.
            if (bleServiceDataModel.getScanRecordUnavailableCounter() > 20) {
                //User is not in proximity
                KSLogger.i(KSReaderProcessTimerTask.class, TAG, "Reader not available");
                updateReaderInfoOnUserInterface(null, false);
            }
            return;
        }

        //Reset this counter as reader is in range
        bleServiceDataModel.setScanRecordUnavailableCounter(0);

        //Process the record
        if("DALLANEX".equals(scannedReaderInfo.getDeviceType())) {
            // getAuthorizeReader() is non-null here because getScanRecordForProcessing returns
            // only records that have one.
            KSLogger.i(KSReaderProcessTimerTask.class, TAG, "Process dallanex reader: " + " Reader Id: " + scannedReaderInfo.getReaderId() + " Reader RSSI: " + scannedReaderInfo.getRssi() + " Reader Description : " + scannedReaderInfo.getAuthorizeReader().getDescription()+ " Reader Number : " + scannedReaderInfo.getAuthorizeReader().getReaderNumber());
            KSBLEDeviceDallanexProcessor dallanexProcessor = new KSBLEDeviceDallanexProcessor();
            dallanexProcessor.process(scannedReaderInfo);
        }else if("TELMETIA".equals(scannedReaderInfo.getDeviceType())){
            KSLogger.i(KSReaderProcessTimerTask.class, TAG, "Display telmetia reader: " + " Reader Id: " + scannedReaderInfo.getReaderId() + " Reader RSSI: " + scannedReaderInfo.getRssi() + " Reader Description : " + scannedReaderInfo.getAuthorizeReader().getDescription()+ " Reader Number : " + scannedReaderInfo.getAuthorizeReader().getReaderNumber());
            // Readers of this type are only shown in the UI, not processed. Any other device type
            // is ignored.
            updateReaderInfoOnUserInterface(scannedReaderInfo, false);
        }

    }


    /**
     * This method fetches all the scanned readers and selects one of them.
     * @return the selected reader if it has an authorized reader, otherwise null
     */
    private KSBLEDevice getScanRecordForProcessing(){
        KSBLEDevice readerRecord = null;
        ArrayList<KSBLEDevice> readerList = KSBLEServiceDataModel.getInstance().getScannedReaderInfoList(true);
        // An empty or null list gives null without calling the selector.
        if(readerList != null && readerList.size() > 0) {
            readerRecord = KSBLEServiceHelper.selectReaderInfoFromList(readerList);
        }
        return (readerRecord != null
                && readerRecord.getAuthorizeReader() != null
                ? readerRecord
                : null);
    }

    /**
     * Update mobile application user interface with the reader details
     * @param readerRecord the reader to show, or null when no reader is available
     * @param isConnected true when connected otherwise false
     */
    private void updateReaderInfoOnUserInterface(KSBLEDevice readerRecord, boolean isConnected){
        KSBLEServiceEngine.getInstance().updateReaderStatusOnUserInterface(readerRecord, isConnected);
    }

}
