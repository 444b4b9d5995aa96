package com.dallanex.kastlesdk.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Manages the alarms around the user's office start and end time.
 * It also allows rescheduling and cancellation of the alarms when the user changes the working days and office timing settings.
 */
public class KSMorningAlarmManager {

    public static final String TAG = KSMorningAlarmManager.class.getName();

    // Minutes before the office start time at which the start alarm fires
    public static final int START_TIME_MARGIN_IN_MIN = 30;

    // Minutes after the office end time at which the stop alarm fires
    public static final int STOP_TIME_MARGIN_IN_MIN = 60;

    /**
     * Schedules the office alarms on a background thread, only for registered users with a PIN set.
     */
    public static void scheduleMorningAlarmJob() {
        // Residential mode cancels on the calling thread and returns before any preference is
        // read, so any stored alarms are removed even for users who are not registered.
        if (KSAppPreference.isEnterpriseTypeResidential()) {
            KSMorningAlarmManager scheduler = new KSMorningAlarmManager();
            scheduler.cancelOfficeAlarm();
            KSLogger.i(null, TAG, "ScheduleMorningAlarmJob - Enterprise Mode Residential, Skipping Scheduling Alarm");
            return;
        }
        // Preferences are read and alarms scheduled off the calling thread, so this method returns
        // before any alarm exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isRegistered = KSAppPreference.isRegisterUser();
                boolean isPinSet = KSAppPreference.isPinSet();
                if (isRegistered && isPinSet) {
                    int inTime = KSUserPreferenceUtil.getInTimeValues();
                    int outTime = KSUserPreferenceUtil.getOutTimeValues();
                    KSMorningAlarmManager scheduler = new KSMorningAlarmManager();
                    KSLogger.d(null, TAG, "scheduleMorningAlarmJob");
                    scheduler.scheduleOfficeAlarms(inTime, outTime); // Schedule office start and stop alarms
                }
            }
        }).start();
    }

    /**
     * Reschedules the office alarms when the user changes the working days or office timings.
     *
     * @param updatedSetting KSAdvanceSettingModel
     */
    public void rescheduleTimer(KSAdvanceSettingModel updatedSetting) {
        if (KSAppPreference.isEnterpriseTypeResidential()) {
            cancelOfficeAlarm();
            KSLogger.i(null, TAG, "RescheduleTimer - Enterprise Mode Residential, Skipping Scheduling Alarm");
            return;
        }
        KSLogger.d(null, TAG, "rescheduleTimer");

        // Check for the modified working days and office alarm timings.
        if (updatedSetting.getModeOfOperation() == 4) {
            // Mode 4 only cancels; no alarms are scheduled for it.
            cancelOfficeAlarm();
        } else {
            int oldWorkingDays = KSUserPreferenceUtil.getWorkingDays();
            int oldInTimeValues = KSUserPreferenceUtil.getInTimeValues();
            int oldOutTimeValues = KSUserPreferenceUtil.getOutTimeValues();
            int updatedWorkingDays = updatedSetting.getWorkingDays();
            int updatedInTimeValues = updatedSetting.getOfficeStartTime();
            int updatedOutTimeValues = updatedSetting.getOfficeEndTime();

            // Working days take part in the comparison but are not passed to scheduleOfficeAlarms;
            // a change there simply triggers a fresh schedule with the updated times.
            boolean isOfficeTimeOrWorkingDayChanged = (oldWorkingDays != updatedWorkingDays
                    || oldInTimeValues != updatedInTimeValues
                    || oldOutTimeValues != updatedOutTimeValues);
            boolean isNoAlarmScheduled = KSAppPreference.getMorningAlarmIds().isEmpty();
            // An empty stored id set forces scheduling even when nothing changed, so alarms that
            // have all fired get renewed.
            if (isOfficeTimeOrWorkingDayChanged || isNoAlarmScheduled) {
                scheduleOfficeAlarms(updatedInTimeValues, updatedOutTimeValues);
            }
        }
    }

    /**
     * Cancels the alarms whose ids are stored in the preferences and clears the stored ids.
     */
    public void cancelOfficeAlarm() {
        KSLogger.i(null, TAG, "Cancelling Schedule Morning Alarm.");
        Set<String> morningAlarmIds = KSAppPreference.getMorningAlarmIds();
        Context context = DallanexManager.getInstance().getAppContext();
        if ((context != null) && morningAlarmIds != null && morningAlarmIds.size() > 0) {
            for (String pendingIntentId : morningAlarmIds) {
                try {
                    // The action is recovered from the id. A yyyyMMdd date is eight digits, below
                    // 100000000, so start codes (100000000 + date) are always below 200000000 and
                    // stop codes never are. Request code and action must match the scheduled
                    // PendingIntent for the cancel to hit it.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(pendingIntentId), getMorningAlarmIntent(Integer.parseInt(pendingIntentId) < 200000000 ? KSMorningAlarmReceiver.START_ALARM_ACTION : KSMorningAlarmReceiver.STOP_ALARM_ACTION),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager alarmManager = getAlarmManager();
                    if (alarmManager != null) {
                        alarmManager.cancel(pendingIntent);
                    }
                    // Also drops the PendingIntent token itself, not just the pending alarm.
                    pendingIntent.cancel();
                } catch (NumberFormatException e) {
                    KSLogger.exception(null, TAG, e);
                }
            }
        }
        // Stored ids are cleared even when nothing could be cancelled, e.g. with a null context.
        KSAppPreference.saveOrUpdateMorningAlarmIds(null);
    }

    /**
     * Cancels the previous alarms and schedules the start and stop alarms for three days:
     * - The start alarm fires 30 minutes before the office start time; if that time has already passed today, the alarms start from the next day.
     * - The stop alarm fires 1 hour after the office end time; if that time has already passed today, the alarms start from the next day
     *   and an extra stop alarm is scheduled for one hour from now.
     *
     * @param inTime  Office start time in minutes of the day
     * @param outTime Office end time in minutes of the day
     */
    private void scheduleOfficeAlarms(int inTime, int outTime) {
        // Request codes depend only on the date, so alarms from earlier dates would survive
        // without this cancel.
        cancelOfficeAlarm(); // Cancel all previously scheduled job, if it exists

        // Example: inTime 540 (09:00) gives 510, i.e. 08:30; outTime 1080 (18:00) gives 1140, i.e.
        // 19:00. Calendar is lenient by default, so an hour of 24 or more, or a negative minute,
        // rolls into the adjacent day.
        int startTimeInMinVal = inTime - START_TIME_MARGIN_IN_MIN; // Set 30 minutes before the actual office start time to schedule the alarm in AM
        int stopTimeInMinVal = outTime + STOP_TIME_MARGIN_IN_MIN; // Set 1 hour after the office end time to schedule the alarm in PM to stop the BLE

        int inTimeHour = startTimeInMinVal / 60;
        int inTimeMin = startTimeInMinVal % 60; // This will contain the remainder of the previous divide operation

        int outTimeHour = stopTimeInMinVal / 60;
        int outTimeMin = stopTimeInMinVal % 60; // This will contain the remainder of the previous divide operation

        Calendar currentTime = Calendar.getInstance();
        long currentTimeInMilliSec = currentTime.getTimeInMillis();

        KSLogger.d(null, TAG, "InTime: " + inTime + " , OutTime: " + outTime + " , currentTime: " + currentTimeInMilliSec);
        // Setting office start and end time in alarm time.
        currentTime.set(Calendar.HOUR_OF_DAY, inTimeHour);
        currentTime.set(Calendar.MINUTE, inTimeMin);
        long inTimeInMilliSec = currentTime.getTimeInMillis();
        // The same calendar is reused, so both times fall on today's date and keep the current
        // seconds, matching those of the captured current time.
        currentTime.set(Calendar.HOUR_OF_DAY, outTimeHour);
        currentTime.set(Calendar.MINUTE, outTimeMin);
        long outTimeInMilliSec = currentTime.getTimeInMillis();

        final Set<String> alarmIds = new HashSet<>();
        // Each pass adds one start and one stop alarm, covering days 0-2 or, when shifted, days
        // 1-3.
        for (int i = 0; i < 3; i++) { // Add alarms for three days
            int j = i;
            // The start time has passed today, so every start alarm moves one day later.
            if (currentTimeInMilliSec > inTimeInMilliSec) {
                j = i + 1;
            } // j+1 will set alarm for the next day
            int k = i;
            if (currentTimeInMilliSec > outTimeInMilliSec) {
                // The extra stop alarm is added once, on the first pass only. It carries today's
                // stop code, which is free because the regular stop alarms then start from
                // tomorrow.
                if (i == 0) {
                    // If the office stop time is already passed then schedule the job after an hour from the current time
                    KSLogger.d(null, TAG, "scheduleOfficeAlarms schedule for 1 hr after current time");
                    long scheduleStopAlarmTime = new KSMorningAlarmPresenter().getRescheduledOfficeStopTime();
                    alarmIds.add("" + scheduleAlarm(scheduleStopAlarmTime, 200000000, KSMorningAlarmReceiver.STOP_ALARM_ACTION));
                }
                k = i + 1;
            }
            alarmIds.add("" + scheduleAlarm(j, inTimeHour, inTimeMin, 100000000, KSMorningAlarmReceiver.START_ALARM_ACTION));
            alarmIds.add("" + scheduleAlarm(k, outTimeHour, outTimeMin, 200000000, KSMorningAlarmReceiver.STOP_ALARM_ACTION));
        }
        if (alarmIds.size() > 0) {
            KSAppPreference.saveOrUpdateMorningAlarmIds(alarmIds);
        }
    }

    /**
     * Package-private so the receiver can reschedule. Scheduling the same prefix on the same date
     * yields the same request code, and AlarmManager replaces the earlier alarm for a matching
     * PendingIntent.
     */
    int scheduleAlarm(long scheduleAlarmTime, int preFixForRequestCode, String alarmAction) {
        // 1. Generate request code from preFixForRequestCode & alarmScheduleTime
        KSLogger.d(null, TAG,
                "scheduleAlarm: prefixActionType: " + preFixForRequestCode + " , timeInMills: " + scheduleAlarmTime + " , currentTime: " + Calendar
                        .getInstance().get(Calendar.HOUR_OF_DAY) + ":" + Calendar
                        .getInstance().get(Calendar.MINUTE));
        int requestCode = generatePendingIntentId(preFixForRequestCode, scheduleAlarmTime);
        // 2. Get Morning Alarm Intent
        Intent intent = getMorningAlarmIntent(alarmAction);
        // 3. Schedule Alarm
        scheduleAlarm(intent, requestCode, scheduleAlarmTime); // Schedule the pending intent at the exact time when alarm is to be fired
        return requestCode;
    }

    /**
     * This method will schedule an alarm based on the input hour, minute and day
     *
     * @param day                   : Day value for which alarm is to be scheduled. 0 for today, 1 for tomorrow, etc.
     * @param hourVal               : Hour value
     * @param minVal                : Minute value
     * @param preFixForRequestCode: Prefix for the request code: 100000000 for start alarms, 200000000 for stop alarms
     * @param alarmAction           : Alarm action to be performed
     * @return : Request code for the alarm scheduled
     */
    private int scheduleAlarm(int day, int hourVal, int minVal, int preFixForRequestCode, String alarmAction) {
        KSLogger.d(null, TAG,
                "scheduleAlarm: prefixActionType: " + preFixForRequestCode + " , day: " + day + " , scheduled time: " + hourVal + ":" + minVal);
        // 1. Get Calendar instance
        Calendar calendar = Calendar.getInstance();
        // 2. set the calendar
        calendar.add(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, hourVal);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, minVal);
        // 3. Generate request code
        long alarmScheduleTime = calendar.getTimeInMillis();
        int requestCode = generatePendingIntentId(preFixForRequestCode, alarmScheduleTime);
        // 4. Get Morning Alarm Intent
        Intent intent = getMorningAlarmIntent(alarmAction);
        // 5. Schedule Alarm
        scheduleAlarm(intent, requestCode, alarmScheduleTime); // Schedule the pending intent at the exact time when alarm is to be fired
        return requestCode;
    }

    private void scheduleAlarm(Intent intent, int requestCode, long alarmScheduleTime) {
        KSLogger.d(null, TAG, "scheduleAlarm: requestCode: " + requestCode + " , alarmTime: " + alarmScheduleTime);
        Context context = DallanexManager.getInstance().getAppContext();
        // With a null context nothing is scheduled, but callers still record the returned request
        // code.
        if (context != null && intent != null) {
            // Carried in the intent so the receiver can remove its own id from the stored set.
            intent.putExtra(KSMorningAlarmReceiver.ARG_PENDING_INTENT_ID, requestCode);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = getAlarmManager();
            if (alarmManager != null) {
                // 0 is AlarmManager.RTC_WAKEUP: the time is wall-clock milliseconds and the device
                // wakes for it.
                int flag = 0;
                // setExactAndAllowWhileIdle exists from API 23 and lets the alarm fire during
                // Doze.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    alarmManager.setExact(flag, alarmScheduleTime, pendingIntent);
                } else {
                    alarmManager.setExactAndAllowWhileIdle(flag, alarmScheduleTime, pendingIntent);
                }
            }
        }
    }

    private int generatePendingIntentId(int preFixForRequestCode, long alarmScheduleTime) {
        KSLogger.d(null, TAG, "generatePendingIntentId: preFixJobId: " + preFixForRequestCode + " , alarmScheduleTime: " + alarmScheduleTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String alarmScheduledDate = dateFormat.format(alarmScheduleTime);
        // Adding the eight-digit date to 100000000 or 200000000 gives a nine-digit code starting
        // with 1 or 2, still within int range. The date uses the default time zone, like the
        // Calendar that produced the time.
        return preFixForRequestCode + Integer.parseInt(alarmScheduledDate);
    }

    private Intent getMorningAlarmIntent(String alarmAction) {
        Context context = DallanexManager.getInstance().getAppContext();
        Intent intent = null;
        if (context != null) {
            intent = new Intent(context, KSMorningAlarmReceiver.class);
            intent.setAction(alarmAction);
        }
        return intent;
    }

    private AlarmManager getAlarmManager() {
        AlarmManager alarmManager = null;
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }
        return alarmManager;
    }

}
