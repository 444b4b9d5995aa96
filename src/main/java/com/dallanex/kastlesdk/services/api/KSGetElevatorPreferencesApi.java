/*
 * Builds the list of touchless elevator buildings from local database tables rather than from the
 * network. execute first checks the stored token and KSBLEUtil.isValidUser (error 9003), then the
 * touchless subscription flag (error 9005). Only when both pass does a background thread read the
 * building, floor and reader-subscription rows, close the database and combine them through
 * KSBLEServiceHelper.getElevatorBuildings. Every result, success or error, goes through
 * sendResponse, which posts to the main looper. The callback is held weakly, so a response is
 * dropped if the callback has been collected.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloorPreferences;
import com.dallanex.kastlesdk.services.api.model.response.KSGetElevatorFloorPreferenceResponse;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorBuildingData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.lang.ref.WeakReference;
import java.util.List;

public class KSGetElevatorPreferencesApi {

    // Service Callback
    private WeakReference<KSServiceCallback> mCallback;

    /**
     * Written by the worker thread before sendResponse is called. Stays null on the error paths.
     */
    private List<KSElevatorBuilding> mElevatorBuildings;

    /**
     * A weak reference is used, so this object does not keep the callback alive; a collected
     * callback simply receives nothing.
     */
    public KSGetElevatorPreferencesApi(KSServiceCallback callback) {
        //Constructor
        mCallback = new WeakReference<>(callback);
    }

    public void execute() {
        String authToken = Utils.getSecurityTokenFromPreference();
        // An empty token or an invalid user both produce 9003 with a fixed description.
        if (authToken.equals("") || !KSBLEUtil.isValidUser()) {
            KSError error = new KSError();
            error.setCode(9003);
            error.setDescription("Authentication failed.");
            // Send response
            sendResponse(error);
        } else if (!KSAppPreference.isTouchlessSubscriptionEnabled()) {
            KSError error = new KSError();
            error.setCode(9005);
            Context context = DallanexManager.getInstance().getAppContext();
            // Without an app context, the 9005 error is sent with no description.
            if (context != null) {
                error.setDescription(context.getString(R.string.touchless_elevator_subscription_error_message));
            }
            // Send response
            sendResponse(error);
        } else {
            // The database reads run on a new thread, off the caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadDataFromDatabase();
                }
            }).start();

        }
    }

    private void loadDataFromDatabase() {
        KSAppDatabase appDatabase = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getAppContext());
        List<KSElevatorBuildingData> buildingList = KSDatabaseUtil.getElevatorBuildingData(appDatabase);
        List<KSElevatorFloorData> floorList = KSDatabaseUtil.getElevatorFloorData(appDatabase);
        List<KSReaderInstSubscriptionNetworkData> dataList = KSDatabaseUtil.getReaderInstSubscriptions(appDatabase);
        // The database is closed before combining, because the combining step works only on the
        // lists already read.
        KSDatabaseUtil.closeDatabase(appDatabase);
        mElevatorBuildings = KSBLEServiceHelper.getElevatorBuildings(dataList, buildingList, floorList);
        sendResponse(null);

    }

    private void sendResponse(final KSError error) {
        // Posting to the main looper means the callback always runs on the main thread, whether
        // sendResponse was called from the worker thread or from execute's caller.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                //Send response if data available else send error
                KSGetElevatorFloorPreferenceResponse response = new KSGetElevatorFloorPreferenceResponse();
                KSElevatorFloorPreferences floorPrefernces = new KSElevatorFloorPreferences();
                floorPrefernces.setElevatorBuildings(mElevatorBuildings);
                response.setData(floorPrefernces);
                // The data is built first and then replaced by null when there is an error, so an
                // error response never carries buildings.
                if (error != null) {
                    response.setError(error);
                    response.setData(null);
                }
                // A null here means the callback was garbage-collected, and the response is
                // silently dropped.
                KSServiceCallback callBackWr = mCallback.get();
                if (callBackWr != null) {
                    callBackWr.onResponse(response);
                }
            }
        });
    }
}
