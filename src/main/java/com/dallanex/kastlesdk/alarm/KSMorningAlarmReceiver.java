/*
 * Receives the office start and stop alarm broadcasts, removes the fired alarm's id from the
 * stored set, and acts only for a registered user with a PIN set, outside foreground access mode,
 * whose BLE service is not force-stopped. In that case it first refreshes reader data older than a
 * week, then dispatches on the intent action. On a working day, a start alarm starts the BLE
 * service. On a working day, a stop alarm either stops the service or, if a reader was scanned
 * within the past hour, schedules another stop alarm one hour ahead. onReceive sets mPresenter
 * before either processing method reads it.
 */
package com.dallanex.kastlesdk.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.util.HashSet;
import java.util.Set;

public class KSMorningAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = KSMorningAlarmReceiver.class.getName();
    public static final String START_ALARM_ACTION = "start_alarm";
    public static final String STOP_ALARM_ACTION = "stop_alarm";
    public static final String ARG_PENDING_INTENT_ID = "alarm_pending_intent_id";
    private Context mContext;
    private KSMorningAlarmPresenter mPresenter;

    @Override
    public void onReceive(Context context, Intent intent) {
        KSLogger.d(null, TAG, "onReceive alarm event");
        // The extra holds the request code set when the alarm was scheduled; 0 means it is absent,
        // so nothing is removed.
        int alarmId = intent.getIntExtra(ARG_PENDING_INTENT_ID, 0);
        if (alarmId != 0) {
            KSAppPreference.removeMorningAlarmId("" + alarmId);
        }
        mContext = context;
        boolean isForegroundAccessMode = KSUserPreferenceUtil.isForegroundAccessMode();

        // In foreground access mode the alarm id is still cleared above, but no processing
        // happens.
        if (isForegroundAccessMode) {
            return;
        }

        boolean isRegistered = KSAppPreference.isRegisterUser();
        boolean isPinSet = KSAppPreference.isPinSet();
        if (isRegistered && isPinSet && !KSAppPreference.isBLEServiceForceStoped()) {
            mPresenter = new KSMorningAlarmPresenter();
            mPresenter.updateReaderData();
            // Process alarm based on the action
            String alarmAction = intent.getAction();
            // Actions other than the two constants fall through with no effect.
            switch (alarmAction) {
                case START_ALARM_ACTION: {
                    startAlarmProcessing();
                    break;
                }
                case STOP_ALARM_ACTION: {
                    stopAlarmProcessing();
                    break;
                }
            }
        }
    }

    private void startAlarmProcessing() {
        boolean isStartAlarmSetForToday = mPresenter.isStartAlarmSetForToday();
        if (isStartAlarmSetForToday) {
            KSLogger.i(null, TAG, "Office Start Alarm: Starting BLE Service");
            KSBLEManager.getInstance().startBLEService(2, true);
        }
    }

    private void stopAlarmProcessing() {
        // Stop alarms use the same working-day check as start alarms.
        boolean isStopAlarmSetForToday = mPresenter.isStartAlarmSetForToday();
        if (isStopAlarmSetForToday) {
            boolean isLastReaderDetectedInMargin = mPresenter.isLastReaderDetectedInMarginTime();
            if (isLastReaderDetectedInMargin) {
                // Reschedule the alarm in next 1 hour as a reader was detected recently
                KSLogger.i(null, TAG, "Office End Alarm : Rescheduling Alarm for next hour to stop BLE Service");
                Intent intent = new Intent(mContext, KSMorningAlarmReceiver.class);
                intent.setAction(STOP_ALARM_ACTION);
                // The id is 200000000 plus the yyyyMMdd number of the new alarm's date, which
                // keeps it at or above 200000000, so cancelOfficeAlarm rebuilds it with the stop
                // action.
                int id = new KSMorningAlarmManager().scheduleAlarm(
                        mPresenter.getRescheduledOfficeStopTime(),
                        200000000, STOP_ALARM_ACTION);
                Set<String> alarmIds = new HashSet<>();
                alarmIds.add("" + id);
                // The id is saved so that cancelOfficeAlarm can later find and cancel this
                // rescheduled alarm.
                KSAppPreference.saveOrUpdateMorningAlarmIds(alarmIds);
            } else {
                KSLogger.i(null, TAG, "Office End Alarm : Stopping BLE Service as user is not in office premises");
                // With no reader scan in the past hour, the user is taken to be outside the office
                // premises.
                KSBLEManager.getInstance().stopBLEService();
            }
        }
    }
}
