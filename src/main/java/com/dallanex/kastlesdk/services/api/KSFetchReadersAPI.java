/*
 * Refreshes the reader list from the server and, on success, rebuilds geofences and may schedule
 * the Telmetia init service. executeRequest calls KSFetchReadersDataAPI.updateReaderList with the
 * app context and hands that response to the callback. Only after that does it do the follow-up
 * work, so the caller is told before the geofences change. Without network it reports error 9000
 * instead.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.telmetia.KSTelmetiaInitService;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.response.KSFetchReaderDataResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * This class will get the reader list from the server
 */
public class KSFetchReadersAPI {
    /**
     * May be null; both result paths check it before calling.
     */
    private KSServiceCallback mCallback;

    public KSFetchReadersAPI(KSServiceCallback callback) {
        this.mCallback = callback;
    }

    public void executeRequest() {
        if(Utils.isNetworkAvailable()) {
            KSFetchReadersDataAPI fetchReadersDataAPI = new KSFetchReadersDataAPI();
            KSFetchReaderDataResponse response = fetchReadersDataAPI.updateReaderList(DallanexManager.getInstance().getAppContext());
            if(mCallback!=null)
                mCallback.onResponse(response);

            // The follow-up work needs a successful response, non-null reader data and a non-null
            // app context; otherwise only the callback runs.
            if(response.isSuccess()) {
                Context context = DallanexManager.getInstance().getAppContext();
                if(response.getData() != null && context != null) {
                    KSGeofenceUtil.createGeofence(context);
                    refreshTelmetiaData();
                }
            }
        } else {
            prepareAndSendResponse(Utils.prepareError(9000));
        }
    }

    private void prepareAndSendResponse(KSError error) {
        KSFetchReaderDataResponse registerResponse = new KSFetchReaderDataResponse();
        registerResponse.setError(error);
        if(mCallback!=null)
            mCallback.onResponse(registerResponse);
    }

    /**
     * Scheduling happens only when isTelmetia2LocksSupported returns true.
     */
    private void refreshTelmetiaData() {
        if (KSAppPreference.isTelmetia2LocksSupported()) {
            KSTelmetiaInitService.scheduleTelmetiaInitService();
        }
    }
}
