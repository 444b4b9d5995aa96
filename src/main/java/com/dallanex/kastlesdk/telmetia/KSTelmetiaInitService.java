/*
 * Runs a one-off background job that initializes Telmetia lock support through
 * KSOfflineLockPresenter and then schedules KSTelmetiaDataService. onStartJob moves the work to a
 * new thread and keeps the job open until the presenter calls onSuccess, which schedules the data
 * job and finishes this one.
 */
package com.dallanex.kastlesdk.telmetia;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;

public class KSTelmetiaInitService extends JobService implements KSTelmetiaInitCallback {

    private static final String TAG = KSTelmetiaInitService.class.getName();

    private JobParameters mJobParameters = null;


    /**
     * Schedule the KSTelmetiaInitService to run once from the Job Service Scheduler
     */
    public static void scheduleTelmetiaInitService() {
        Context appContext = DallanexManager.getInstance().getAppContext();
        if (null != appContext) {
            JobInfo.Builder builder = null;
            JobScheduler scheduler = (JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (null != scheduler) {
                // Uses its own job id, distinct from the data service's, so scheduling one does
                // not replace the other.
                builder = new JobInfo.Builder(1006, new ComponentName(appContext, KSTelmetiaInitService.class))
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

        return true;
    }

    /**
     * Initialize the Telmetia lock support for this device.
     */
    private void executeRequest() {
        KSLogger.i(null,TAG, "Request to do enrollment for Telmetia Lock Support");
        KSOfflineLockPresenter presenter = new KSOfflineLockPresenter();
        presenter.initialize(this);
    }

    @Override
    public void onSuccess(boolean isFromInit) {
        KSLogger.i(null,TAG, "Enrollment - " + ((isFromInit) ? "Success" : "Failed"));
        // The data job is scheduled whatever isFromInit says; that job checks the stored
        // enrollment flag and enrolls if it is still unset.
        KSTelmetiaDataService.scheduleTelmetiaDataService();
        finishedJob();
    }

    /**
     * Call to Job Finished Method.
     */
    private void finishedJob() {
        if (null != mJobParameters) {
            // false means the scheduler does not run this job again, and onStopJob's false
            // likewise stops any retry after a system stop.
            jobFinished(mJobParameters, false);
        }
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
