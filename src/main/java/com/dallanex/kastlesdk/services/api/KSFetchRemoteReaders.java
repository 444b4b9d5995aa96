package com.dallanex.kastlesdk.services.api;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.ble.util.KSPermissionUtil;
import com.dallanex.kastlesdk.location.KSLocationCallback;
import com.dallanex.kastlesdk.location.KSLocationManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSFetchReaderDataResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSReader;
import com.dallanex.kastlesdk.services.api.model.response.KSReadersData;
import com.dallanex.kastlesdk.services.api.model.response.KSReadersResponse;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fetches readers eligible for remote unlock, filtering Geofence based readers by the user's current location.
 */
public class KSFetchRemoteReaders implements KSServiceCallback {

    private static final String TAG =  KSFetchRemoteReaders.class.getName();
    private KSServiceCallback mCallback;
    private List<KSReader> mReaderList; //List of All Eligible Readers.
    private List<KSReaderNetworkData>  mGeofenceRemoteUnlockReaderList; //List of All Readers that are under Geofence Based Remote Unlock Mode.
    private List<KSReaderNetworkData> mNonGeofenceRemoteUnlockReaderList; //List of All Readers that are under Forced Remote Unlock Mode.
    private List<KSReaderNetworkData> mReaderNetworkList; //List of All Readers Locally Fetched.
    private List<KSBuildingLocationNetworkData> mBuildingLocations; //List of All Buildings Fetched
    /**
     * Set once a response has been posted. Every later sendResponse call becomes a no-op, so the
     * caller gets exactly one callback.
     */
    private boolean mIsResponseSend;
    private boolean mReadersDataLoaded;
    private boolean mIsGeofenceRemoteUnlockModeAtReaderLevel;
    private boolean mIsReadersFiltered;
    private KSLocationManager mLocationManager;
    private KSLocationCallback mLocationCallback;
    private Location mCurrentLocation; //User's Current Location
    private boolean mIsLocationRetried;
    private boolean mIsLocationNotDetermined;
    private boolean mIsLocationPermissionEnabled;
    private boolean mIsLocationServiceEnabled;
    private Timer mLocationTimer;

    public KSFetchRemoteReaders(KSServiceCallback callback) {
        mCallback = callback;
        mReaderList = new ArrayList<>();
        // Read once here, so a preference change after construction does not affect this instance.
        mIsGeofenceRemoteUnlockModeAtReaderLevel = KSAppPreference.getGeofenceBasedRemoteUnlockOnReaderGroup();
    }

    /**
     * Both failure checks run before any work starts: an empty stored token gives 9003 and
     * disabled remote unlock gives 9005. In geofence mode the location request starts before the
     * reader load, so the two run in parallel and the response waits for both.
     */
    public void execute() {
        if (Utils.getSecurityTokenFromPreference().equals("")) {
            KSError error = new KSError();
            error.setCode(9003);
            error.setDescription("Authentication failed.");
            sendResponse(error);
        } else {
                if (KSAppPreference.isRemoteUnlockEnabled()) {
                        if (mIsGeofenceRemoteUnlockModeAtReaderLevel) {
                            fetchCurrentLocation();
                        }
                        fetchReadersData();
                } else {
                    sendResponse(getInvalidRequestError(DallanexManager.getInstance().getAppContext().getString(R.string.remote_unlock_error_message), 9005));
                }
        }
    }

    /**
     * Fetch User's current location and check all permissions required to fetch user's location.
     */
    private void fetchCurrentLocation() {
        // If the permission or the location provider is missing, the matching flag stays false and
        // no location is requested. sendResponse then falls back to forced readers only, and the
        // error text names the missing piece.
        Context context = DallanexManager.getInstance().getAppContext();
        if (KSPermissionUtil.hasLocationFeaturePermissions(context)) {
            mIsLocationPermissionEnabled = true;
            if (KSBLEUtil.isLocationProviderEnabled(context)) {
                mIsLocationServiceEnabled = true;
                getCurrentLocation();
            }
        }
    }

    /**
     * Get Error Object for case when data is Invalid
     *
     * @param errorMessage Error Message that needs to be displayed to user
     * @param errorCode    Specific error code for invalid request.
     * @return Error Object with code and description.
     */
    private KSError getInvalidRequestError(String errorMessage, int errorCode) {
        KSError error = new KSError();
        error.setCode(errorCode);
        error.setDescription(errorMessage);
        return error;
    }

    /**
     * Send Response based on case
     *
     * @param serviceError Error Object if any, null for meaning success case
     */
    private synchronized void sendResponse(final KSError serviceError) {
        if (!mIsResponseSend) {
            if (serviceError == null) {
                // Filtering happens at most once, even though several sources call this method.
                if (mReadersDataLoaded && !mIsReadersFiltered) {
                    filterSupportedRemoteUnlockReaders(mReaderNetworkList);
                }
                if (mIsGeofenceRemoteUnlockModeAtReaderLevel) {
                    if (!isLocationServiceEnabled() || mIsLocationNotDetermined) {
                        List<KSReader> ksReaders = prepareReaderList(mNonGeofenceRemoteUnlockReaderList);
                        if (ksReaders != null) {
                            mReaderList.addAll(ksReaders);
                        }
                    } else {
                        // Returning without setting mIsResponseSend keeps the response pending.
                        // Whichever of location or reader data arrives later calls this method
                        // again, and so does the timeout.
                        if (!shouldSendResponseInGeofenceRemoteUnlocking()) {
                            return;
                        }
                    }
                } else {
                    List<KSReader> ksReaders = prepareReaderList(mNonGeofenceRemoteUnlockReaderList);
                    if (ksReaders != null) {
                        mReaderList.addAll(ksReaders);
                    }
                }
            }
            // On an error no further location result is needed, so the updates and the pending
            // timeout are stopped.
            if (serviceError != null && mIsGeofenceRemoteUnlockModeAtReaderLevel) {
                cancelLocationUpdates();
            }
            mIsResponseSend = true;
            // The callback always runs on the main thread. The error is computed there after
            // mReaderList has been filled.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    KSReadersResponse response = new KSReadersResponse();
                    KSReadersData data = new KSReadersData();
                    data.setReadersDataList(mReaderList);
                    response.setData(data);
                    if (serviceError != null) {
                        response.setError(serviceError);
                    }
                    else {
                        response.setError(checkDataAvailableForRemoteUnlock()); //Check data availability after all records fetched from servers and also permissions availability.
                    }
                    mCallback.onResponse(response); //Send Response message
                }
            });
        }
    }

    /**
     * Check Remote Unlock Data is valid or not.
     */
    private KSError checkDataAvailableForRemoteUnlock() {
        // An empty list always yields a 9006 error. The message is chosen in this order:
        // permission missing, then provider off, then location not determined, then a generic
        // no-data message. A non-empty list returns null.
        KSError error = null;
        if (mReaderList == null || mReaderList.isEmpty()) {
            if (mIsGeofenceRemoteUnlockModeAtReaderLevel) {
                if (!isLocationServiceEnabled()) {
                    if (!mIsLocationPermissionEnabled) {
                        error = getInvalidRequestError(DallanexManager.getInstance().getAppContext().getString(R.string.error_message_location_permission_not_granted), 9006);
                    }
                    else if (!mIsLocationServiceEnabled) {
                        error = getInvalidRequestError(DallanexManager.getInstance().getAppContext().getString(R.string.error_message_location_not_enabled), 9006);
                    }
                } else if (mIsLocationNotDetermined) {
                    error = getInvalidRequestError(DallanexManager.getInstance().getAppContext().getString(R.string.error_message_location_not_detected), 9006);
                }
            }
            if (error == null) {
                error = getInvalidRequestError(DallanexManager.getInstance().getAppContext().getString(R.string.error_message_remote_unlock_data_not_available), 9006);
            }
        }
        return error;
    }

    /**
     * Fetch Readers Data from Database if already Loaded otherwise make NetworkCall. in background Thread.
     */
    private void fetchReadersData() {
        // Runs off the calling thread because it reads the database. Cached data answers at once.
        // Otherwise the network result arrives later through onResponse.
        Runnable fetchReaderThread = new Runnable() {
            @Override
            public void run() {
                loadDataFromDatabase();
                boolean dataFound = false;
                if (isValidData()) {
                    dataFound = true;
                }
                else {
                    fetchReadersDataFromServer();
                }
                if (dataFound) {
                    mReadersDataLoaded = true;
                    sendResponse(null);
                }
            }
        };
        Thread fetchReaderDataThread = new Thread(fetchReaderThread);
        fetchReaderDataThread.start();
    }


    /**
     * Fetch Readers Data from Network Call.
     */
    private void fetchReadersDataFromServer() {
        KSFetchReadersAPI businessLayerService = new KSFetchReadersAPI(this);
        businessLayerService.executeRequest();
    }

    /**
     * Load Data from Database to memory.
     */
    private void loadDataFromDatabase() {
        // Buildings are loaded only in geofence mode, which is the only mode where isValidData
        // checks them. The database is opened and closed on every call.
        KSAppDatabase ksAppDatabase = KSDatabaseUtil.getDatabaseInstance(DallanexManager.getInstance().getAppContext());
        mReaderNetworkList = KSDatabaseUtil.getReadersData(ksAppDatabase);
        if (mIsGeofenceRemoteUnlockModeAtReaderLevel) {
            mBuildingLocations = KSDatabaseUtil.getBuildingLocationsData(ksAppDatabase);
        }
        KSDatabaseUtil.closeDatabase(ksAppDatabase);
    }

    /**
     * Prepare Eligible Reader List.
     *
     * @param readerNetworkDataList Complete Reader List fetched from Network
     */
    private List<KSReader> prepareReaderList(List<KSReaderNetworkData> readerNetworkDataList) {
        // Never returns null: a null input gives an empty list.
        List<KSReader> readers = new ArrayList<>();
        if (readerNetworkDataList != null) {
            for (KSReaderNetworkData readerNetworkData : readerNetworkDataList) {
                KSReader ksReader = new KSReader();
                ksReader.setReaderId(readerNetworkData.getReaderId());
                ksReader.setDescription(readerNetworkData.getDescription());
                ksReader.setReaderDesignator(readerNetworkData.getReaderDesignator());
                ksReader.setReaderType(readerNetworkData.getReaderType());
                ksReader.setReaderModeOfOperation(readerNetworkData.getReaderType());
                readers.add(ksReader);
            }
        }
        return readers;
    }


    /**
     * Start Location Update to get Current Location.
     */
    private void getCurrentLocation() {
        // The first location update cancels the timeout and clears the manager, so the timer task
        // will not stop updates again.
        mLocationCallback = new KSLocationCallback() {
            @Override
            public void onLocationUpdate(Location location) {
                KSLogger.i(null, TAG, "Location Retrieved");
                mCurrentLocation = location;
                if (mLocationTimer != null) {
                    mLocationTimer.cancel();
                }
                mLocationManager = null;
                mLocationTimer = null;
                sendResponse(null); //Send Response after location
            }
        };

        mLocationManager = new KSLocationManager(mLocationCallback);
        mLocationManager.getLastLocation();
        mLocationTimer = new Timer();
        // If no location arrives within the delay, the location is treated as not determined. The
        // response then carries only forced readers.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mLocationTimer.cancel();
                if (mLocationManager != null) {
                    mLocationManager.stopLocationUpdates();
                }
                mIsLocationNotDetermined = true;
                sendResponse(null);
            }
        };
        // 10000 ms, which is 10 seconds.
        mLocationTimer.schedule(timerTask, 10000L);// wait for at least 10 seconds.
    }

    /**
     * Cancel Location Updates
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
     * Get Building List having Geofence as active whose locations are within range of user's current location.
     */
    private List<KSBuildingLocationNetworkData> getInLocationRangeBuildingLocationData() {
        // Returns null when the reader or building data is invalid, and an empty list when no
        // building is in range. Buildings without both coordinates are skipped.
        KSLogger.d(null, TAG, "Getting Building List based on Geofence");
        List<KSBuildingLocationNetworkData> buildingLocationList = null;
        if (isValidData()) {
            buildingLocationList = new ArrayList<>();
            for (KSBuildingLocationNetworkData buildingLocations : mBuildingLocations) {
                int radiusRange = 333; //Default range in meters when the building has no Android radius.
                if (buildingLocations.getLatitude() != null && buildingLocations.getLongitude() != null) {
                    if (buildingLocations.getAndroidRadius() != null) {
                        radiusRange = buildingLocations.getAndroidRadius();
                    }
                    Location buildingLocation = new Location("");
                    buildingLocation.setLatitude(buildingLocations.getLatitude());
                    buildingLocation.setLongitude(buildingLocations.getLongitude());
                    // The distance is truncated to whole meters and the range check is inclusive.
                    // For example, 333.9 m becomes 333 and counts as inside the default 333 m
                    // range.
                    int radiusDifference = getRadiusBetweenLocations(mCurrentLocation, buildingLocation);
                    KSLogger.i(null, TAG, "Difference between current user location & Building Location " + buildingLocations.getBuildingId() + " is - " + radiusDifference + " meters.");
                    if (radiusDifference <= radiusRange) {
                        buildingLocationList.add(buildingLocations);
                    }
                }
            }
            KSLogger.d(null, TAG, "Building List Size based on Geofence : " + buildingLocationList.size());
        }
        return buildingLocationList;
    }

    /**
     * Check whether Reader List should be sent or not based on Buildings locations under range of user's current location.
     *
     * @return True Response should be send, otherwise false.
     */
    private boolean shouldSendResponseInGeofenceRemoteUnlocking() {
        // Needs both a location and loaded reader data. Until both are present the response stays
        // pending.
        if (mCurrentLocation != null && mReadersDataLoaded) {
            List<KSBuildingLocationNetworkData> buildingLocations = getInLocationRangeBuildingLocationData();
            // When no building is in range, one retry with a fresh location is made and the
            // response is held. On the second empty result it goes out with forced readers only.
            if (!isGetLocationShouldBeRetried(buildingLocations)) {
                List<KSReader> buildingBasedReadersList = getGeofenceBasedReaders(buildingLocations);
                if (buildingBasedReadersList != null) {
                    mReaderList.addAll(buildingBasedReadersList);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieve Geofence based Readers based on building id.
     *
     * @param buildingLocations Buildings Geofence based List.
     * @return List of GeofenceReaders based on buildings list.
     */
    private List<KSReader> getGeofenceBasedReaders(List<KSBuildingLocationNetworkData> buildingLocations) {
        // A geofence reader is kept when its building id matches any in-range building. The break
        // keeps each reader from being added twice. Forced readers are always appended after the
        // geofence readers.
        KSLogger.d(null, TAG, "Getting Readers List based on Geofence Building");
        List<KSReaderNetworkData> buildingBasedGeofenceReaderList = new ArrayList<>();
        if (isValidData()) {
            if (buildingLocations.size() > 0) {
                for (KSReaderNetworkData readerNetworkData : mGeofenceRemoteUnlockReaderList) {
                    int readerBuildingId = readerNetworkData.getBuildingId();
                    for (KSBuildingLocationNetworkData buildingLocationNetworkData : buildingLocations) {
                        if (buildingLocationNetworkData.getBuildingId().equals(readerBuildingId)) {
                            buildingBasedGeofenceReaderList.add(readerNetworkData);
                            break;
                        }
                    }
                }
            }
            for (KSReaderNetworkData notgeofenceReaderNetworkData : mNonGeofenceRemoteUnlockReaderList) {
                buildingBasedGeofenceReaderList.add(notgeofenceReaderNetworkData);
            }
        }
        return prepareReaderList(buildingBasedGeofenceReaderList);
    }

    /**
     * Get Radius between two locations in Meters.
     *
     * @param currentLocation  User's Current location.
     * @param buildingLocation Building's Current location.
     * @return Radius between two location.
     */
    private int getRadiusBetweenLocations(Location currentLocation, Location buildingLocation) {
        return (int) currentLocation.distanceTo(buildingLocation);
    }

    /**
     * Check whether Reader data and Building Data is valid or not
     *
     * @return True if data valid otherwise false
     */
    private boolean isValidData() {
        if (mReaderNetworkList != null && mReaderNetworkList.size() > 0) {
            if (mIsGeofenceRemoteUnlockModeAtReaderLevel) {
                return mBuildingLocations != null && mBuildingLocations.size() > 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Check whether there is a need to retry Geofence location after first failure.
     *
     * @param buildingLocations List of Buildings Geofence based List.
     * @return True For location update retry otherwise false.
     */
    private boolean isGetLocationShouldBeRetried(List<KSBuildingLocationNetworkData> buildingLocations) {
        // A null list, meaning invalid data, never triggers a retry. Only an empty list triggers
        // one, and only once per instance.
        if (buildingLocations != null && buildingLocations.size() == 0 && !mIsLocationRetried) {
            KSLogger.i(null, TAG, "Retry for location validity as no buildings are in user location range.");
            mIsLocationRetried = true;
            mCurrentLocation = null;
            getCurrentLocation();
            return true;
        }
        return false;
    }
    /**
     * Implementing service callback
     *
     * @param response Result of fetching readers data
     */
    @Override
    public void onResponse(KSServiceResponse response) {
        if (response instanceof KSFetchReaderDataResponse) {
            KSFetchReaderDataResponse businessLayerResponse = ((KSFetchReaderDataResponse) response);
            // On success the data is read back from the database rather than from the response
            // body. If it is still invalid, a success is sent anyway, and it ends as a 9006 error
            // because the list is empty.
            if (businessLayerResponse.isSuccess() && businessLayerResponse.getData() != null) {
                loadDataFromDatabase();
                if (isValidData()) {
                    mReadersDataLoaded = true;
                }
                sendResponse(null);
            } else {
                if (businessLayerResponse.getError() != null) {
                    sendResponse(businessLayerResponse.getError());
                } else {
                    // This is the fallback when the failed response carries no error of its own.
                    KSError error = new KSError();
                    error.setCode(9001);
                    error.setDescription("An error occurred, please try again.");
                    sendResponse(error);
                }
            }
        }
    }

    /**
     * Filter Readers based on Remote Unlock Mode and Authorization..
     *
     * @param mReaderDataList Reader Data List form Service.
     */
    private void filterSupportedRemoteUnlockReaders(List<KSReaderNetworkData> mReaderDataList) {
        // The lists are created only when the input is non-empty. With empty input they stay null,
        // which prepareReaderList accepts.
        if (mReaderDataList != null && mReaderDataList.size() > 0) {
            for (KSReaderNetworkData readerNetworkData : mReaderDataList) {
                if (mGeofenceRemoteUnlockReaderList == null) {
                    mGeofenceRemoteUnlockReaderList = new ArrayList<>();
                }
                if (mNonGeofenceRemoteUnlockReaderList == null) {
                    mNonGeofenceRemoteUnlockReaderList = new ArrayList<>();
                }
                if (KSBLEServiceHelper.isOfflineReader(readerNetworkData)) //Reader should not be offline
                    continue;

                // Only assigned readers that are not offline qualify. Mode 2 goes to the forced
                // list and mode 1 to the geofence list. Any other mode is dropped.
                if (readerNetworkData.getRemoteUnlockMode().intValue() == 2 && readerNetworkData.getIsAssigned()) {
                    mNonGeofenceRemoteUnlockReaderList.add(readerNetworkData); //Filter forced devices
                }
                if (readerNetworkData.getRemoteUnlockMode().intValue() == 1 && readerNetworkData.getIsAssigned()) {
                    mGeofenceRemoteUnlockReaderList.add(readerNetworkData); //Filter Geo Fence Devices
                }
            }
        }
        mIsReadersFiltered = true;
    }

    /**
     * Check whether Location service and Location Permission both available or not.
     */
    private boolean isLocationServiceEnabled() {
        return mIsLocationPermissionEnabled && mIsLocationServiceEnabled;
    }
}
