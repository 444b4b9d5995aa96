/*
 * Static helpers that classify readers by bit tests on their integer reader type, pick one device
 * from a BLE scan, choose the BLE key to use today, and reshape network elevator and zone data
 * into storage and response models. Elevator data moves in stages: convertInElevatorBuildingData
 * and convertInElevatorFloorData turn network details into building and floor rows,
 * getElevatorBuildings filters those buildings by subscription module 73 and groups floors under
 * them, and setElevatorBuildingDataForReader then attaches the grouped buildings to readers.
 * Several methods change their arguments: key lookup caches today's key on the reader, the scan
 * selector and the key sorter reorder lists in place, and building filtering removes entries from
 * the caller's list.
 */
package com.dallanex.kastlesdk.ble.util;

import android.text.TextUtils;

import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSDefaultFloorNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSElevatorDetailNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderInstSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidKeyNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSZoneBuildingInfoNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSZoneFloorInfoNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSZoneFloorNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSZoneInfoNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.services.api.model.response.KSZoneBuildingInfo;
import com.dallanex.kastlesdk.services.api.model.response.KSZoneFloorDescription;
import com.dallanex.kastlesdk.services.api.model.response.KSZoneFloorInfo;
import com.dallanex.kastlesdk.services.api.model.response.KSZoneInfo;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorBuildingData;
import com.dallanex.kastlesdk.storage.database.model.KSElevatorFloorData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Every method is static and the only field is the log tag, so results depend on the arguments
 * and, for the default building, on the id held in KSAppPreference.
 */
public class KSBLEServiceHelper {

    /**
     * Log tag passed to every KSLogger call in this class; it is the fully qualified class name.
     */
    private static final String TAG = KSBLEServiceHelper.class.getName();

    /*
     This method will return true if reader instance is smart
     elevator reader.
    */
    public static boolean isElevatorReader(KSReaderNetworkData instance) {
        // Each category test in this group masks bits 5 to 8 (0x1E0) and compares the field with
        // one multiple of 0x20, so at most one category test is true for a given type. For
        // example, type 0x80045 masks to 0x040, so only isInteriorReader matches. Field values 0,
        // 0x1C0 and 0x1E0 match none of them.
        return (instance.getReaderType() & 0x1E0) == 0x020;
    }

    /*
     This method will return true if reader instance is smart
     interior access reader.
    */
    public static boolean isInteriorReader(KSReaderNetworkData instance) {
        return (instance.getReaderType() & 0x1E0) == 0x040;
    }

    /*
     This method will return true if reader instance is smart
     perimeter reader.
    */
    public static boolean isPerimeterReader(KSReaderNetworkData instance) {
        return (instance.getReaderType() & 0x1E0) == 0x060;
    }

    /*
     This method will return true if reader instance is
     occupancy reader.
    */
    public static boolean isOccupancyReader(KSReaderNetworkData instance) {
        return (instance.getReaderType() & 0x1E0) == 0x0080;
    }

    /*
     This method will return true if reader instance is
     garage entry reader.
    */
    public static boolean isGarageEntryReader(KSReaderNetworkData instance) {
        return (instance.getReaderType() & 0x1E0) == 0x00A0;
    }

    /*
    This method will return true if reader instance is
    garage exit reader.
    */
    public static boolean isGarageExitReader(KSReaderNetworkData instance) {
        return (instance.getReaderType() & 0x1E0) == 0x00C0;
    }

    /*
       This method will return true if reader instance is
       Turn Tiles reader.
      */
    public static boolean isTurnsTileReader(KSReaderNetworkData instance) {
        return (instance.getReaderType() & 0x1E0) == 0x00E0;
    }

    /*
       This method will return true if reader instance is
       Bathroom reader.
      */
    public static boolean isBathroomReader(KSReaderNetworkData instance) {
        return (instance.getReaderType() & 0x1E0) == 0x0100;
    }

    /*
       This method will return true if reader instance is
       Stairway reader.
      */
    public static boolean isStairwayReader(KSReaderNetworkData instance) {
        return (instance.getReaderType() & 0x1E0) == 0x0120;
    }
    /*
        This method will return true if reader instance is
        Garage entry reader with loop.
  */
    public static boolean isGarageEntryReaderWithLoop(KSReaderNetworkData instance) {
        return (instance.getReaderType() & 0x1E0) == 0x0140;
    }
    /*
      This method will return true if reader instance is
      Garage exit reader with loop.
*/
    public static boolean isGarageExitReaderWithLoop(KSReaderNetworkData instance) {
        return (instance.getReaderType() & 0x1E0) == 0x0160;
    }
    /*
       This method will return true if reader instance is
       Wired Beacon reader.
    */
    public static boolean isWiredBeaconReader(KSReaderNetworkData instance) {
        return (instance.getReaderType() & 0x1E0) == 0x0180;
    }
    /*
       This method will return true if reader instance is
       Automatic reader.
    */
    public static boolean isAutomaticReader(KSReaderNetworkData instance) {
        return (instance.getReaderType() & 0x1E0) == 0x01A0;
    }

    /*
       This method will return true if reader instance is
       Apartment reader.
     */
    public static boolean isApartmentReader(KSReaderNetworkData instance) {
        // Unlike the category tests, this test and the next two check a single flag bit outside
        // 0x1E0, so each can be true alongside any category.
        return (instance.getReaderType() & 0x4000000) ==  0x4000000;
    }

    public static boolean isWirelessReader(KSReaderNetworkData instance) {
        return (instance.getReaderType() & 0x040000) == 0x040000;
    }

    public static boolean isOfflineReader(KSReaderNetworkData instance) {
        // Tests only bit 0x2000000. isOfflineTypeLock needs this bit plus two more, so every
        // offline-type lock also passes this test, but the reverse does not hold.
        return (instance.getReaderType() & 0x2000000) == 0x2000000;
    }

    /*
     This method will return true if reader instance is
     non BLE reader.
    */
    public static boolean isNonBLEReader(KSReaderNetworkData instance) {
        // True when bit 0x080000 is clear, so a reader type of 0 counts as non-BLE.
        return (instance.getReaderType() & 0x080000) == 0;
    }

    /*
       This method will return true if reader instance is LEQ reader.
    */
    public static boolean isLEQReader(KSReaderNetworkData instance) {
        // A single flag bit, 0x0800, that does not depend on the category field.
        return (instance.getReaderType() & 0x0800) == 0x0800;
    }

    /*
      This method will return true if reader instance is
      an offline type lock
      */
    public static boolean isOfflineTypeLock(KSReaderNetworkData instance) {
        // 0x2180000 is 0x2000000 | 0x100000 | 0x080000, and all three bits must be set. Such a
        // lock therefore also passes isOfflineReader and fails isNonBLEReader.
        if((instance.getReaderType() & 0x2180000) == 0x2180000)
            return true;
        return false;
    }

    public static boolean isDestinationDispatchHallwayReader(KSReaderNetworkData instance) {
        int readerType = instance.getReaderType();
        // Needs bit 0x08 set, a category other than 0x020 (the value isElevatorReader tests for)
        // and bit 0x200 set. Because 0x200 & 0x0600 is 0x200, bit 0x400 plays no part.
        return (readerType & 0x08) == 0x08 && (readerType & 0x1E0) != 0x020 && (readerType & 0x200 & 0x0600) == 0x200;
    }

    public static boolean isTypeCIHallwayReader(KSReaderNetworkData instance) {
        int readerType = instance.getReaderType();
        // Same as the destination dispatch test except that bit 0x200 must be clear, so for any
        // type at most one of the two hallway tests holds.
        return (readerType & 0x08) == 0x08 && (readerType & 0x1E0) != 0x020 && (readerType & 0x0600 & 0x200) == 0;
    }

    public static boolean isTypeCIElevatorCarReader(KSReaderNetworkData instance) {
        int readerType = instance.getReaderType();
        // Differs from the CI hallway test only in requiring the category to equal 0x020, so a
        // type passing it also passes isElevatorReader.
        return (readerType & 0x08) == 0x08 && (readerType & 0x1E0) == 0x020 && (readerType & 0x0600 & 0x200) == 0;
    }

    /*
      This method will return true if reader instance is
      Telmetia 2 lock/reader
    */
    public static boolean isTelmetia2Lock(KSReaderNetworkData instance) {
        // The lock type string is looked at only after the type bits mark an offline-type lock;
        // any other reader returns false at once.
        if(isOfflineTypeLock(instance)) {
            String lockType = instance.getLockType();
            if (null != lockType && !lockType.trim().isEmpty()) {
                // Matching is exact and case-sensitive on the untrimmed value. Trim is used only
                // to reject blank strings, so a value padded with spaces around one of the three
                // codes does not match.
                if (lockType.equals("BE367B") || lockType.equals("BE467B") || lockType.equals("OEMB"))
                    return true;
            }
        }
        return false;
    }

    public static KSBLEDevice selectReaderInfoFromList(ArrayList<KSBLEDevice> scannedReaderInfo) {
        // Sorts the caller's list in place twice, so afterwards its order follows the scan counter
        // comparator. An empty list makes get(0) throw IndexOutOfBoundsException.
        Collections.sort(scannedReaderInfo);
        // Element 0 under KSBLEDevice's natural ordering is taken as the signal-strength
        // candidate.
        KSBLEDevice highestRSSIReaderInfo = scannedReaderInfo.get(0);
        Collections.sort(scannedReaderInfo, new KSBLEDevice.KSScannedReaderCounterComparator());
        // Element 0 under KSScannedReaderCounterComparator is taken as the scan-count candidate;
        // it may be the same object as the first.
        KSBLEDevice highestScanCounter = scannedReaderInfo.get(0);

        // The scan-count pick wins unless the other device is stronger by at least 5. With -70 for
        // the count pick and -66 for the other, -70 + 5 = -65 > -66, so the count pick is
        // returned. With -70 and -64, -65 is not greater, so the stronger device is returned.
        if(highestScanCounter.getRssi() + 5 > highestRSSIReaderInfo.getRssi())
            return highestScanCounter;
        else
            return highestRSSIReaderInfo;
    }

    public static String getBLEKeyFromAPIReaderInfo(KSReaderNetworkData instance) {
        // Stays null when the instance is null or when neither the cache nor the key list yields a
        // key.
        String bleKey = null;
        if(null != instance) {
            // Fast path: the cached key date is a dd/MM/yyyy string written further down in this
            // method. The cached key is reused only while that string equals today's formatted
            // date and the key itself is not empty.
            if(null != instance.getReaderValidKeyDate() && isSameAsCurrentDate(instance.getReaderValidKeyDate()) && !TextUtils.isEmpty(instance.getReaderValidKey())) {
                bleKey = instance.getReaderValidKey();
            } else {
                // The pattern carries no zone, so each key's validDate text is read in the
                // device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                // A null key list is treated as empty, so both the search and the fallback below
                // find nothing and null is returned.
                List<KSValidKeyNetworkData> keyList = null != instance.getValidKeys() ? instance.getValidKeys() : new ArrayList<KSValidKeyNetworkData>();
                KSValidKeyNetworkData latestKeyObj = null;
                for (KSValidKeyNetworkData keyObj : keyList) {
                    Date date = null;
                    try {
                        // A date that cannot be parsed is logged and that key is skipped; the
                        // search goes on with the next key.
                        date = sdf.parse(keyObj.getValidDate());
                    } catch (ParseException e) {
                        KSLogger.e(null, TAG, "Error in parsing date instance");
                        continue;
                    }
                    // The first key in list order dated today wins. Its date, as dd/MM/yyyy, and
                    // its key are written back to the instance, so the next call takes the fast
                    // path.
                    if (null != date && isSameAsCurrentDate(date)) {
                        KSLogger.i(null, TAG, "Assigning today's BLE key to reader instance");
                        instance.setReaderValidKeyDate(convertDateIntoString(date));
                        instance.setReaderValidKey(keyObj.getBleKey());
                        latestKeyObj = keyObj;
                        break;
                    }
                }
                if(null != latestKeyObj) {
                    bleKey = latestKeyObj.getBleKey();
                }

                // Fallback when no key is dated today: the last list entry is used whatever its
                // date. If the list was sorted with sortReaderKeysInDateOrder beforehand and all
                // its dates parsed, that entry has the latest date.
                if (null == bleKey) {
                    KSLogger.i(null, TAG, "BLE Key does not exist for today");
                    if (null != keyList && keyList.size() > 0) {
                        bleKey = keyList.get(keyList.size() - 1).getBleKey();
                        // This fallback does not update the cached key or key date, so every call
                        // repeats the full search until a key dated today appears.
                        KSLogger.i(null, TAG, "BLE Key does not exist for today, using most recent key for unlocking dallanex lock");
                    }
                }
            }
        }
        return bleKey;
    }

    private static boolean isSameAsCurrentDate(Date date) {
        // Compares year, month and day of month of the current instant, read from a UTC calendar,
        // with those of the given date, read from a calendar in the device's default zone. Near
        // midnight the two zones can land on different calendar days.
        Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Date currentDate = cal1.getTime();
        cal1.setTime(currentDate);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date);
        boolean sameDay = cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        boolean sameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
        boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        return (sameDay && sameMonth && sameYear);
    }

    private static boolean isSameAsCurrentDate(String dateStr) {
        // Compares text with today's date as produced by convertDateIntoString, so the argument
        // must use the same zero-padded day/month/four-digit-year form. A null or empty argument
        // gives false.
        if (!TextUtils.isEmpty(dateStr)) {
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Date currentDate = cal.getTime();
            String currentDateStr = convertDateIntoString(currentDate);
            return currentDateStr.equals(dateStr);
        } else {
            return false;
        }
    }

    private static String convertDateIntoString(Date currentDate) {
        // Output uses the dd/MM/yyyy pattern in the default time zone. This is the form stored as
        // the reader's cached key date and compared by the string overload of isSameAsCurrentDate.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return simpleDateFormat.format(currentDate);
    }

    public static void sortReaderKeysInDateOrder(List<KSValidKeyNetworkData> validKeysList) {
        if(null != validKeysList) {
            // Sorts the list in place into ascending validDate order, so the last entry ends up as
            // the latest; a null list is left alone.
            Collections.sort(validKeysList, new Comparator<KSValidKeyNetworkData>() {
                // The comparator holds one formatter for each sort call and reuses it for every
                // comparison in that sort.
                final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

                @Override
                public int compare(final KSValidKeyNetworkData object1, final KSValidKeyNetworkData object2) {
                    // If either date fails to parse, the result stays -1 after logging, so that
                    // pair is ordered with the first object ahead of the second.
                    int returnValue = -1;
                    try {
                        returnValue = dateFormat.parse(object1.getValidDate()).compareTo(dateFormat.parse(object2.getValidDate()));
                    }catch (ParseException e){
                        KSLogger.exception(null, TAG, e);
                    }
                    return returnValue;
                }
            });
        }
    }

    public static List<KSElevatorBuildingData> convertInElevatorBuildingData(List<KSElevatorDetailNetworkData> elevatorDetailNetworkDataList) {
        // Buildings are gathered in a HashSet, so repeated building rows collapse as far as
        // KSElevatorBuildingData's equals and hashCode allow, and the output order does not follow
        // the input order.
        Set<KSElevatorBuildingData> elevatorBuildingDataSet = new HashSet<KSElevatorBuildingData>();
        for(KSElevatorDetailNetworkData elevatorDetailNetworkData : elevatorDetailNetworkDataList) {
            KSElevatorBuildingData elevatorBuildingData = new KSElevatorBuildingData();
            elevatorBuildingData.setBuildingId(elevatorDetailNetworkData.getBuildingId());
            elevatorBuildingData.setBuildingNumber(elevatorDetailNetworkData.getBuildingNumber());
            // intValue on the boxed building id throws NullPointerException when the id is null. A
            // match with the stored default building id marks the row as default; all other rows
            // keep the default value of the flag.
            if(elevatorDetailNetworkData.getBuildingId().intValue() == KSAppPreference.getDefaultBuildingID())
                elevatorBuildingData.setDefaultBuilding(true);
            elevatorBuildingDataSet.add(elevatorBuildingData);
        }
        return new ArrayList<>(elevatorBuildingDataSet);
    }

    public static List<KSElevatorFloorData> convertInElevatorFloorData(List<KSElevatorDetailNetworkData> elevatorDetailNetworkDataList, List<KSDefaultFloorNetworkData> defaultFloorNetworkDataList) {
        List<KSElevatorFloorData> elevatorFloorDataList = new ArrayList<>();
        // Produces one floor row for each detail entry that has floor details. Entries without
        // them are dropped, so the output can be shorter than the input.
        for(KSElevatorDetailNetworkData elevatorDetailNetworkData : elevatorDetailNetworkDataList) {
            KSElevatorFloorData elevatorFloorData = new KSElevatorFloorData();
            if(null != elevatorDetailNetworkData.getFloorDetails()) {
                elevatorFloorData.setBuildingId(elevatorDetailNetworkData.getBuildingId());
                elevatorFloorData.setFloorId(elevatorDetailNetworkData.getFloorDetails().getFloorId());
                elevatorFloorData.setFloorCode(elevatorDetailNetworkData.getFloorDetails().getFloorCode());
                elevatorFloorData.setFloorNumber(elevatorDetailNetworkData.getFloorDetails().getFloorNumber());
                elevatorFloorData.setButtonLabel(elevatorDetailNetworkData.getFloorDetails().getButtonLabel());
                elevatorFloorData.setElevatorType(elevatorDetailNetworkData.getFloorDetails().getElevatorType());
                // The default flag is set when any default-floor entry matches both building id
                // and floor id. A null or empty default list leaves every floor non-default.
                if (null != defaultFloorNetworkDataList && defaultFloorNetworkDataList.size() > 0) {
                    for(KSDefaultFloorNetworkData defaultFloorNetworkData : defaultFloorNetworkDataList) {
                        if(elevatorFloorData.getBuildingId().equals(defaultFloorNetworkData.getBuildingId()) && elevatorFloorData.getFloorId().equals(defaultFloorNetworkData.getFloorId())){
                            elevatorFloorData.setDefaultFloor(true);
                            break;
                        }
                    }
                }
                elevatorFloorDataList.add(elevatorFloorData);
            }
        }
        return  elevatorFloorDataList;
    }

    /**
     * Copies the floor fields into the response model. Elevator type is not carried over, and a
     * null argument throws NullPointerException.
     */
    public static KSElevatorFloor convertInElevatorFloor(KSElevatorFloorData elevatorFloorData) {
        KSElevatorFloor elevatorFloor = new KSElevatorFloor();
        elevatorFloor.setFloorId(elevatorFloorData.getFloorId());
        elevatorFloor.setFloorCode(elevatorFloorData.getFloorCode());
        elevatorFloor.setButtonLabel(elevatorFloorData.getButtonLabel());
        elevatorFloor.setFloorNumber(elevatorFloorData.getFloorNumber());
        elevatorFloor.setDefaultFloor(elevatorFloorData.isDefaultFloor());
        return elevatorFloor;
    }

    /**
     * Copies the fields one for one; the building's default floor and floor list are left for
     * callers to fill in.
     */
    public static KSElevatorBuilding convertInElevatorBuilding(KSElevatorBuildingData elevatorBuildingData) {
        KSElevatorBuilding elevatorBuilding = new KSElevatorBuilding();
        elevatorBuilding.setBuildingId(elevatorBuildingData.getBuildingId());
        elevatorBuilding.setBuildingNumber(elevatorBuildingData.getBuildingNumber());
        elevatorBuilding.setDefaultBuilding(elevatorBuildingData.isDefaultBuilding());
        return elevatorBuilding;
    }

    public static  List<KSElevatorBuilding> getElevatorBuildings(List<KSReaderInstSubscriptionNetworkData> readerInstSubscriptionNetworkDataList, List<KSElevatorBuildingData> elevatorBuildingDataList, List<KSElevatorFloorData> elevatorFloorDataList) {
        List<KSElevatorBuilding> elevatorBuildingList = new ArrayList<>();
        // Returns an empty list unless all three inputs are non-null and non-empty.
        if (null != readerInstSubscriptionNetworkDataList && readerInstSubscriptionNetworkDataList.size() > 0 && null != elevatorBuildingDataList && elevatorBuildingDataList.size() > 0 && null != elevatorFloorDataList && elevatorFloorDataList.size() > 0) {

            // Drop buildings that have no touchless elevator subscription (module 73)
            for (int i = (elevatorBuildingDataList.size() - 1); i > -1; i--) {
                // Walking the indices from the end lets remove(i) run without shifting the entries
                // still to be visited. The caller's building list is changed: buildings with no
                // matching subscription entry are removed from it.
                boolean isFound = false;
                KSElevatorBuildingData elevatorBuildingData = elevatorBuildingDataList.get(i);
                for (KSReaderInstSubscriptionNetworkData readerInstSubsNetworkData : readerInstSubscriptionNetworkDataList) {
                    if (readerInstSubsNetworkData.getBuildingId().equals(elevatorBuildingData.getBuildingId()) && readerInstSubsNetworkData.getModuleId() == 73) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    elevatorBuildingDataList.remove(i);
                }
            }

            // Filtering may have removed every building, and in that case the result is empty.
            if (null != elevatorBuildingDataList && elevatorBuildingDataList.size() > 0) {
                if (null != elevatorBuildingDataList && null != elevatorFloorDataList) {
                    Map<KSElevatorBuilding, List<KSElevatorFloor>> buildingFloorAssociation = new HashMap<KSElevatorBuilding, List<KSElevatorFloor>> ();
                    for (KSElevatorFloorData elevatorFloorData : elevatorFloorDataList) {
                        // The probe holds only the building id. It finds a map entry only if
                        // KSElevatorBuilding equality and hashing look at the building id alone.
                        KSElevatorBuilding keyObj = new KSElevatorBuilding();
                        keyObj.setBuildingId(elevatorFloorData.getBuildingId());
                        KSElevatorBuilding actualKeyObj = null;
                        if(buildingFloorAssociation.containsKey(keyObj)) {
                            // containsKey returns only a boolean, so the keys are copied into a
                            // list and indexOf returns the stored building object. Floors are then
                            // added to that same instance, and its default floor is set on it.
                            ArrayList<KSElevatorBuilding> buildingList = new ArrayList<KSElevatorBuilding>(buildingFloorAssociation.keySet());
                            actualKeyObj = buildingList.get(buildingList.indexOf(keyObj));
                        }
                        else {
                            // For the first floor seen for a building, the building row is looked
                            // up by id among the filtered buildings. Floors whose building was
                            // removed find nothing and are skipped.
                            KSElevatorBuildingData elevatorBuildingData = new KSElevatorBuildingData();
                            elevatorBuildingData.setBuildingId(elevatorFloorData.getBuildingId());
                            if(elevatorBuildingDataList.contains(elevatorBuildingData)) {
                                int index = elevatorBuildingDataList.indexOf(elevatorBuildingData);
                                if(index != -1) {
                                    elevatorBuildingData = elevatorBuildingDataList.get(index);
                                    KSElevatorBuilding elevatorBuilding = convertInElevatorBuilding(elevatorBuildingData);
                                    actualKeyObj = elevatorBuilding;
                                }
                            }
                        }
                        if(null != actualKeyObj) {
                            KSElevatorFloor elevatorFloor = convertInElevatorFloor(elevatorFloorData);
                            if(null != elevatorFloor) {
                                // When several floors of one building are marked default, the last
                                // one processed is kept.
                                if (elevatorFloor.isDefaultFloor()) {
                                    actualKeyObj.setDefaultFloor(elevatorFloor);
                                }
                                // A later floor of the same building extends the existing list;
                                // the first floor creates the list and stores it under the full
                                // building object.
                                if (buildingFloorAssociation.containsKey(keyObj)) {
                                    buildingFloorAssociation.get(actualKeyObj).add(elevatorFloor);
                                } else {
                                    List<KSElevatorFloor> floorList = new ArrayList<KSElevatorFloor>();
                                    floorList.add(elevatorFloor);
                                    buildingFloorAssociation.put(actualKeyObj, floorList);
                                }
                            }
                        }
                    }

                    // The result order follows HashMap iteration, not the order of the input
                    // lists. Each building receives its grouped floors as its floor list.
                    for (Map.Entry<KSElevatorBuilding, List<KSElevatorFloor>> entrySet : buildingFloorAssociation.entrySet()) {
                        KSElevatorBuilding elevatorBuilding = entrySet.getKey();
                        if(entrySet.getValue().size() > 0) {
                            elevatorBuilding.setElevatorFloorList(entrySet.getValue());
                            elevatorBuildingList.add(elevatorBuilding);
                        }
                    }
                }
            }
        }
        return elevatorBuildingList;
    }

    public static KSElevatorBuilding getElevatorBuildingInstance(KSElevatorBuildingData elevatorBuildingData, List<KSElevatorFloorData> elevatorFloorDataList) {
        // Stays null when the building row is null. The floor list is left unset when no floor
        // rows are given.
        KSElevatorBuilding elevatorBuilding = null;
        List<KSElevatorFloor> elevatorFloorList = null;

        if(null != elevatorBuildingData) {
            elevatorBuilding = new KSElevatorBuilding();
            elevatorBuilding.setBuildingId(elevatorBuildingData.getBuildingId());
            elevatorBuilding.setBuildingNumber(elevatorBuildingData.getBuildingNumber());
            elevatorBuilding.setDefaultBuilding(elevatorBuildingData.isDefaultBuilding());
            if(null != elevatorFloorDataList && elevatorFloorDataList.size() > 0) {
                elevatorFloorList = new ArrayList<KSElevatorFloor>();
                for(KSElevatorFloorData elevatorFloorData : elevatorFloorDataList) {
                    KSElevatorFloor elevatorFloor = null;
                    // Floors are matched by boxed building id using equals, so a floor row with a
                    // null building id throws NullPointerException. A non-empty floor input with
                    // no matching row yields an empty, non-null floor list.
                    if(elevatorFloorData.getBuildingId().equals(elevatorBuildingData.getBuildingId())) {
                        elevatorFloor = new KSElevatorFloor();
                        elevatorFloor.setFloorId(elevatorFloorData.getFloorId());
                        elevatorFloor.setDefaultFloor(elevatorFloorData.isDefaultFloor());
                        elevatorFloor.setFloorNumber(elevatorFloorData.getFloorNumber());
                        elevatorFloor.setButtonLabel(elevatorFloorData.getButtonLabel());
                        elevatorFloor.setFloorCode(elevatorFloorData.getFloorCode());
                    }
                    if(null != elevatorFloor)
                        elevatorFloorList.add(elevatorFloor);
                    // When several floors of this building are marked default, the last one in the
                    // list wins.
                    if(null != elevatorFloor && elevatorFloor.isDefaultFloor()) {
                        elevatorBuilding.setDefaultFloor(elevatorFloor);
                    }
                }
            }
            if(null != elevatorFloorList)
                elevatorBuilding.setElevatorFloorList(elevatorFloorList);
        }
        return elevatorBuilding;
    }

    public static void setTouchLessElevatorSupportedInReadersBuilding(List<KSReaderInstSubscriptionNetworkData> readerInstSubscriptionNetworkDataList, List<KSReaderNetworkData> readerNetworkDataList) {
        // The flag is only ever set to true, never cleared, so a reader keeps an earlier true
        // value. Nothing happens when either list is null or empty.
        if (null != readerInstSubscriptionNetworkDataList && readerInstSubscriptionNetworkDataList.size() > 0) {
            if (null != readerNetworkDataList && readerNetworkDataList.size() > 0) {
                for (KSReaderNetworkData readerNetworkDataObj : readerNetworkDataList) {
                    for (KSReaderInstSubscriptionNetworkData readerInstSubscriptionNetwork : readerInstSubscriptionNetworkDataList) {
                        // The reader's building must have a subscription entry with module id 73;
                        // the inner loop stops at the first match.
                        if (readerInstSubscriptionNetwork.getBuildingId().equals(readerNetworkDataObj.getBuildingId()) && readerInstSubscriptionNetwork.getModuleId() == 73) {
                            readerNetworkDataObj.setTouchlessElevatorSupportedForBuilding(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    public static void setElevatorBuildingDataForReader(List<KSReaderNetworkData> readerNetworkDataList, List<KSElevatorBuilding> elevatorBuildingList) {
        if(null != readerNetworkDataList && readerNetworkDataList.size() > 0) {
            if(null != elevatorBuildingList && elevatorBuildingList.size() > 0) {
                for (KSReaderNetworkData readerNetworkDataObj : readerNetworkDataList) {
                    // Only readers whose isSmartElevatorReader is true are considered. A reader
                    // with no matching building keeps whatever building it already had.
                    if (readerNetworkDataObj.isSmartElevatorReader()) {
                        KSElevatorBuilding keyObj = new KSElevatorBuilding();
                        keyObj.setBuildingId(readerNetworkDataObj.getBuildingId());
                        // indexOf with an id-only probe finds a building only if
                        // KSElevatorBuilding equality matches on id. The reader then shares the
                        // list's building object rather than a copy.
                        int index = elevatorBuildingList.indexOf(keyObj);
                        if(index != -1) {
                            KSElevatorBuilding actualKeyObj = null;
                            actualKeyObj =elevatorBuildingList.get(index);
                            readerNetworkDataObj.setElevatorBuilding(actualKeyObj);
                        }
                    }
                }
            }
        }
    }

    public static List<KSZoneInfo> getZoneInfos(List<KSZoneInfoNetworkData> zoneInfosNetworkData) {
        // Builds one zone for each network entry, in input order. A null or empty input gives an
        // empty list, never null.
        List<KSZoneInfo> zoneInfos = new ArrayList<>();
        if (null != zoneInfosNetworkData && zoneInfosNetworkData.size() > 0) {
            for (KSZoneInfoNetworkData zoneInfoNetworkData : zoneInfosNetworkData) {
                KSZoneInfo zoneInfo = new KSZoneInfo();
                zoneInfo.setZoneId(zoneInfoNetworkData.getZoneID());
                zoneInfo.setZoneName(zoneInfoNetworkData.getZoneName());
                zoneInfo.setBuildingId(zoneInfoNetworkData.getBuildingID());
                zoneInfo.setZoneBuildingDescription(zoneInfoNetworkData.getZoneBuildingDescription());
                zoneInfo.setIsFavorite(zoneInfoNetworkData.isFavorite());
                zoneInfo.setOccupancyCount(zoneInfoNetworkData.getZoneOccupancy());
                // Nested floors go through getFloorDescriptionList, which also returns an empty
                // list when the floors are null.
                zoneInfo.setZoneFloorDescriptions(getFloorDescriptionList(zoneInfoNetworkData.getFloors()));
                zoneInfos.add(zoneInfo);
            }
        }
        return zoneInfos;
    }

    private static List<KSZoneFloorDescription> getFloorDescriptionList(List<KSZoneFloorNetworkData> zoneFloorInfoNetworkData) {
        // Keeps only the floor id and description of each entry; a null or empty input gives an
        // empty list.
        List<KSZoneFloorDescription> zoneFloorDescriptions = new ArrayList<>();
        if (null != zoneFloorInfoNetworkData && zoneFloorInfoNetworkData.size() > 0) {
            for (KSZoneFloorNetworkData zoneFloorNetworkData : zoneFloorInfoNetworkData) {
                KSZoneFloorDescription zoneFloorDescription = new KSZoneFloorDescription();
                zoneFloorDescription.setFloorId(zoneFloorNetworkData.getFloorID());
                zoneFloorDescription.setZoneFloorDescription(zoneFloorNetworkData.getZoneFloorDescription());
                zoneFloorDescriptions.add(zoneFloorDescription);
            }
        }
        return zoneFloorDescriptions;
    }

    public static List<KSZoneBuildingInfo> getZoneBuildings(List<KSZoneBuildingInfoNetworkData> zoneInfosNetworkData) {
        // Follows the same pattern as getZoneInfos: a null or empty input gives an empty list, and
        // each entry maps to one building info in the same order.
        List<KSZoneBuildingInfo> zoneBuildingInfos = new ArrayList<>();
        if (null != zoneInfosNetworkData && zoneInfosNetworkData.size() > 0) {
            for (KSZoneBuildingInfoNetworkData zoneInfoNetworkData : zoneInfosNetworkData) {
                KSZoneBuildingInfo zoneBuildingInfo = new KSZoneBuildingInfo();
                zoneBuildingInfo.setBuildingId(zoneInfoNetworkData.getBuildingId());
                zoneBuildingInfo.setBuildingNumber(zoneInfoNetworkData.getBuildingNumber());
                zoneBuildingInfo.setBuildingAddress(zoneInfoNetworkData.getBuildingAddress());
                zoneBuildingInfos.add(zoneBuildingInfo);
            }
        }
        return zoneBuildingInfos;
    }

    public static List<KSZoneFloorInfo> getZoneFloors(List<KSZoneFloorInfoNetworkData> zoneFloorInfoNetworkData) {
        // Copies floor id, building id, description and number; the count and order match the
        // input, and a null or empty input gives an empty list.
        List<KSZoneFloorInfo> zoneFloorInfos = new ArrayList<>();
        if (null != zoneFloorInfoNetworkData && zoneFloorInfoNetworkData.size() > 0) {
            for (KSZoneFloorInfoNetworkData zoneFloorNetworkData : zoneFloorInfoNetworkData) {
                KSZoneFloorInfo zoneFloorInfo = new KSZoneFloorInfo();
                zoneFloorInfo.setFloorId(zoneFloorNetworkData.getFloorID());
                zoneFloorInfo.setBuildingId(zoneFloorNetworkData.getBuildingId());
                zoneFloorInfo.setFloorDescription(zoneFloorNetworkData.getFloorDesc());
                zoneFloorInfo.setFloorNumber(zoneFloorNetworkData.getFloorNumber());
                zoneFloorInfos.add(zoneFloorInfo);
            }
        }
        return zoneFloorInfos;
    }
}
