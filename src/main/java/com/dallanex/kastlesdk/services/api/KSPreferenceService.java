/*
 * Fetches the user preferences from the server in a one-off job with id 1004. On a non-residential
 * Samsung Nougat device whose mode of operation is 1, it saves advance settings with mode 2 and
 * shows a notification when that save succeeds. Control runs from onStartJob to executeRequest,
 * then to the get-preference callback. From there it either goes through setDefaultBLEModeOnServer
 * to the set-mode callback, or goes straight on. On every path it ends by enqueueing a
 * readers-data refresh and calling jobFinished exactly once.
 */
package com.dallanex.kastlesdk.services.api;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSGetAppPreferenceResponse;
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceModel;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

/**
 * Description : This Service fetches the user preferences, switches Samsung Nougat devices from mode 1 to mode 2 on the server and then refreshes the readers data
 **/

public class KSPreferenceService extends JobService {

    private static final String TAG = KSPreferenceService.class.getName();

    private JobParameters mJobParameters = null;
    /**
     * Reached only after setDefaultBLEModeOnServer. The notification depends on a non-null,
     * error-free response, but the readers refresh and the end of the job happen even when the
     * save fails.
     */
    private KSServiceCallback mSetDefaultModeServiceCallback = new KSServiceCallback() {
        @Override
        public void onResponse(final KSServiceResponse response) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (response != null && response.getError() == null) {
                        KSLogger.i(null, TAG, "Default BLE Service Mode updated successfully");
                        sendNotification();
                    }
                    updateReadersData();
                    finishedJob();
                }
            }).start();
        }
    };
    private KSServiceCallback mGetPreferenceServiceCallback = new KSServiceCallback() {
        @Override
        public void onResponse(final KSServiceResponse response) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Set to true when a second request is sent, so that its callback, and not
                    // this one, refreshes readers and ends the job. Without it, jobFinished would
                    // run before the save completed and the refresh would be enqueued twice.
                    boolean shouldWait = false;
                    if (response != null && response.getError() == null) {
                        KSUserPreferenceModel model = ((KSGetAppPreferenceResponse) response).getData();
                        // Example: a non-residential enterprise on a Samsung Nougat device with
                        // mode 1 takes this branch and saves mode 2. Mode 2, a residential
                        // enterprise, another device, a null model or an error response all skip
                        // it and go straight to the refresh.
                        if (!KSAppPreference.isEnterpriseTypeResidential() && model != null && KSBLEUtil.isSamsungNougatDevice() && model.getModeOfOperation() == 1) {
                            shouldWait = true;
                            KSLogger.i(null, TAG, "Request to update Default BLE Service Mode - LPM for Samsung Nougat Device");
                            setDefaultBLEModeOnServer(model);
                        }
                    }

                    if (!shouldWait) {
                        updateReadersData();
                        finishedJob();
                    }
                }
            }).start();
        }
    };

    /**
     * Package-private, with a 1 ms latency and deadline and no network requirement. Unlike job
     * 1007, this job is not persisted across reboots.
     */
    static void scheduleFetchUserPreferenceJob() {
        DallanexManager dallanexManager = DallanexManager.getInstance();
        Context appContext = dallanexManager.getAppContext();
        if (appContext != null) {
            JobScheduler jobScheduler = (JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                JobInfo jobInfo = new JobInfo.Builder(1004, new ComponentName(appContext, KSPreferenceService.class))
                        .setMinimumLatency(1L)
                        .setOverrideDeadline(1L)
                        .build();
                jobScheduler.schedule(jobInfo);
            }
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        mJobParameters = params;
        new Thread(new Runnable() {
            @Override
            public void run() {
                executeRequest();
            }
        }).start();
        // Returning true keeps the job active after onStartJob returns, because the request and
        // its callbacks finish on other threads.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // A job stopped early by the system is not rescheduled.
        return false;
    }

    void executeRequest() {
        KSLogger.i(null, TAG, "Request to update default BLE Service Model");
        //set mode of operation to Balanced Power for Samsung Nougat Devices
        KSUserPreferenceUtil.getAppPreferences(mGetPreferenceServiceCallback);
    }

    /**
     * Copies the office start time, office end time and working days from the fetched preferences,
     * so the saved settings differ from them only in mode of operation, set to 2.
     */
    private void setDefaultBLEModeOnServer(KSUserPreferenceModel data) {
        KSAdvanceSettingModel model = new KSAdvanceSettingModel();
        model.setOfficeStartTime(data.getOfficeStartTime());
        model.setOfficeEndTime(data.getOfficeEndTime());
        model.setWorkingDays(data.getWorkingDays());
        model.setModeOfOperation(2);

        DallanexManager dallanexManager = DallanexManager.getInstance();
        // Its response arrives in mSetDefaultModeServiceCallback, which completes the job.
        dallanexManager.fetchServiceManagerInteractor().saveAdvanceSetting(model, mSetDefaultModeServiceCallback);
    }

    private void sendNotification() {
        Context appContext = getApplicationContext();
        // If getApplicationContext returns null, the notification is skipped silently.
        if (appContext != null) {
            KSBLEUtil.sendNotificationOnDrawer(appContext, appContext.getString(R.string.notification_msg_upgrade_ble_mode_lpm), 1005);
        }
    }

    private void updateReadersData() {
        // The intent carries only this action string, which KSUpdateReadersDataService receives as
        // its work item.
        Intent intent = new Intent("FETCH_READERS_DATA");
        // Uses the DallanexManager application context rather than this service's own context.
        KSUpdateReadersDataService.enqueueWork(DallanexManager.getInstance().getAppContext(), intent);
    }

    private void finishedJob() {
        if (mJobParameters != null) {
            // Passing false means the job is never rescheduled after it finishes, whether it
            // succeeded or failed.
            jobFinished(mJobParameters, false);
        }
    }
}
