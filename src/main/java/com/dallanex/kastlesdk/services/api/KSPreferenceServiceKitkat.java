/*
 * Runs as a started Service that requests the user preferences and, whatever the response,
 * enqueues a readers-data refresh and stops itself. It makes no mode-of-operation change, so it
 * does only the fetch and refresh parts of the job-based preference flow.
 */
package com.dallanex.kastlesdk.services.api;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

/**
 * Description : This Service fetches the user preferences and then refreshes the readers data
 **/

public class KSPreferenceServiceKitkat extends Service {

    private static final String TAG = KSPreferenceServiceKitkat.class.getName();

    /**
     * The response is not examined, so a failed fetch still triggers the readers refresh. stopSelf
     * then ends the service.
     */
    private KSServiceCallback mGetPreferenceServiceCallback = new KSServiceCallback() {
        @Override
        public void onResponse(final KSServiceResponse response) {
            updateReadersData();
            stopSelf();
        }
    };

    static void startPreferenceService() {
        DallanexManager dallanexManager = DallanexManager.getInstance();
        Context appContext = dallanexManager.getAppContext();
        if (appContext != null) {
            // Does nothing when there is no application context.
            appContext.startService(new Intent(DallanexManager.getInstance().getAppContext(), KSPreferenceServiceKitkat.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        executeRequest();
        // START_STICKY asks the system to recreate the service if it is killed before stopSelf
        // runs; a recreation calls onStartCommand and so repeats the request.
        return START_STICKY;
    }

    void executeRequest() {
        KSLogger.i(null, TAG, "Request to update default BLE Service Model");
        KSUserPreferenceUtil.getAppPreferences(mGetPreferenceServiceCallback);
    }

    private void updateReadersData() {
        Intent intent = new Intent("FETCH_READERS_DATA");
        KSUpdateReadersDataService.enqueueWork(DallanexManager.getInstance().getAppContext(), intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
