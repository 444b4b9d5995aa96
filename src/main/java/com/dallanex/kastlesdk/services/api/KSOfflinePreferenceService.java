/*
 * Uploads locally saved user preferences to the server and, once the server accepts them, clears
 * their dirty flag. Two static methods queue the same job id, 1007: one runs almost at once, the
 * other waits until any network is available. Because the id is shared, JobScheduler replaces a
 * pending job of either kind when the other is scheduled. onStartJob stores the job parameters and
 * sends the stored model from a worker thread. The response callback then clears the dirty state
 * on success and ends the job through jobFinished. If nothing is stored, the job ends without a
 * request.
 */
package com.dallanex.kastlesdk.services.api;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSPreferenceSettingResponse;
import com.dallanex.kastlesdk.storage.preference.KSOfflineUserPreferenceManager;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceModel;

/**
 * Description : This Service is used to send offline saved user preferences to the server and clear their dirty state
 **/

public class KSOfflinePreferenceService extends JobService {

    private static final String TAG = KSOfflinePreferenceService.class.getName();

    /**
     * Set in onStartJob so that the callback thread and executeRequest can end the job later;
     * while it is null, finishedJob does nothing.
     */
    private JobParameters mJobParameters = null;
    /**
     * Handles the upload result on a new thread. Only a KSPreferenceSettingResponse with no error
     * clears the dirty state. An error response, or a response of any other type, leaves the data
     * marked dirty so that a later run sends it again.
     */
    private KSServiceCallback mUpdatePreferenceServiceCallback = new KSServiceCallback() {
        @Override
        public void onResponse(final KSServiceResponse response) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (response instanceof KSPreferenceSettingResponse) {
                        KSPreferenceSettingResponse preferenceSettingResponse = (KSPreferenceSettingResponse) response;
                        if (response.getError() == null) {
                            KSLogger.i(null, TAG, "Offline Preference Mode : " + preferenceSettingResponse.getData().getSuccessMessage());
                            clearPreferenceDirtyState();
                            KSLogger.i(null, TAG, "Offline Preference Mode : " + " Cleared Preference Dirty State");

                        } else {
                            KSError error = preferenceSettingResponse.getError();
                            int errorCode = error.getCode();
                            KSLogger.i(null, TAG, "Error Offline Preference Mode : " + error.getDescription() + " Error Code: " + errorCode);
                            KSLogger.i(null, TAG, "Offline Preference Mode : " + "Not cleared : Preference Dirty State");
                        }
                    }
                    // Reached on every outcome, so the job never stays open waiting for a retry. A
                    // failed upload is resent only when one of the schedule methods is called
                    // again.
                    finishedJob();
                }
            }).start();
        }
    };

    /**
     * A minimum latency and deadline of 1 ms make the job run almost immediately with no network
     * constraint. setPersisted keeps the job queued across a reboot.
     */
    public static void scheduleUpdateUserPreferenceJob() {
        DallanexManager dallanexManager = DallanexManager.getInstance();
        Context appContext = dallanexManager.getAppContext();
        // When DallanexManager has no application context, nothing is scheduled and no error is
        // reported.
        if (appContext != null) {
            JobScheduler jobScheduler = (JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                JobInfo jobInfo = new JobInfo.Builder(1007, new ComponentName(appContext, KSOfflinePreferenceService.class))
                        .setMinimumLatency(1L)
                        .setOverrideDeadline(1L)
                        .setPersisted(true)
                        .build();
                jobScheduler.schedule(jobInfo);
            }
        }
    }

    /**
     * Register the service with system
     * The job runs once a network connection is available
     */
    public static void scheduleUpdateUserPreferenceJobOnNetworkAvailable() {
        DallanexManager dallanexManager = DallanexManager.getInstance();
        Context appContext = dallanexManager.getAppContext();
        if (appContext != null) {
            JobScheduler jobScheduler = (JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                JobInfo.Builder builder = new JobInfo.Builder(1007,
                        new ComponentName(appContext, KSOfflinePreferenceService.class));
                // NETWORK_TYPE_ANY holds the job until some connection exists; with no deadline
                // set, it can wait indefinitely.
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                builder.setPersisted(true);
                jobScheduler.schedule(builder.build());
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
        // Returning true tells the system the work continues on another thread, so the job stays
        // active until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped early by the system is not rescheduled.
        return false;
    }

    private void executeRequest() {

        KSLogger.i(null, TAG, "Request to update offline saved user preference data");

        KSUserPreferenceModel offlineUserPreferenceModel = getOfflineUserPreferenceModel();
        // A null model means there is nothing to upload, so the job ends at once.
        if (offlineUserPreferenceModel != null) {
            KSOfflineUserPreferenceManager.updateAppPreferences(offlineUserPreferenceModel, mUpdatePreferenceServiceCallback);
        } else {
            finishedJob();
        }
    }

    private KSUserPreferenceModel getOfflineUserPreferenceModel() {
        return KSOfflineUserPreferenceManager.getAppPreferences();
    }

    private void clearPreferenceDirtyState() {
        KSOfflineUserPreferenceManager.clearPreferenceDirtyState();
    }

    private void finishedJob() {
        if (mJobParameters != null) {
            // Passing false for reschedule marks the run as complete whatever the upload result
            // was.
            jobFinished(mJobParameters, false);
        }
    }

}
