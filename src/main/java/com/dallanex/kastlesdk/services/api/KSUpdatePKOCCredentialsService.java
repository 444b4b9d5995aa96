/*
 * Runs a background job that makes sure a PKOC key pair exists and uploads its public key, while a
 * preference flag records whether that upload is still owed. The static scheduler queues the job
 * only while syncing is pending or no key exists. When the job starts, it moves the work to a new
 * thread, builds the request from the public key and runs KSUpdatePKOCCredentialsAPI. The
 * callback, again on a new thread, clears the pending flag and schedules a reader refresh on
 * success. Both the no-key path and the callback end by finishing the job.
 */
package com.dallanex.kastlesdk.services.api;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsManager;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSUpdatePKOCCredentialsRequest;
import com.dallanex.kastlesdk.services.api.model.response.KSUpdatePKOCCredentialsResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Job service to update PKOC credentials on the server
 */
public class KSUpdatePKOCCredentialsService extends JobService {
    private static final String TAG = KSUpdatePKOCCredentialsService.class.getName();

    /**
     * Set in onStartJob so the callback thread can pass a context to the reader refresh scheduler.
     */
    private Context mContext;

    /**
     * Schedules the job when PKOC key syncing is pending or no PKOC key exists yet
     */
    public static void scheduleSUpdatePKOCCredentialsJob() {
        // The job is skipped only when no sync is pending and a key already exists. For example,
        // pending=false with a key present gives no job, while pending=true or a missing key
        // schedules one. Any exception during the check also skips scheduling.
        boolean isSchedule = false;
        try {
            if (!KSAppPreference.isPKOCKeySyncingPending() && KSPKOCCredentialsManager.getInstance().isKeyExists()) {
                isSchedule = false;
            } else {
                isSchedule = true;
            }
        } catch (Exception e) {
            KSLogger.exception(null, TAG, e);
            isSchedule = false;
        }

        if (!isSchedule) {
            return;
        }
        // A null app context or a null scheduler leaves the job unscheduled without any error
        // being reported.
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                // Because the job id is fixed at 1008, a later schedule call replaces a job still
                // pending under that id instead of queueing a second one.
                JobInfo.Builder builder = new JobInfo.Builder(1008,
                        new ComponentName(context, KSUpdatePKOCCredentialsService.class));
                // A minimum latency and an override deadline of 1 ms make the job runnable almost
                // at once, with no other constraints. Persistence keeps the job across device
                // reboots.
                builder.setMinimumLatency(1L);
                builder.setOverrideDeadline(1L);
                builder.setPersisted(true);
                jobScheduler.schedule(builder.build());
            }
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // The parameters are kept so that finishedJob can release the job later from a worker
        // thread.
        mJobParameters = params;
        mContext = getApplicationContext();

        // Work moves off the thread on which JobService callbacks arrive. Returning true tells the
        // system the job stays active until jobFinished is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                executeRequest();
            }
        }).start();

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means the system does not reschedule the job when it is stopped early.
        return false;
    }

    /**
     * Null until onStartJob runs; finishedJob does nothing while it is null.
     */
    private JobParameters mJobParameters = null;

    /**
     * method to execute request for PKOC Credentials update
     */
    private void executeRequest() {
        KSLogger.i(null, TAG, "Request to update PKOC Credentials");
        KSUpdatePKOCCredentialsRequest request = new KSUpdatePKOCCredentialsRequest();
        // Null means key generation or key reading failed. In that case the job finishes without
        // any network call.
        String publicKey = getPKOCPublicKeyHexString();
        if (publicKey != null) {
            request.setPKOCCredentials(publicKey);
            KSUpdatePKOCCredentialsAPI api = new KSUpdatePKOCCredentialsAPI(request, mUpdatePKOCCredentialsCallback);
            api.executeRequest();
        } else {
            finishedJob();
        }
    }

    /**
     * Callback object of the callback to inform caller about the update PKOC Credentials request response success and error.
     */
    private KSServiceCallback mUpdatePKOCCredentialsCallback = new KSServiceCallback() {
        @Override
        public void onResponse(KSServiceResponse response) {
            // The callback moves to another thread before it touches preferences or schedules the
            // refresh.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (response instanceof KSUpdatePKOCCredentialsResponse) {
                        KSUpdatePKOCCredentialsResponse updatePKOCCredentialsResponse = (KSUpdatePKOCCredentialsResponse) response;
                        if (updatePKOCCredentialsResponse.isSuccess()) {
                            KSLogger.i(null, TAG, "PKOC Credentials Updated Successfully");
                            // Clearing the flag, now that a key also exists, is what stops
                            // scheduleSUpdatePKOCCredentialsJob from queueing this job again.
                            KSAppPreference.setPKOCKeySyncingPending(false);
                            KSBLEUtil.scheduleMandatoryReaderRefreshService(mContext);
                        } else {
                            // On failure the pending flag is left unchanged, and the error code is
                            // only logged.
                            KSError error = updatePKOCCredentialsResponse.getError();
                            int code = error.getCode();
                            KSLogger.i(null, TAG, "PKOC Credentials Updated Request : " + error.getDescription() + " Error Code: " + code);
                        }
                    }
                    // Reached after both success and failure, so the job is released whatever the
                    // server answered.
                    finishedJob();
                }
            }).start();
        }
    };

    /**
     * Generate PKOC Keys if they do not exist yet
     *
     * @return PKOC Public key
     */
    private String getPKOCPublicKeyHexString() {
        String publicKeyHex = null;
        try {
            // Keys are generated only when missing. A newly generated pair marks the upload as
            // pending and resets the reader refresh time, so the new key stays owed to the server
            // even if this job's upload fails.
            if (!KSPKOCCredentialsManager.getInstance().isKeyExists()) {
                boolean isGenerated = Utils.generatePKOCKeyPairIfNotExists();
                if (isGenerated) {
                    KSAppPreference.setPKOCKeySyncingPending(true);
                    KSAppPreference.resetReaderRefreshTime();
                }
                KSLogger.i(null, TAG, "Generated PKOC Key Pair : " + isGenerated);
            }
            // The hex string is read whether or not a key was just generated.
            publicKeyHex = Utils.getPKOCPublicKeyHexString();
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException exception) {
            KSLogger.e(null, TAG, exception.getMessage());
            KSLogger.exception(null, TAG, exception);
        }
        return publicKeyHex;
    }

    private void finishedJob() {
        if (mJobParameters != null) {
            // Passing false means the job is not rescheduled, even after a failed upload.
            jobFinished(mJobParameters, false);
        }
    }
}
