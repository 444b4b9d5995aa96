package com.dallanex.kastlesdk.alarm;

import android.content.Intent;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.KSUpdateReadersDataService;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.util.Calendar;

class KSMorningAlarmPresenter {
    private static final String TAG = KSMorningAlarmPresenter.class.getName();

    /**
     * Only checks whether today is a working day; it does not look at any scheduled alarm.
     */
    boolean isStartAlarmSetForToday() {
        boolean isStartAlarmSetForToday = KSUserPreferenceUtil.isWorkingDay();
        return isStartAlarmSetForToday;
    }

    /**
     * Method to refresh the readers data if it is older than one week
     */
    void updateReaderData() {
        long readersRefreshTime = KSAppPreference.getReadersRefreshTime();
        // 604800000 ms = 7 × 24 × 60 × 60 × 1000, one week.
        if (KSBLEUtil.hasDatePassed(readersRefreshTime, 604800000L)) { // Checking if data refresh time is 7 days older
            KSLogger.i(null, TAG, "Morning alarm: Readers data refresh");
            Intent intent = new Intent("FETCH_READERS_DATA");
            KSUpdateReadersDataService.enqueueWork(DallanexManager.getInstance().getAppContext(), intent);
        }
    }

    /**
     * Method to check if the last reader was detected in a margin time of 1 hour, else means user is not in the office premises
     */
    boolean isLastReaderDetectedInMarginTime() {
        long currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
        long lastReaderScanTime = KSBLEServiceDataModel.getInstance().getLastReaderScanTime();
        // 3600000 ms is one hour; a scan exactly one hour ago still counts.
        boolean isLastReaderDetectedInMarginTime = (lastReaderScanTime + 3600000L >= currentTimeInMillis); // Last scan within the past hour
        return isLastReaderDetectedInMarginTime;
    }

    long getRescheduledOfficeStopTime() {
        Calendar calendar = Calendar.getInstance();
        // Minutes are kept and seconds zeroed, e.g. 14:37:22 becomes 15:37:00. At hour 23 this
        // sets 24, which the lenient calendar rolls into 00 of the next day.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
        calendar.set(Calendar.SECOND, 0);
        long updatedTime = calendar.getTimeInMillis();
        return updatedTime;
    }
}
