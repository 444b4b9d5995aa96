/*
 * Saves a chosen elevator building and floor as the user's default floor on a web service, then
 * records the choice in local storage. execute checks the stored security token and the network on
 * the calling thread, then on a worker thread checks the pair against the stored building and
 * floor tables before sending the POST request. The network base class reports back through
 * onResponse or onError, and both lead to prepareAndSendResponse. On success a second worker
 * thread updates the database and the in-memory reader model and rebuilds the building. Every
 * result is then posted to the main looper and delivered only if the callback is still reachable.
 */
package com.dallanex.kastlesdk.services.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSSetElevatorPreferenceRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidateUserNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSValidateUser;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.services.api.model.response.KSSetElevatorFloorPreferenceData;
import com.dallanex.kastlesdk.services.api.model.response.KSSetElevatorFloorPreferenceResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorBuildingData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData;

import java.lang.ref.WeakReference;
import java.util.List;

public class KSSetElevatorPreferencesApi extends KSVolleyBaseNetworkAPI {

    private static final String TAG = KSSetElevatorPreferencesApi.class.getName();

    private KSElevatorBuilding mElevatorBuilding;
    private KSElevatorFloor mElevatorFloor;
    /**
     * Held weakly so this request does not keep the caller alive; if the caller has been collected
     * by the time a result arrives, that result is dropped.
     */
    private WeakReference<KSServiceCallback> mCallback;

    private final String mSecurityToken;
    private KSGsonRequest<KSValidateUserNetworkResponse, KSValidateUser> mGsonRequest;

    /**
     * The request body is built here, so building and floor must be non-null at construction
     * because createRequest reads their ids directly; the checks in validateData come too late to
     * guard this.
     */
    public KSSetElevatorPreferencesApi(KSElevatorBuilding elevatorBuilding, KSElevatorFloor elevatorFloor, KSServiceCallback callback) {
        mElevatorBuilding = elevatorBuilding;
        mElevatorFloor = elevatorFloor;
        mCallback = new WeakReference<>(callback);

        // Read once at construction; execute tests this snapshot and does not read the stored
        // token again.
        mSecurityToken = Utils.getSecurityTokenFromPreference();
        KSLogger.d(KSSetElevatorPreferencesApi.class, TAG, "Security token available: " + !TextUtils.isEmpty(mSecurityToken));

        KSRequestProvider requestProvider = new KSRequestProvider();
        requestProvider.setUrl("https://www.access-service.example/SdkService/api/SetDefaultFloor");
        requestProvider.setHeaders(getHeaders());
        requestProvider.setBody(createRequest(mElevatorBuilding, mElevatorFloor));
        requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
        requestProvider.setResponseClass(KSBaseNetworkResponse.class);
        // This instance is handed to the request in both listener positions; onResponse and
        // onError below are the overrides that receive its outcome.
        mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
    }

    public void execute() {
        // Token is checked before the network, so a missing token is reported even when offline;
        // both errors still reach the caller asynchronously through sendResponse.
        if (mSecurityToken.equals("")) {
            prepareAndSendResponse(Utils.prepareError(9003), null);
        } else if (!Utils.isNetworkAvailable()) {
            prepareAndSendResponse(Utils.prepareError(9000), null);
        } else {
            // Validation opens the database, so it runs on a new thread rather than on the
            // caller's thread.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (validateData()) {
                        if (mGsonRequest != null) {
                            mGsonRequest.execute();
                        }
                    } else {
                        // Invalid building or floor data is reported with a localized message and
                        // the request is never sent.
                        prepareAndSendResponse(
                                Utils.prepareError(9004,
                                        DallanexManager.getInstance().getAppContext().
                                                getString(R.string.error_validation_elevator_preference_invalid_data)), null);
                    }
                }
            };
            Thread thread = new Thread(runnable);
            thread.start();
        }
    }

    /**
     * Returns true only when both ids are present, the database opens, both tables are non-empty,
     * the building id exists and some floor row matches both ids. For building B1 and floor F2, a
     * row F2 under B3 does not count; F2 must be stored under B1.
     */
    private boolean validateData() {
        boolean isValid = false;

        if (mElevatorBuilding != null && mElevatorFloor != null
                && mElevatorBuilding.getBuildingId() != null && mElevatorFloor.getFloorId() != null) {

            KSAppDatabase db = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getAppContext());
            if (db != null) {
                List<KSElevatorFloorData> elevatorFloorDataList = KSDatabaseUtil.getElevatorFloorData(db);
                List<KSElevatorBuildingData> elevatorBuildingDataList = KSDatabaseUtil.getElevatorBuildingData(db);

                if (elevatorBuildingDataList != null && elevatorBuildingDataList.size() > 0
                        && elevatorFloorDataList != null && elevatorFloorDataList.size() > 0) {
                    boolean buildingFound = false;
                    for (KSElevatorBuildingData building : elevatorBuildingDataList) {
                        if (building.getBuildingId().equals(mElevatorBuilding.getBuildingId())) {
                            buildingFound = true;
                            break;
                        }
                    }

                    if (buildingFound) {
                        for (KSElevatorFloorData floor : elevatorFloorDataList) {
                            if (floor.getFloorId().equals(mElevatorFloor.getFloorId()) && floor.getBuildingId().equals(mElevatorBuilding.getBuildingId())) {
                                isValid = true;
                                break;
                            }
                        }
                    }
                }
            }
            // Reached whenever both ids were present, whatever the lookup found.
            KSDatabaseUtil.closeDatabase(db);
        }
        return isValid;
    }

    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        // The cast matches the response class set on the request provider in the constructor.
        KSBaseNetworkResponse baseNetworkResponse = (KSBaseNetworkResponse) response;

        if (baseNetworkResponse.isSuccess()) {
            String successMessage;
            // The server's message is preferred; an empty or null one falls back to the bundled
            // success text.
            if (!TextUtils.isEmpty(baseNetworkResponse.getMessage())) {
                successMessage = baseNetworkResponse.getMessage();
            } else {
                successMessage = DallanexManager.getInstance().getAppContext().getString(R.string.message_set_elevator_preference_success);
            }
            prepareAndSendResponse(null, successMessage);
        } else {
            KSError error;
            // A failure keeps the server's message in the error when there is one, and logs it.
            if (!TextUtils.isEmpty(baseNetworkResponse.getMessage())) {
                error = Utils.prepareError(
                        9002,
                        baseNetworkResponse.getMessage());
                KSLogger.i(KSSetElevatorPreferencesApi.class, TAG, baseNetworkResponse.getMessage());

            } else {
                error = Utils.prepareError(
                        9002);
            }
            prepareAndSendResponse(error, null);
        }
    }

    /**
     * The body carries only the two ids; names and other fields are not sent.
     */
    private KSSetElevatorPreferenceRequest createRequest(KSElevatorBuilding building, KSElevatorFloor floor) {
        KSSetElevatorPreferenceRequest setElevatorPreferenceRequest = new KSSetElevatorPreferenceRequest();
        setElevatorPreferenceRequest.setBuildingId(building.getBuildingId());
        setElevatorPreferenceRequest.setFloorId(floor.getFloorId());
        return setElevatorPreferenceRequest;
    }

    /**
     * A null error means success: only then is local storage updated before the reply, while
     * errors are sent at once.
     */
    private void prepareAndSendResponse(KSError error, String successMessage) {
        KSSetElevatorFloorPreferenceResponse setElevatorFloorPreferenceResponse = new KSSetElevatorFloorPreferenceResponse();
        if (error == null) {
            saveDefaultFloorPreferenceDataAsync(setElevatorFloorPreferenceResponse, successMessage);
        } else {
            setElevatorFloorPreferenceResponse.setError(error);
            sendResponse(setElevatorFloorPreferenceResponse);
        }
    }

    /**
     * Runs on its own thread because it writes and reads the database. The reply data holds a
     * freshly rebuilt building, with its floors reread from storage, together with the success
     * message.
     */
    private void saveDefaultFloorPreferenceDataAsync(KSSetElevatorFloorPreferenceResponse setElevatorFloorPreferenceResponse, String successMessage) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                KSAppDatabase db = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getAppContext());

                // The default floor is written before the building and its floors are read back,
                // so the rebuilt building already shows the new default.
                updateDatabase(db);

                KSElevatorBuildingData buildingData =
                        KSDatabaseUtil.getElevatorBuildingDataByBuildingId(db, mElevatorBuilding.getBuildingId());
                List<KSElevatorFloorData> elevFloorDataList =
                        KSDatabaseUtil.getElevatorFloorsByBuildingID(db, mElevatorBuilding.getBuildingId());

                KSElevatorBuilding elevatorBuilding =
                        KSBLEServiceHelper.getElevatorBuildingInstance(buildingData, elevFloorDataList);

                // Closed only after every read for the rebuilt building has finished.
                KSDatabaseUtil.closeDatabase(db);

                KSSetElevatorFloorPreferenceData setElevatorFloorPreferenceData = new KSSetElevatorFloorPreferenceData();
                setElevatorFloorPreferenceData.setElevatorBuilding(elevatorBuilding);
                setElevatorFloorPreferenceData.setSuccessMessage(successMessage);

                setElevatorFloorPreferenceResponse.setData(setElevatorFloorPreferenceData);
                sendResponse(setElevatorFloorPreferenceResponse);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Every result, whichever thread produced it, is delivered on the main thread.
     */
    private void sendResponse(final KSSetElevatorFloorPreferenceResponse setElevatorFloorPreferenceResponse) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                KSServiceCallback callback = mCallback.get();
                if (callback != null) {
                    callback.onResponse(setElevatorFloorPreferenceResponse);
                }
            }
        };
        handler.post(runnable);
    }

    /**
     * Writes the new default floor, then refreshes the in-memory model only after initialization
     * is done: the building list is rebuilt from subscriptions, buildings and floors and applied
     * to the known readers, so they use the new default.
     */
    private void updateDatabase(KSAppDatabase db) {
        KSDatabaseUtil.updateDatabaseForDefaultFloor(db, mElevatorBuilding.getBuildingId(), mElevatorFloor.getFloorId());
        if (KSBLEServiceDataModel.getInstance().isIsInitializationDone()) {
            List<KSElevatorBuilding> elevBuildingList =
                    KSBLEServiceHelper.getElevatorBuildings(
                            KSDatabaseUtil.getReaderInstSubscriptions(db),
                            KSDatabaseUtil.getElevatorBuildingData(db),
                            KSDatabaseUtil.getElevatorFloorData(db));
            KSBLEServiceDataModel.getInstance().setElevatorBuildingList(elevBuildingList);
            KSBLEServiceHelper.setElevatorBuildingDataForReader(
                    KSBLEServiceDataModel.getInstance().getBLEReaderList(),
                    elevBuildingList);
        }
    }
}
