/*
 * Refreshes reader data on a background thread and reports the result to the caller on the main
 * thread through a weakly held callback. Without a network connection it reports error 9000
 * instead. After a successful refresh it either schedules PKOC key syncing or, when no sync is
 * needed, creates a geofence and may schedule telmetia initialisation. Each executeRequest call
 * starts its own thread, so overlapping calls run independently.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.telmetia.KSTelmetiaInitService;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.response.KSFetchReaderDataResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSRefreshReadersResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.lang.ref.WeakReference;

public class KSRefreshReadersAPI {

    private static final String TAG = KSRefreshReadersAPI.class.getName();
    /**
     * Held weakly so that this object does not keep the caller alive. If the callback has been
     * collected by the time the result is posted, the result is dropped silently.
     */
    private WeakReference<KSServiceCallback> mCallback;

    public KSRefreshReadersAPI(KSServiceCallback callback) {
        mCallback = new WeakReference<>(callback);
    }

    public void executeRequest() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                if (Utils.isNetworkAvailable()) {
                    KSFetchReadersDataAPI readersDataAPI = new KSFetchReadersDataAPI();
                    KSFetchReaderDataResponse readerListResponse = readersDataAPI.updateReaderList(DallanexManager.getInstance().getAppContext());

                    Context appContext = DallanexManager.getInstance().getAppContext();
                    // The caller is told the result before any follow-up scheduling, so the sync
                    // and geofence work does not delay the response.
                    sendResponse(readerListResponse, appContext);

                    if (readerListResponse != null && readerListResponse.isSuccess() && readerListResponse.getData() != null && appContext != null) {

                        boolean isServicesStarted = syncPKOCKeyWithServer();

                        // When a PKOC sync is scheduled, geofence creation and the telmetia
                        // refresh are skipped for this run.
                        if (isServicesStarted) {
                            KSLogger.i(null, TAG, "Syncing PKOC is in Progress.");
                        } else {
                            KSLogger.i(null, TAG, "Syncing PKOC is already done.");

                            //create new geofence
                            KSGeofenceUtil.createGeofence(appContext);

                            refreshTelmetiaData();
                        }
                    }
                } else {
                    KSError error = Utils.prepareError(9000);
                    sendError(error);
                }
            }
        }).start();

    }

    /**
     * Success needs both the authorized-reader and non-BLE-reader success flags, non-null data and
     * no error. Otherwise the server error is forwarded, or error 9008 is built. Example: both
     * flags are true and there is no error, but the data is null, so the result is error 9008 with
     * the refresh-error message.
     */
    private void sendResponse(KSFetchReaderDataResponse readerListResponse, Context appContext) {
        KSRefreshReadersResponse response = new KSRefreshReadersResponse();

        if (readerListResponse.isAuthorizedReaderSuccessResponse() && readerListResponse.isNonBLEReaderSuccessResponse() && readerListResponse.getData() != null && readerListResponse.getError() == null) {
            response.setSuccess(true);

            // Without an application context, the response is still marked successful but has no
            // message.
            if (appContext != null) {
                response.setSuccessMessage(appContext.getString(R.string.message_reader_data_refresh_successfully));
            }
        } else if (readerListResponse.getError() != null) {
            response.setError(readerListResponse.getError());
        } else {
            KSError error = new KSError();
            error.setCode(9008);

            if (appContext != null) {
                error.setDescription(appContext.getString(R.string.message_reader_data_refresh_error));
            }
            response.setError(error);
        }

        sendResponseOnApp(response);
    }

    private void sendError(KSError error) {
        KSRefreshReadersResponse response = new KSRefreshReadersResponse();
        response.setError(error);

        sendResponseOnApp(response);
    }

    private void sendResponseOnApp(final KSRefreshReadersResponse refreshReadersResponse) {
        // Posting through a main-looper Handler makes the callback always run on the UI thread,
        // whichever thread produced the result.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                KSServiceCallback callback = mCallback.get();
                if (callback != null) {
                    callback.onResponse(refreshReadersResponse);
                }
            }
        });
    }

    private void refreshTelmetiaData() {
        // Telmetia initialisation is scheduled only when the stored preference says Telmetia 2
        // locks are supported.
        if (KSAppPreference.isTelmetia2LocksSupported()) {
            KSTelmetiaInitService.scheduleTelmetiaInitService();
        }
    }

    /**
     * Returns true only when KSBLEUtil reports that syncing is required and the update service has
     * been scheduled.
     */
    private boolean syncPKOCKeyWithServer() {
        boolean isServiceStarted = false;
        if (KSBLEUtil.isPKOCKeySyncingRequired()) {
            KSBLEUtil.scheduleUpdatePKOCCredentialsService();
            isServiceStarted = true;
        }
        return isServiceStarted;
    }
}
