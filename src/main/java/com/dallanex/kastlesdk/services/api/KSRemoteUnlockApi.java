/*
 * Sends a remote door-unlock POST for one reader and, when the reader's remote unlock mode is 1,
 * first requires the user's current location to fall within the reader's building geofence.
 * executeRequest checks the remote-unlock preference and the network, then reads reader data (plus
 * building location for mode 1) from the local database on a background thread. If that data is
 * incomplete, it fetches readers from the server through KSFetchReadersAPI, whose result returns
 * to onResponse(KSServiceResponse) and triggers a second database read. Mode 1 then checks
 * permissions and the location provider, requests a location under a 10-second timer and compares
 * distances before posting; other modes post at once. Server results reach the caller directly
 * through prepareAndSendResponse, while pre-request failures go through sendResponse, which
 * reports only once and on the main thread.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.ble.util.KSPermissionUtil;
import com.dallanex.kastlesdk.location.KSLocationCallback;
import com.dallanex.kastlesdk.location.KSLocationManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSRemoteUnlockNetworkRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSRemoteUnlockNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSRemoteUnlock;
import com.dallanex.kastlesdk.services.api.model.response.KSFetchReaderDataResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSRemoteUnlockResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class represents the remote unlock api
 */
public class KSRemoteUnlockApi extends KSVolleyBaseNetworkAPI implements KSServiceCallback {

    private static final String TAG = KSRemoteUnlockApi.class.getName();

    /**
     * Built only when a security token is stored; otherwise it stays null and executeRequest sends
     * nothing after passing its checks.
     */
    private KSGsonRequest<KSRemoteUnlockNetworkResponse, KSRemoteUnlockNetworkRequest> mGsonRequest;
    private KSServiceCallback mCallback;
    private KSRemoteUnlock mRemoteUnlock;
    private Location mCurrentLocation;
    /**
     * Set by the first sendResponse call and never reset, so one instance reports at most one
     * pre-request failure and serves a single request.
     */
    private boolean mIsResponseSend;
    /**
     * Makes the geofence comparison run only once, even if several location updates or calls race
     * into checkOfUserLocationInRange.
     */
    private boolean mIsGeofenceLocationHandled;
    private KSLocationCallback mLocationCallback;
    /**
     * Filled by loadDataFromDatabase; it is null when the reader id is not in the database.
     */
    private KSReaderNetworkData mReaderData;
    /**
     * Loaded only when the reader's remote unlock mode is 1, so it stays null for other modes.
     */
    private KSBuildingLocationNetworkData mBuildingLocationData;
    private KSLocationManager mLocationManager;
    /**
     * Timeout for the location request; the location callback cancels it and sets it to null once
     * a fix arrives.
     */
    private Timer mLocationTimer;

    /**
     * Constructor.
     *
     * @param remoteUnlock remoteUnlock data
     * @param callback     callback
     */
    public KSRemoteUnlockApi(KSRemoteUnlock remoteUnlock, KSServiceCallback callback) {
        mCallback = callback;
        mRemoteUnlock = remoteUnlock;

        String securityToken = Utils.getSecurityTokenFromPreference();
        // With no token, error 9003 goes to the callback from inside the constructor, before the
        // caller has the object, and no request is built.
        if (!securityToken.equals("")) {
            KSRequestProvider requestProvider = new KSRequestProvider<>();
            requestProvider.setUrl("https://www.service.example/sdk/api/UnlatchDoor");
            requestProvider.setHeaders(getHeaders());
            // The body is captured now from the caller's data and stored preferences, so later
            // preference changes are not sent.
            requestProvider.setBody(prepareRequest(remoteUnlock));
            requestProvider.setMethodType(KSServiceConstants.MethodType.POST);
            requestProvider.setResponseClass(KSRemoteUnlockNetworkResponse.class);
            // This instance is passed as both listeners, so results come back through
            // onResponse(Object) and onError.
            mGsonRequest = new KSGsonRequest<>(requestProvider, this, this);
        } else {
            prepareAndSendResponse(Utils.prepareError(9003), null);
        }
    }


    /**
     * Method to execute remote unlock API.
     */
    public void executeRequest() {
        // Checks run in order: remote unlock enabled, then network, then a built request; only the
        // first failing check is reported.
        if (KSAppPreference.isRemoteUnlockEnabled()) {
            if (Utils.isNetworkAvailable()) {
                if (mGsonRequest != null) {
                    // The unlock is not sent here; it goes through the reader lookup and, for mode
                    // 1, the geofence check first.
                    fetchReaderSpecificData();
                }
            } else {
                prepareAndSendResponse(Utils.prepareError(9000), null);
            }
        } else {
            KSError error = new KSError();
            error.setCode(9005);
            // Code 9005 carries a localized description instead of one from Utils.prepareError.
            error.setDescription(DallanexManager.getInstance().getAppContext().getString(R.string.remote_unlock_error_message));
            prepareAndSendResponse(error, null);
        }
    }

    /**
     * Method called on error response of web service.
     *
     * @param error - error object
     */
    @Override
    protected void onError(KSError error) {
        prepareAndSendResponse(error, null);
    }

    /**
     * Method called on success response of web service.
     *
     * @param response remote unlock response
     */
    @Override
    public void onResponse(Object response) {
        super.onResponse(response);
        // The cast assumes the request was built with KSRemoteUnlockNetworkResponse as its
        // response class, as the constructor sets.
        KSRemoteUnlockNetworkResponse remoteUnlockNetworkResponse = (KSRemoteUnlockNetworkResponse) response;
        if (remoteUnlockNetworkResponse.isSuccess()) {
            prepareAndSendResponse(null, null);
        } else {
            // Runs before the failure is reported and acts only for error code 10001.
            syncPKOCKeysOnValidationFailure(remoteUnlockNetworkResponse.getErrorCode());
            if (!TextUtils.isEmpty(remoteUnlockNetworkResponse.getMessage())) {
                // A server message, when present, becomes the description of error 9002 and is
                // also logged.
                prepareAndSendResponse(Utils.prepareError(9002, remoteUnlockNetworkResponse.getMessage()), null);
                KSLogger.i(KSRemoteUnlockApi.class, TAG, remoteUnlockNetworkResponse.getMessage());
            } else {
                prepareAndSendResponse(Utils.prepareError(9002), null);
            }
        }
    }

    /**
     * Helper method to prepare response and send response to caller.
     *
     * @param error error object
     * @param data remote unlock response
     */
    private void prepareAndSendResponse(KSError error, Object data) {
        // Delivers on whatever thread calls it, without the once-only guard that sendResponse
        // applies.
        KSRemoteUnlockResponse remoteUnlockResponse = new KSRemoteUnlockResponse();
        remoteUnlockResponse.setData(data);
        remoteUnlockResponse.setError(error);
        mCallback.onResponse(remoteUnlockResponse);
    }


    /**
     * Method to prepare remote unlock network request.
     *
     * @param remoteUnlock remote unlock
     * @return instance of remote unlock network request.
     */
    private KSRemoteUnlockNetworkRequest prepareRequest(KSRemoteUnlock remoteUnlock) {
        KSRemoteUnlockNetworkRequest remoteUnlockNetworkRequest = new KSRemoteUnlockNetworkRequest();
        // Reader identifiers come from the caller's request; the cardholder and card fields come
        // from stored preferences.
        remoteUnlockNetworkRequest.setReaderId(remoteUnlock.getReaderId());
        remoteUnlockNetworkRequest.setReaderDesignator(remoteUnlock.getReaderDesignator());
        remoteUnlockNetworkRequest.setFirstName(KSAppPreference.getFirstName());
        remoteUnlockNetworkRequest.setLastName(KSAppPreference.getLastName());
        remoteUnlockNetworkRequest.setExternalNumber(KSAppPreference.getExternalNumber());
        remoteUnlockNetworkRequest.setCardId(KSAppPreference.getCardId());
        return remoteUnlockNetworkRequest;
    }

    /**
     * Method to trigger api response.
     *
     * @param error error object
     */
    private synchronized void sendResponse(final KSError error) {
        // Because the method is synchronized and checks the flag, the first of the timeout, range
        // check or fetch failure wins, and later calls are dropped.
        if (!mIsResponseSend) {
            // Stops the location manager and timer so no further location work runs after a result
            // is reported.
            cancelLocationUpdates();
            mIsResponseSend = true;
            // Posting to the main looper puts the callback on the main thread even when this runs
            // on the worker thread or the Timer thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    KSRemoteUnlockResponse remoteUnlockResponse = new KSRemoteUnlockResponse();
                    remoteUnlockResponse.setData(null);
                    remoteUnlockResponse.setError(error);
                    mCallback.onResponse(remoteUnlockResponse);
                }
            });
        }
    }

    /**
     * Method to return KSError object.
     *
     * @param errorMessage error message string
     * @param errorCode error code
     * @return KSError object
     */
    private KSError getInvalidRequestError(String errorMessage, int errorCode) {
        KSError error = new KSError();
        error.setCode(errorCode);
        error.setDescription(errorMessage);
        return error;
    }

    /**
     * Method to handle remote unlock using geofence location feature.
     */
    private void handleRemoteUnlockWithGeofence() {
        Context context = DallanexManager.getInstance().getAppContext();
        // Permission is checked before the provider; both failures use code 9006 with different
        // descriptions.
        if (KSPermissionUtil.hasLocationFeaturePermissions(context)) {
            if (KSBLEUtil.isLocationProviderEnabled(context)) {
                //Get user location for this
                getCurrentLocation();
            } else {
                sendResponse(getInvalidRequestError(context.getString(R.string.error_message_location_not_enabled), 9006));
            }
        } else {
            sendResponse(getInvalidRequestError(context.getString(R.string.error_message_location_permission_not_granted), 9006));
        }
    }

    /**
     * Method to fetch current location of user.
     */
    private void getCurrentLocation() {
        // The callback cancels the timer and clears the manager before the range check, so the
        // timeout cannot report after a fix arrives.
        mLocationCallback = new KSLocationCallback() {
            @Override
            public void onLocationUpdate(Location location) {
                KSLogger.i(null, TAG, "Location Retrieved");
                mCurrentLocation = location;

                //stop location updates
                if (mLocationTimer != null) {
                    mLocationTimer.cancel();
                }
                mLocationManager = null;
                mLocationTimer = null;

                checkOfUserLocationInRange();
            }
        };
        mLocationManager = new KSLocationManager(mLocationCallback);
        // The result arrives asynchronously through mLocationCallback, not as a return value.
        mLocationManager.getLastLocation();

        // In case location is not detected in 10 seconds.
        mLocationTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; if a response was already sent, sendResponse
                // ignores this error.
                mLocationTimer.cancel();
                if (mLocationManager != null) {
                    mLocationManager.stopLocationUpdates();
                }
                //Failed to detect location
                sendResponse(getInvalidRequestError(DallanexManager.getInstance().getAppContext().getString(R.string.error_message_location_not_detected), 9006));
            }
        };

        // Delay in milliseconds, so the timeout fires 10 seconds after the location request
        // starts.
        mLocationTimer.schedule(timerTask, 10000);
    }

    /**
     * Method to stop location updates.
     */
    private void cancelLocationUpdates() {
        if (mLocationManager != null) {
            mLocationManager.stopLocationUpdates();
        }
        if (mLocationTimer != null) {
            mLocationTimer.cancel();
        }
    }

    /**
     * Method to fetch reader specific data from database or from web service.
     */
    private void fetchReaderSpecificData() {

        // Database reads happen off the caller's thread, and the geofence path or the API call
        // then starts from this new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadDataFromDatabase();

                if (isValidData()) {
                    // Mode 1 selects the geofence path; any other value sends the unlock at once.
                    if (mReaderData.getRemoteUnlockMode().intValue() == 1) {
                        handleRemoteUnlockWithGeofence();
                    } else {
                        invokeAPI();
                    }
                } else {
                    // Incomplete local data triggers a server fetch whose result comes back
                    // through onResponse(KSServiceResponse).
                    fetchReadersDataFromServer();
                }

            }
        }).start();
    }

    /**
     * Method to check that building geofence exists for which user is trying to unlock reader
     * and check whether user is in the range of its geofence or not.
     */
    private synchronized void checkOfUserLocationInRange() {
        KSLogger.d(null, TAG, "executing checkOfUserLocationInRange");
        // All three data fields must be set; the flag is set before branching, so a repeated call
        // cannot send a second request or error.
        if (!mIsGeofenceLocationHandled && mBuildingLocationData != null && mReaderData != null && mCurrentLocation != null) {
            KSLogger.d(null, TAG, "executing checkOfUserLocationInRange with valid data");
            mIsGeofenceLocationHandled = true;
            if (mBuildingLocationData.getLatitude() != null && mBuildingLocationData.getLongitude() != null) {
                // Radius in meters, defaulting to 333 when the building has no Android radius.
                int radius = 333;
                if (mBuildingLocationData.getAndroidRadius() != null) {
                    radius = mBuildingLocationData.getAndroidRadius().intValue();
                }
                Location buildingLocation = new Location("");
                buildingLocation.setLatitude(mBuildingLocationData.getLatitude());
                buildingLocation.setLongitude(mBuildingLocationData.getLongitude());

                // Example: with radius 333, a distance of 250 sends the unlock, while 400 reports
                // the out-of-range error 9006.
                int difference = getRadiusBetweenLocations(mCurrentLocation, buildingLocation);
                KSLogger.i(null, TAG, "Difference between current user location & Building Location "
                        + mBuildingLocationData.getBuildingId() + " is - " + difference + " meters.");
                // The comparison is inclusive, so a distance exactly equal to the radius still
                // counts as in range.
                if (difference <= radius) {
                    invokeAPI();
                } else {
                    sendResponse(getInvalidRequestError(DallanexManager.getInstance().getAppContext().getString(R.string.error_message_remote_unlock_user_not_in_range_of_building), 9006));
                }
            } else {
                sendResponse(getInvalidRequestError(DallanexManager.getInstance().getAppContext().getString(R.string.error_message_remote_unlock_data_not_found), 9006));
            }
        }
    }

    /**
     * Method to trigger remote unlock service.
     */
    private void invokeAPI() {
        mGsonRequest.execute();
    }

    /**
     * Method to return distance between two locations.
     *
     * @param location1 first location
     * @param location2 second location
     * @return distance in meters.
     */
    private int getRadiusBetweenLocations(Location location1, Location location2) {
        // distanceTo returns meters as a float, and the cast truncates it, so 333.9 becomes 333
        // and passes a 333 radius.
        return (int) location1.distanceTo(location2);
    }

    /**
     * Method to fetch reader specific data for given readerID from web service
     * to perform remote unlock.
     */
    private void fetchReadersDataFromServer() {
        KSFetchReadersAPI ksFetchReadersAPI = new KSFetchReadersAPI(KSRemoteUnlockApi.this);
        ksFetchReadersAPI.executeRequest();
    }

    @Override
    public void onResponse(KSServiceResponse response) {
        // Responses of any other type are ignored, and no result is sent for them.
        if (response instanceof KSFetchReaderDataResponse) {
            KSFetchReaderDataResponse kSFetchReaderDataResponse = (KSFetchReaderDataResponse) response;
            if (kSFetchReaderDataResponse.isSuccess() && kSFetchReaderDataResponse.getData() != null) {
                // Reloads from the database instead of reading the response data, so it relies on
                // the fetch having stored the readers locally.
                loadDataFromDatabase();
                if (isValidData()) {
                    if (mReaderData.getRemoteUnlockMode().intValue() == 1) {
                        handleRemoteUnlockWithGeofence();
                    } else {
                        invokeAPI();
                    }
                } else {
                    Context context = DallanexManager.getInstance().getAppContext();
                    sendResponse(getInvalidRequestError(context.getString(R.string.error_message_remote_unlock_data_not_found), 9006));
                }
            } else {
                // The fetch error is forwarded as is; without one, a generic 9001 error is built.
                if (kSFetchReaderDataResponse.getError() != null) {
                    sendResponse(kSFetchReaderDataResponse.getError());
                } else {
                    KSError ksdkError = new KSError();
                    ksdkError.setCode(9001);
                    ksdkError.setDescription("An error occurred, please try again.");
                    sendResponse(ksdkError);
                }
            }
        }
    }

    /**
     * Method to fetch reader specific data from database to perform remote unlock.
     */
    private void loadDataFromDatabase() {
        KSAppDatabase appDatabase = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getAppContext());
        // A fresh database instance is opened for each load and closed at the end.
        mReaderData = KSDatabaseUtil.getReaderDataByReaderId(appDatabase, mRemoteUnlock.getReaderId());
        if (mReaderData != null) {
            if (mReaderData.getRemoteUnlockMode().intValue() == 1) {
                mBuildingLocationData = KSDatabaseUtil.getBuildingLocationByBuildingId(appDatabase, mReaderData.getBuildingId());
            }
        }
        appDatabase.close();
    }

    /**
     * Method to check data lies in the database is valid or not.
     * If data of GEO fencing mode is present than only it will return true.
     *
     * @return true or false
     */
    private boolean isValidData() {
        // Mode 1 counts as valid only when building location data is also present; any other mode
        // needs only the reader data.
        if (mReaderData != null) {
            if (mReaderData.getRemoteUnlockMode().intValue() == 1) {
                return mBuildingLocationData != null;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Helper method to sync pkoc keys.
     *
     * @param errorCode error code
     */
    private void syncPKOCKeysOnValidationFailure(final Integer errorCode) {
        if (errorCode != null) {
            // Only code 10001 marks PKOC key syncing as pending, resets the reader refresh time
            // and schedules the credential update service, on a separate thread so the response
            // path is not held up.
            if (errorCode.intValue() == 10001) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        KSAppPreference.setPKOCKeySyncingPending(true);
                        KSAppPreference.resetReaderRefreshTime();
                        KSBLEUtil.scheduleUpdatePKOCCredentialsService();
                    }
                }).start();
            }
        }
    }
}
