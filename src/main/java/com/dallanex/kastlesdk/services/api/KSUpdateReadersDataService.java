package com.dallanex.kastlesdk.services.api;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.telmetia.KSTelmetiaInitService;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.response.KSFetchReaderDataResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * KSUpdateReadersDataService fetches the reader list from the server.
 * If the fetch succeeds it schedules a PKOC key sync when one is required,
 * otherwise it creates the geofences and refreshes the Telmetia data.
 */
public class KSUpdateReadersDataService extends JobIntentService{

    private static final String TAG = KSUpdateReadersDataService.class.getName();
    /**
     * JobIntentService requires every enqueue for one service class to use the same job id, so any
     * other caller must also pass 1000.
     */
    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context,KSUpdateReadersDataService.class, 1000,work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // A null action, or any action other than FETCH_READERS_DATA, is dropped without logging.
        if(intent.getAction() != null){
            switch (intent.getAction()){
                case "FETCH_READERS_DATA":
                    if(Utils.isNetworkAvailable()) {
                        // onHandleWork runs on the JobIntentService worker thread, so this call
                        // returns the fetched result directly and can block here.
                        KSFetchReaderDataResponse mFetchReaderDataResponse = new KSFetchReadersDataAPI().updateReaderList(this);
                        if (mFetchReaderDataResponse.isSuccess() && mFetchReaderDataResponse.getData() != null) {
                            Context appContext = DallanexManager.getInstance().getAppContext();
                            // With no app context, a successful fetch leads to no follow-up work
                            // at all.
                            if (appContext != null) {
                                boolean isPKOCKeySyncingRequired = syncPKOCKeyWithServer();
                                // Geofence creation and the Telmetia refresh run only when no PKOC
                                // sync was scheduled. When a sync is scheduled, this pass skips
                                // both.
                                if(isPKOCKeySyncingRequired) {
                                    KSLogger.i(null, TAG, "Syncing PKOC is in Progress.");
                                } else {
                                    KSLogger.i(null, TAG, "Syncing PKOC is already done.");
                                    KSGeofenceUtil.createGeofence(appContext);
                                    refreshTelmetiaData();
                                }
                            }
                        }
                    } else {
                        KSLogger.i(null, TAG, "No Network....Please try later.");
                    }
                    break;
                default:
                    //do nothing
                    break;
            }
        }
    }

    private void refreshTelmetiaData(){
        // Scheduling happens only when the stored preference says Telmetia 2 locks are supported.
        if(KSAppPreference.isTelmetia2LocksSupported()){
            KSTelmetiaInitService.scheduleTelmetiaInitService();
        }
    }

    /**
     * This method is used to get all pkoc keys for all readers in single request if any of the reader
     * have no pkoc key info available.
     *
     * @return true is getting PKOC key for any of the reader from server else returns
     * false(pkoc key already available for all readers in cache)
     */
    private boolean syncPKOCKeyWithServer() {
        boolean returnStatus = false;

        // This check has a side effect: when it is true, the credentials service is scheduled
        // before the method returns.
        if(KSBLEUtil.isPKOCKeySyncingRequired()) {
            KSBLEUtil.scheduleUpdatePKOCCredentialsService();
            returnStatus = true;
        }
        return returnStatus;
    }
}
