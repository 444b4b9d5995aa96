/*
 * Runs a one-off background job that makes sure this device is enrolled for Telmetia locks. It
 * then pulls the access rights and the payload of the right that supports BLE Platinum. onStartJob
 * hands the work to a new thread and keeps the job open. The three callback fields chain the
 * steps, enrollment into rights into payload, and every ending path, on success or error, calls
 * finishedJob.
 */
package com.dallanex.kastlesdk.telmetia;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.telmetia.accesssdk.enums.AlPayloadType;
import com.telmetia.accesssdk.models.AlPayload;
import com.telmetia.accesssdk.models.AlRight;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

public class KSTelmetiaDataService extends JobService {

    private static final String TAG = KSTelmetiaDataService.class.getName();

    private JobParameters mJobParameters = null;

    private KSOfflineLockPresenter mPresenter;

    /**
     * Uses mPresenter, which executeRequest assigns before starting enrollment; a false isFromInit
     * is logged as failed enrollment and ends the job.
     */
    private KSTelmetiaInitCallback mInitCallback = new KSTelmetiaInitCallback() {
        @Override
        public void onSuccess(boolean isFromInit) {
            KSLogger.i(null,TAG, "Enrollment - " + ((isFromInit) ? "Success" : "Failed"));
            if(isFromInit) {
                mPresenter.pullRights(true, mRightCallback);
            } else {
                finishedJob();
            }
        }
    };

    private KSRightCallback mRightCallback = new KSRightCallback() {
        @Override
        public void onSuccess(AlRight[] rights) {
            AlRight tempRight = null;

            if (rights != null && rights.length > 0) {
                KSLogger.i(null,TAG, "Successfully fetched Telmetia Rights");
                for (AlRight right : rights) {
                    if (right != null) {
                        // The break leaves only the inner loop, so when several rights list
                        // BLE_Platinum, the last of them in the array is kept.
                        for (AlPayloadType payload : right.getPayloadTypes()) {
                            if (payload == AlPayloadType.BLE_Platinum) {
                                tempRight = right;
                                break;
                            }
                        }
                    }
                }

                if (tempRight != null) {
                    mPresenter.pullPayload(tempRight, true, mPayloadCallback);
                } else {
                    KSLogger.e(null,TAG, "Not find in appropriate rights in response");
                    finishedJob();
                }
            } else {
                KSLogger.e(null,TAG, "Error in fetching Telmetia Rights");
                finishedJob();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            KSLogger.e(null,TAG, "Error in fetching Telmetia Rights : " + throwable.getMessage());
            finishedJob();
        }
    };

    private KSPayloadCallback mPayloadCallback = new KSPayloadCallback() {
        @Override
        public void onSuccess(AlPayload[] payloads) {
            if (payloads != null && payloads.length > 0) {
                KSLogger.i(null,TAG, "Successfully fetched Telmetia Payloads");
            } else {
                KSLogger.e(null,TAG, "Error in fetching Telmetia Payloads");
            }
            // Payload content is only logged here, and the job ends whether or not any payloads
            // came back.
            finishedJob();
        }

        @Override
        public void onError(Throwable throwable) {
            KSLogger.e(null,TAG, "Error in fetching Telmetia Payloads : " + throwable.getMessage());
            finishedJob();
        }
    };


    /**
     * Schedule the KSTelmetiaDataService to run once from the Job Service Scheduler
     */
    public static void scheduleTelmetiaDataService() {
        Context appContext = DallanexManager.getInstance().getAppContext();
        if (null != appContext) {
            JobInfo.Builder builder = null;
            JobScheduler scheduler = (JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (null != scheduler) {
                // Latency and deadline of 1 ms make the job run almost at once; scheduling again
                // with the same job id replaces any pending job with that id.
                builder = new JobInfo.Builder(1005, new ComponentName(appContext, KSTelmetiaDataService.class))
                        .setMinimumLatency(1)
                        .setOverrideDeadline(1);

                scheduler.schedule(builder.build());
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
        // Returning true keeps the job alive after this method returns, so jobFinished must be
        // called later; finishedJob does that on every result path.
        return true;
    }

    /**
     * Enroll the device if needed, otherwise fetch the Telmetia rights.
     */
    private void executeRequest() {
        mPresenter = new KSOfflineLockPresenter();
        // The stored flag picks the path: while it is unset, enrollment runs and on success pulls
        // rights itself; once set, rights are pulled directly.
        if(!KSAppPreference.isTelmetiaEnrollmentFlag()) {
            KSLogger.i(null,TAG, "Request to do enrollment for Telmetia Lock Support");
            mPresenter.enrollDevice(mInitCallback);
        } else {
            KSLogger.i(null,TAG, "Request to fetch Telmetia Rights");
            mPresenter.pullRights(true, mRightCallback);
        }
    }

    /**
     * Call to Job Finished Method.
     */
    private void finishedJob() {
        if (null != mJobParameters) {
            // false asks the scheduler not to reschedule the job.
            jobFinished(mJobParameters, false);
        }
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false means a job stopped by the system is not retried.
        return false;
    }
}
