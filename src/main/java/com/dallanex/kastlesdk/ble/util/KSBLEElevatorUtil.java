/*
 * Chooses an elevator destination floor for a reader. An explicit floor id saved in app
 * preferences comes first. Otherwise it falls back to a per-building "first seen floor" record
 * that alternates the target between the building's default floor and that day's first seen floor.
 * The first-seen records live as one Gson-serialized JSON list in preferences, and every change
 * reads, edits and rewrites the whole list. List lookups use the record class's equals.
 * getDefaultFloorNumber probes with an instance that has only its building id set. The saved-floor
 * methods are static synchronized and so share one class-wide lock.
 */
package com.dallanex.kastlesdk.ble.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dallanex.kastlesdk.ble.model.KSBLEElevatorReaderProcessInfo;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KSBLEElevatorUtil {

    private static final String TAG = KSBLEElevatorUtil.class.getName();

    /**
     * Deserializes the full stored list on each call. A missing or empty preference gives a new
     * empty list. Gson returns null for JSON such as "null", which is why callers still null-check
     * the result.
     */
    private static ArrayList<KSBLEElevatorReaderProcessInfo> getBLEElevatorReaderProcessInfoList() {
        ArrayList<KSBLEElevatorReaderProcessInfo> readerProcessingLst = new ArrayList<>();

        String listReaderProcessingContent = KSAppPreference.getElevatorReaderProcessingListContent();
        if(!TextUtils.isEmpty(listReaderProcessingContent)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // KSBLEElevatorReaderProcessInfo objects rather than generic maps.
            Type type = new TypeToken<ArrayList<KSBLEElevatorReaderProcessInfo>>() {
            }.getType();
            readerProcessingLst = gson.fromJson(listReaderProcessingContent, type);
        }

        return readerProcessingLst;
    }
    /**
     * A null list is ignored and the stored content stays as it was. Otherwise the serialized list
     * replaces the stored JSON entirely.
     */
    private static void saveBLEElevatorReaderProcessInfoList(ArrayList<KSBLEElevatorReaderProcessInfo> bleElevatorReaderProcessInfos) {
        if (bleElevatorReaderProcessInfos != null) {
            Gson gson = new Gson();
            KSAppPreference.setElevatorReaderProcessingListContent(gson.toJson(bleElevatorReaderProcessInfos));
        }
    }

    /**
     * Keeps the earliest record per calendar day. If an equal record exists from the same day, it
     * is kept and the new one is dropped. If it is from an earlier day, it is removed and the new
     * one appended. If none exists, the new one is appended. Example: stored 09:00 today, new
     * 14:00 today, 09:00 stays. Stored yesterday, new 08:00 today, the 08:00 record replaces it.
     */
    public static void addBLEElevatorReaderProcessInfoList(KSBLEElevatorReaderProcessInfo elevatorReaderProcessInfo){

        ArrayList<KSBLEElevatorReaderProcessInfo> elevatorReaderProcessInfoList = getBLEElevatorReaderProcessInfoList();
        boolean addProcessing = false;
        // contains and indexOf both use equals, so which fields identify an existing record
        // depends on KSBLEElevatorReaderProcessInfo.
        if(elevatorReaderProcessInfoList != null && elevatorReaderProcessInfoList.contains(elevatorReaderProcessInfo)) {
            int index = elevatorReaderProcessInfoList.indexOf(elevatorReaderProcessInfo);
            KSBLEElevatorReaderProcessInfo readerProcessInfo = elevatorReaderProcessInfoList.get(index);
            Date alreadyExistFirstSeenDate = new Date(readerProcessInfo.getProcessTime());
            Date currentFirstSeenDate = new Date(elevatorReaderProcessInfo.getProcessTime());
            if(isDatesAreEqual(alreadyExistFirstSeenDate, currentFirstSeenDate)) {
                KSLogger.i(null,TAG, "Already first seen floor entry exists for same day: Building : " + elevatorReaderProcessInfo.getBuildingId() + " Floor : " + elevatorReaderProcessInfo.getFloorId());
            } else {
                KSLogger.i(null,TAG, "Already first seen floor entry exists for previous day: Building : " + elevatorReaderProcessInfo.getBuildingId() + " Floor : " + elevatorReaderProcessInfo.getFloorId());
                // Removing and then appending moves the replaced record to the end of the list.
                elevatorReaderProcessInfoList.remove(index);
                addProcessing = true;
            }

        } else {
            KSLogger.i(null,TAG, "Not exists first seen floor entry for the day: Building : " + elevatorReaderProcessInfo.getBuildingId() + " Floor : " + elevatorReaderProcessInfo.getFloorId());
            addProcessing = true;
        }

        // This covers Gson returning null; without it the add below would throw.
        if(elevatorReaderProcessInfoList == null) {
            elevatorReaderProcessInfoList = new ArrayList<>();
        }

        if(addProcessing) {
            elevatorReaderProcessInfoList.add(elevatorReaderProcessInfo);
        }
        // The list is written back even when nothing changed, such as a same-day duplicate.
        saveBLEElevatorReaderProcessInfoList(elevatorReaderProcessInfoList);
    }

    /**
     * Returns the stored element equal to the probe, or null. It is a freshly deserialized copy,
     * so changing it does not update preferences unless it is saved again.
     */
    private static KSBLEElevatorReaderProcessInfo getElevatorReaderProcessingInfoInstance(KSBLEElevatorReaderProcessInfo elevatorReaderProcessInfo) {
        KSBLEElevatorReaderProcessInfo readerProcessInfo = null;
        ArrayList<KSBLEElevatorReaderProcessInfo> elevatorReaderProcessInfoList = getBLEElevatorReaderProcessInfoList();
        if(elevatorReaderProcessInfoList != null && elevatorReaderProcessInfoList.contains(elevatorReaderProcessInfo)) {
            int index = elevatorReaderProcessInfoList.indexOf(elevatorReaderProcessInfo);
            readerProcessInfo = elevatorReaderProcessInfoList.get(index);
            KSLogger.i(null,TAG, "Get already first seen floor entry instance: Building : " + readerProcessInfo.getBuildingId() + " Floor : " + readerProcessInfo.getFloorId());
        }
        return readerProcessInfo;
    }

    /**
     * Needs a non-null readerPayloadModel whenever the building has a default floor. Worked cases:
     * no first-seen record gives the default floor. With a record from today, default floor 1 and
     * first-seen floor 7, a reader on floor 1 gets floor 7 and a reader on floor 4 gets floor 1. A
     * record from an earlier day gives null.
     */
    public static KSElevatorFloor getDefaultFloorNumber(KSReaderNetworkData readerPayloadModel, KSElevatorBuilding elevatorBuilding) {
        KSElevatorFloor destinationFloor = null;
        // The result is null when the building is missing, has no default floor, or belongs to a
        // different building than the reader.
        if(elevatorBuilding != null && elevatorBuilding.getDefaultFloor() != null && elevatorBuilding.getBuildingId().equals(readerPayloadModel.getBuildingId())) {

            KSLogger.i(null,TAG,"For Building ID: " + elevatorBuilding.getBuildingId() + " - Default Floor : Exists " + elevatorBuilding.getDefaultFloor().getButtonLabel() + " Floor ID : " +
                    elevatorBuilding.getDefaultFloor().getFloorId());

            // The probe carries only the building id, so it matches a stored record only if equals
            // ignores the other fields.
            KSBLEElevatorReaderProcessInfo elevatorReaderProcessInfo = new KSBLEElevatorReaderProcessInfo();
            elevatorReaderProcessInfo.setBuildingId(elevatorBuilding.getBuildingId());
            KSBLEElevatorReaderProcessInfo singleInstanceElevatorReaderProcessInfo = getElevatorReaderProcessingInfoInstance(elevatorReaderProcessInfo);
            if(singleInstanceElevatorReaderProcessInfo != null) {
                KSLogger.i(null,TAG,"Get Existed ElevatorReaderProcessInfo instance load from shared preference : First Seen Floor ID : " + singleInstanceElevatorReaderProcessInfo.getFloorId() + " First Seen Floor Button Label : " + singleInstanceElevatorReaderProcessInfo.getFloorButtonLabel());
                Date firstSeenDate = new Date (singleInstanceElevatorReaderProcessInfo.getProcessTime());
                Date currentDate = new Date(System.currentTimeMillis());
                // A record from an earlier day leaves the result null. This method neither
                // refreshes nor removes that stale record.
                if (isDatesAreEqual(firstSeenDate, currentDate)) {
                    // equals is called on the reader's floor id, so that id must be non-null here.
                    if (readerPayloadModel.getFloorId().equals(elevatorBuilding.getDefaultFloor().getFloorId())) {
                        // This is null if the first-seen floor id is no longer in the building's
                        // floor list.
                        destinationFloor = getFloorNumberForFloorID(elevatorBuilding, singleInstanceElevatorReaderProcessInfo.getFloorId());
                        if (destinationFloor != null) {
                            KSLogger.i(null,TAG, "User is on Default Floor, so destination floor would be first seen floor - Target Floor ID: " + destinationFloor.getFloorId() + " Target Floor Button Label : " + destinationFloor.getButtonLabel());
                        }
                    } else {
                        destinationFloor = elevatorBuilding.getDefaultFloor();
                        KSLogger.i(null,TAG, "User is not on default Floor, so destination floor would be default floor floor - Target Floor ID: " + destinationFloor.getFloorId() + " Target Floor Button Label : " + destinationFloor.getButtonLabel());
                    }
                }
            } else {
                destinationFloor = elevatorBuilding.getDefaultFloor();
                KSLogger.i(null,TAG, "There is no data exists for the first seen floor, so destination floor building default floor - Target Floor ID: " + destinationFloor.getFloorId() + " Target Floor Button Label : " + destinationFloor.getButtonLabel());
            }
        }
        return destinationFloor;
    }

    /**
     * Linear search that returns the first floor whose id equals floorId. A null building, null
     * id, missing list or no match all give null. Every listed floor must have a non-null id
     * because equals is called on it.
     */
    public static KSElevatorFloor getFloorNumberForFloorID(KSElevatorBuilding elevatorBuilding, Integer floorId) {
        if(elevatorBuilding != null && floorId != null) {
            List<KSElevatorFloor> buildingFloorList = elevatorBuilding.getElevatorFloorList();
            if (buildingFloorList != null) {
                for (KSElevatorFloor buildingFloor : buildingFloorList) {
                    if (buildingFloor.getFloorId().equals(floorId)) {
                        return buildingFloor;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares calendar days in the device's default time zone by formatting both dates as
     * yyyyMMdd. For example, 23:59 and the next day's 00:01 differ, while 00:01 and 23:59 of the
     * same day match. A new formatter per call means no SimpleDateFormat instance is shared
     * between threads.
     */
    private static boolean isDatesAreEqual(Date date1, Date date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String sDate1 = sdf.format(date1);
        String sDate2 = sdf.format(date2);
        return sDate1.equals(sDate2);
    }

    /**
     * Stores the floor id only if some building in the service data model lists a floor with that
     * id. Otherwise nothing is saved and the previous selection stays.
     */
    public static synchronized void saveSelectedDestinationFloor(KSElevatorFloor destinationFloor) {
        if (destinationFloor != null) {
            KSLogger.i(null,TAG,"Saving User Selected floor - " + destinationFloor.getButtonLabel() + " - " + destinationFloor.getFloorId());
        }

        if(destinationFloor != null && destinationFloor.getFloorId() != null) {
            boolean canValidDestinationFloor = false;
            List<KSElevatorBuilding> elevatorBuildingList = KSBLEServiceDataModel.getInstance().getElevatorBuildingList();
            KSLogger.d(null,TAG, "Buildings List Size : "+(elevatorBuildingList!=null?elevatorBuildingList.size():0));
            if (elevatorBuildingList != null && elevatorBuildingList.size() > 0) {
                // The labeled break leaves both loops at the first matching floor.
                loop:
                for (final KSElevatorBuilding elevatorBuilding : elevatorBuildingList) {
                    List<KSElevatorFloor> elevatorFloorList = elevatorBuilding.getElevatorFloorList();
                    if(elevatorFloorList != null && elevatorFloorList.size() > 0)
                    {
                        for(final KSElevatorFloor elevatorFloor : elevatorFloorList)
                        {
                            // Only floor ids are compared, so an id listed under any building
                            // passes, not just the reader's building.
                            if(elevatorFloor.getFloorId().equals(destinationFloor.getFloorId()))
                            {
                                KSLogger.d(null,TAG, "Saving User Selected floor - Floor Matched");
                                canValidDestinationFloor = true;
                                break loop;
                            }
                        }
                    }
                }
            }
            if(canValidDestinationFloor)
            {
                KSLogger.i(null,TAG, "Saved User Selected floor - " + destinationFloor.getButtonLabel() + " - " + destinationFloor.getFloorId());
                KSAppPreference.saveSelectedDestinationFloorId(destinationFloor.getFloorId());
            }
        }
    }

    /**
     * A stored id of 0 is read as no selection. A saved id also yields null if the reader's
     * building does not list that floor, but the saved id is kept.
     */
    public static synchronized KSElevatorFloor getSelectedDestinationFloor(KSReaderNetworkData readerPayloadModel) {
        KSElevatorFloor destinationFloor = null;
        int sharePreferenceId = KSAppPreference.getSelectedDestinationFloorId();
        KSLogger.i(null,TAG, "Got User Selected Floor id from preference - " + sharePreferenceId);
        if(sharePreferenceId != 0) {
            KSElevatorBuilding elevatorBuilding = readerPayloadModel.getElevatorBuilding();
            if (elevatorBuilding != null) {
                List<KSElevatorFloor> elevatorFloorList = elevatorBuilding.getElevatorFloorList();
                if (elevatorFloorList != null && elevatorFloorList.size() > 0) {
                    for (final KSElevatorFloor elevatorFloor : elevatorFloorList) {
                        if (elevatorFloor.getFloorId().equals(sharePreferenceId)) {
                            KSLogger.i(null,TAG, "Got matching elevator floor with save floor id");
                            destinationFloor = elevatorFloor;
                            break;
                        }
                    }
                }
            }
        }
        return destinationFloor;
    }

    /**
     * This clears only the saved preference. First-seen records are unaffected, so the
     * default-floor logic takes over afterwards.
     */
    public static synchronized void removeSelectedDestinationFloorId() {
        KSAppPreference.clearSelectedDestinationFloorId();
        KSLogger.i(null,TAG, "Clear user selected floor");
    }

    /**
     * Precedence is the saved user floor first, then the default/first-seen logic.
     * readerPayloadModel must be non-null because the fallback always reads its building.
     */
    public static KSElevatorFloor getCurrentDestinationFloor(KSReaderNetworkData readerPayloadModel) {
        KSElevatorFloor destinationFloor = getSelectedDestinationFloor(readerPayloadModel);
        if(destinationFloor != null) {
            KSLogger.i(null,TAG, "Selected Destination Floor - " + destinationFloor.getButtonLabel());
        }
        // The result stays null only when neither a saved floor nor the default logic yields a
        // floor.
        if(destinationFloor == null) {
            destinationFloor = getDefaultFloorNumber(readerPayloadModel, readerPayloadModel.getElevatorBuilding());
            if(destinationFloor != null) {
                KSLogger.i(null,TAG, "Possible Destination Floor - " + destinationFloor.getButtonLabel());
            }
        }

        return destinationFloor;
    }

}
