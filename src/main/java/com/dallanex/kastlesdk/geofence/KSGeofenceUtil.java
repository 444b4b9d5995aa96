/*
 * Builds and sends building entry/exit reports and keeps a retry queue for the ones that fail.
 * invokeBuildingEntryExit packs the building number, lockout code, location, device time and
 * timezone offset into a KSGeofenceEntryExitModel. If BLE setup is complete and readers are in
 * memory, the model goes straight to processAndInvokeBuildingEntry; otherwise it is handed to the
 * readers database service. processAndInvokeBuildingEntry adds the distance to the building and
 * sends the request, whose callback updates the in-geofence flag and entry time and queues
 * failures as JSON in preferences. retryFailureBuildingEntryExitAPIsIfExist resends the whole
 * queue in one list call and clears it on success.
 */
package com.dallanex.kastlesdk.geofence;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardholderDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.request.KSBuildingEntryExit;
import com.dallanex.kastlesdk.storage.database.KSReadersDatabaseService;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class KSGeofenceUtil {
    private static final String TAG = KSGeofenceUtil.class.getName();

    /**
     * Returns without sending when buildingNo is not a base-10 integer, e.g. null or "A12"; "0042"
     * parses to 42, so the building number carried on is "42".
     */
    public static void invokeBuildingEntryExit(String buildingNo, Location location, int action) {
        int buildingNumber = 0;
        try {
            buildingNumber = Integer.parseInt(buildingNo);
        } catch (NumberFormatException e) {
            KSLogger.exception(null, TAG, e);
            return;
        }
        boolean isList = false;
        KSGeofenceEntryExitModel exitModel = new KSGeofenceEntryExitModel();
        exitModel.setBuildingNumber(buildingNumber + "");
        // The enter path passes 52 and the exit path passes 44. Minor is 65534 for 52 and 65535
        // for any other action, and major is always 32767.
        if (action == 52)
            exitModel.setMinor(65534);
        else exitModel.setMinor(65535);
        exitModel.setMajor(32767);
        exitModel.setLockoutCode(action);
        exitModel.setTimeOffset(getCurrentTimezoneOffset());
        exitModel.setDeviceTime(getCurrentDeviceTime());
        // Without a location, latitude and longitude are left unset on the model.
        if (location != null) {
            exitModel.setLatitude(location.getLatitude());
            exitModel.setLongitude(location.getLongitude());
        }

        // Both conditions must hold; a completed setup with a null reader list still falls through
        // to the database path below.
        if (KSBLEServiceDataModel.getInstance().isSetupCompleted() && KSBLEServiceDataModel.getInstance().getBLEReaderList() != null) {
            isList = true;
            processAndInvokeBuildingEntry(buildingNumber, exitModel);
        }

        // readers not loaded in memory yet: load them from the database first
        if (!isList) {
            // The service receives the parsed integer id and the fully prepared model as extras
            // under these keys.
            Intent intent = new Intent("INITIALIZE_FOR_ENTRYEXIT_FROM_DATABASE");
            intent.putExtra("BUILDING_ID", buildingNumber);
            intent.putExtra("EXIT_ENTRY_API_DATA", exitModel);
            KSReadersDatabaseService.enqueueWork(DallanexManager.getInstance().getAppContext(), intent);
        }
    }

    /**
     * Finds the first reader and the first building location whose building id matches. The report
     * is sent only if a reader matched; with no matching reader, nothing is sent and nothing is
     * queued for retry.
     */
    public static void processAndInvokeBuildingEntry(int buildingId, KSGeofenceEntryExitModel exitModel) {
        List<KSReaderNetworkData> readerListFromDB = KSBLEServiceDataModel.getInstance().getBLEReaderList();

        if (readerListFromDB != null) {
            KSReaderNetworkData readerNetworkData = null;
            for (KSReaderNetworkData data : readerListFromDB) {
                if (buildingId == data.getBuildingId()) {
                    readerNetworkData = data;
                    break;
                }
            }
            List<KSBuildingLocationNetworkData> locationNetworkDataList = KSBLEServiceDataModel.getInstance().getBuildingLocationList();
            if (locationNetworkDataList != null) {
                KSBuildingLocationNetworkData locationNetworkData = null;
                for (KSBuildingLocationNetworkData data : locationNetworkDataList) {
                    if (data.getBuildingId() == buildingId) {
                        locationNetworkData = data;
                        break;
                    }
                }
                if (locationNetworkData != null) {
                    // The "gps" provider name only labels these Location objects so that
                    // distanceTo can be used on them.
                    Location triggerLocation = new Location("gps");
                    triggerLocation.setLatitude(exitModel.getLatitude());
                    triggerLocation.setLongitude(exitModel.getLongitude());

                    Location buildLocation = new Location("gps");
                    buildLocation.setLatitude(locationNetworkData.getLatitude());
                    buildLocation.setLongitude(locationNetworkData.getLongitude());

                    // The value is a distance in metres, not a signal strength, and the int cast
                    // truncates it, e.g. 152.8 m becomes 152.
                    double rssi = getDistanceFromBuildingLocation(triggerLocation, buildLocation);
                    exitModel.setRssi((int) rssi);
                    // Replaces the number built from the parsed id with the location record's own
                    // building number.
                    exitModel.setBuildingNumber(locationNetworkData.getBuildingNumber());
                }
            }
            // A null building number from the location record is turned into an empty string, so
            // the request never carries null.
            if (exitModel.getBuildingNumber() == null) exitModel.setBuildingNumber("");

            if (readerNetworkData != null) {
                // Stores the matched reader's object id and presence RSSI value before the report
                // is sent.
                KSBLEUtil.saveMajorMinorValue(readerNetworkData.getVObjectID(), readerNetworkData.getPresenceRssi());
                invokeBuildingEntryExit(exitModel);
            }

        }
    }


    /**
     * Sends a single report; the callback below runs for success, error and null responses alike.
     */
    private static void invokeBuildingEntryExit(KSGeofenceEntryExitModel exitModel) {
        KSLogger.i(null, TAG, "Geofence: BuildingEntryExit API invoke");
        DallanexManager.getInstance().fetchInternalServiceManagerInteractor().buildingEntryExit(createEntryExitRequest(exitModel), new KSServiceCallback() {
            @Override
            public void onResponse(KSServiceResponse response) {
                // For every code other than 44, the entry flag and entry time (now plus five
                // minutes) are written before the response is checked. A failed call therefore
                // still counts as an entry for the throttle in processEnterTransition.
                if (exitModel.getLockoutCode() != 44) {
                    KSAppPreference.setAlreadyInGeoFence(true);
                    long entryTime = Calendar.getInstance().getTimeInMillis() + KSGeofenceTransitionReceiver.GEOFENCE_ENTRY_BUFFER_TIME;
                    KSAppPreference.setGeofenceEntryTime(entryTime);
                }
                // A null response and an error response are both queued for retry, using the same
                // model that was sent.
                if (response == null || response.getError() != null) {
                    addBuildingEntryExitFailureItem(exitModel);
                    if (response != null)
                        KSLogger.i(null, TAG, response.getError().getDescription());
                    else KSLogger.i(null, TAG, "BuildingEntryExit API - Null Response");
                } else {
                    KSLogger.i(null, TAG, "Geofence: BuildingEntryExit API called successfully ");
                }
            }
        });
    }

    /**
     * Checks the throttle on the calling thread, then reads the queue and calls the list API on a
     * new thread.
     */
    public static void retryFailureBuildingEntryExitAPIsIfExist() {
        // retry at most once every 20 minutes
        if (KSAppPreference.getLastRetryTimeOfBuildingEntryExitListAPI() + 1200000L < System.currentTimeMillis()) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    List<KSGeofenceEntryExitModel> list = getBuildingEntryExitFailureList();
                    if (list != null && list.size() > 0) {
                        // The retry time is saved only when there is something to send, and before
                        // the call, so a failed retry still waits the full 1200000 ms before the
                        // next attempt.
                        KSAppPreference.saveLastRetryTimeOfBuildingEntryExitListAPI(System.currentTimeMillis());
                        invokeBuildingEntryExitList(list);
                    }
                }
            });
            thread.start();
        }
    }


    /**
     * A failed list call leaves the queue untouched for the next retry; a success clears the
     * entire stored list.
     */
    private static void invokeBuildingEntryExitList(List<KSGeofenceEntryExitModel> exitModels) {
        KSLogger.i(null, TAG, "Geofence: BuildingEntryExitList API invoke");
        DallanexManager.getInstance().fetchInternalServiceManagerInteractor().buildingEntryExitList(createEntryExitListRequest(exitModels),
                new KSServiceCallback() {
                    @Override
                    public void onResponse(KSServiceResponse response) {
                        if (response == null || response.getError() != null) {
                            if (response != null)
                                KSLogger.i(null, TAG, response.getError().getDescription());
                            else KSLogger.i(null, TAG, "BuildingEntryExitList API : Null Response");
                        } else {
                            clearBuildingEntryExitFailureList();
                            KSLogger.i(null, TAG, "Geofence: BuildingEntryExitList API called successfully ");
                        }
                    }
                });
    }


    /**
     * This Method is responsible for creating geofences
     */
    public static void createGeofence(Context context) {
        // Only hands the "create_geofence" action to KSGeofenceService's work queue; nothing is
        // created on this thread.
        Intent geofenceIntent = new Intent("create_geofence");
        KSGeofenceService.enqueueWork(context, geofenceIntent);
    }

    /**
     * This Method is responsible for remove geofence
     */
    public static void removeGeofence(Context context, boolean isFromAPI) {
        Intent geofenceIntent = new Intent("remove_geofence");
        // isFromAPI travels under the "is_geofence_created" key.
        geofenceIntent.putExtra("is_geofence_created", isFromAPI);
        KSGeofenceService.enqueueWork(context, geofenceIntent);
    }

    /**
     * This Method is responsible for resetting the geofence specific preference data
     */
    public static void resetGeofenceSpecificData() {
        // Clears the created flag and overwrites the stored geofence ids with an empty set.
        KSAppPreference.setGeofenceCreated(false);
        KSAppPreference.setGeofenceId(new LinkedHashSet<String>());
    }


    /**
     * Local time in the default timezone, 24-hour, with no zone in the string; the zone is sent
     * separately as the time offset.
     */
    private static String getCurrentDeviceTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * Returns 0 when either location is null; otherwise returns the straight-line distance in
     * metres from Location.distanceTo.
     */
    private static double getDistanceFromBuildingLocation(Location currentLocation, Location locationTo) {
        double distanceToReach = 0;
        if (currentLocation != null && locationTo != null) {
            distanceToReach = locationTo.distanceTo(currentLocation);
        }
        return distanceToReach;
    }

    /**
     * Cardholder and card fields are read from stored preferences, not from the model. Only the
     * building number and the numeric fields come from the model.
     */
    private static KSBuildingEntryExit createEntryExitRequest(KSGeofenceEntryExitModel model) {
        KSBuildingEntryExit buildingEntryExit = new KSBuildingEntryExit();
        KSCardholderDetailsNetworkData detailsNetworkData = new KSCardholderDetailsNetworkData();
        KSCardDetailsNetworkData cardNetworkData = new KSCardDetailsNetworkData();

        detailsNetworkData.setFirstName(KSAppPreference.getFirstName());
        detailsNetworkData.setLastName(KSAppPreference.getLastName());
        detailsNetworkData.setEmailId(KSAppPreference.getEmailId());
        detailsNetworkData.setBuildingNumber(model.getBuildingNumber());
        detailsNetworkData.setCardholderInstId(KSAppPreference.getInstId());

        cardNetworkData.setCardID(KSAppPreference.getCardId());
        cardNetworkData.setVirtualCard(KSAppPreference.getVirtualCard());
        cardNetworkData.setExternalNumber(KSAppPreference.getExternalNumber());

        buildingEntryExit.setCardHolderDetails(detailsNetworkData);
        buildingEntryExit.setCardDetails(cardNetworkData);
        buildingEntryExit.setMajor(model.getMajor());
        buildingEntryExit.setMinor(model.getMinor());
        buildingEntryExit.setRSSI(model.getRssi());
        buildingEntryExit.setEntryLockoutCode(model.getLockoutCode());
        buildingEntryExit.setTimeOffset(model.getTimeOffset());
        buildingEntryExit.setDeviceTime(model.getDeviceTime());

        return buildingEntryExit;
    }

    /**
     * Applies the same mapping as createEntryExitRequest to each model, in order; null input
     * yields an empty list. Preferences are read at send time, so queued items go out with the
     * current cardholder data.
     */
    private static List<KSBuildingEntryExit> createEntryExitListRequest(List<KSGeofenceEntryExitModel> models) {
        List<KSBuildingEntryExit> buildingEntryExits = new ArrayList<>();

        if (models != null) {
            for (KSGeofenceEntryExitModel model : models) {
                KSBuildingEntryExit buildingEntryExit = new KSBuildingEntryExit();
                KSCardholderDetailsNetworkData detailsNetworkData = new KSCardholderDetailsNetworkData();
                KSCardDetailsNetworkData cardNetworkData = new KSCardDetailsNetworkData();

                detailsNetworkData.setFirstName(KSAppPreference.getFirstName());
                detailsNetworkData.setLastName(KSAppPreference.getLastName());
                detailsNetworkData.setEmailId(KSAppPreference.getEmailId());
                detailsNetworkData.setBuildingNumber(model.getBuildingNumber());
                detailsNetworkData.setCardholderInstId(KSAppPreference.getInstId());

                cardNetworkData.setCardID(KSAppPreference.getCardId());
                cardNetworkData.setVirtualCard(KSAppPreference.getVirtualCard());
                cardNetworkData.setExternalNumber(KSAppPreference.getExternalNumber());

                buildingEntryExit.setCardHolderDetails(detailsNetworkData);
                buildingEntryExit.setCardDetails(cardNetworkData);
                buildingEntryExit.setMajor(model.getMajor());
                buildingEntryExit.setMinor(model.getMinor());
                buildingEntryExit.setRSSI(model.getRssi());
                buildingEntryExit.setEntryLockoutCode(model.getLockoutCode());
                buildingEntryExit.setTimeOffset(model.getTimeOffset());
                buildingEntryExit.setDeviceTime(model.getDeviceTime());

                buildingEntryExits.add(buildingEntryExit);
            }
        }

        return buildingEntryExits;
    }

    /**
     * Offset of the default timezone at the current instant, daylight saving included, in minutes
     * with the sign flipped: UTC+5:30 gives 19800000 ms, which is 330 minutes, returned as -330.
     */
    private static long getCurrentTimezoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(tz);
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());

        long minutes = TimeUnit.MILLISECONDS.toMinutes(offsetInMillis);

        return minutes * -1;
    }

    /**
     * Returns null when nothing is stored; otherwise returns the list Gson parses from the stored
     * JSON.
     */
    private static ArrayList<KSGeofenceEntryExitModel> getBuildingEntryExitFailureList() {
        String json = KSAppPreference.getBuildingEntryExitAPIFailureListContent();
        ArrayList<KSGeofenceEntryExitModel> entryExitModels = null;
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<KSGeofenceEntryExitModel>>() {
            }.getType();
            entryExitModels = gson.fromJson(json, listType);
        }
        return entryExitModels;
    }

    private static void saveBuildingEntryExitFailureList(ArrayList<KSGeofenceEntryExitModel> entryExitModels) {
        if (entryExitModels != null) {
            Gson gson = new Gson();
            KSAppPreference.setBuildingEntryExitAPIFailureListContent(gson.toJson(entryExitModels));
        }
    }

    /**
     * Read-append-write: loads the stored list, appends the item and saves the whole list back; a
     * null item writes nothing.
     */
    private static void addBuildingEntryExitFailureItem(KSGeofenceEntryExitModel item) {
        ArrayList<KSGeofenceEntryExitModel> exitModels = null;
        if (item != null) {
            exitModels = getBuildingEntryExitFailureList();
            if (exitModels == null)
                exitModels = new ArrayList<>();
            exitModels.add(item);
        }
        if (exitModels != null && exitModels.size() > 0) {
            saveBuildingEntryExitFailureList(exitModels);
        }
    }

    /**
     * Removes the whole stored queue, not only the items that were just sent.
     */
    private static void clearBuildingEntryExitFailureList() {
        KSAppPreference.clearBuildingEntryExitAPIFailureListContent();
    }
}
