/*
 * Checks in the background whether the device clock has drifted from a time the server returns,
 * but only when the phone's automatic time setting is off. checkTimeDifference keeps the caller's
 * callback through a weak reference and starts a thread that requests the heartbeat. The response
 * handler parses the server time; above 30 seconds of drift either way, it sends an error with
 * code 6 and a localized message to that callback.
 */
package com.dallanex.kastlesdk.ble.process;

import android.os.Build;
import android.provider.Settings;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.KSBLECallback;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Compares the device time with the heartbeat time returned by the server.
 * If the time difference is above 30 sec, the BLE callback is notified with an error.
 */
public class KSHeartBeatPresenter {

    private static final String TAG = KSHeartBeatPresenter.class.getName();
    /**
     * Replaced on every call, so a response only reaches the callback passed most recently; the
     * weak reference lets the callback be collected, after which no error is sent.
     */
    private WeakReference<KSBLECallback> mBLECallback;

    /**
     * Checks the time difference against the server when automatic time is disabled.
     */
    public void checkTimeDifference(KSBLECallback bleCallback){
        mBLECallback = new WeakReference<>(bleCallback);
        if(isTimeAutomatic()){
            return;
        }
        Thread heartBeatThread = new Thread(new Runnable() {
            @Override
            public void run() {
                DallanexManager.getInstance().fetchInternalServiceManagerInteractor().bleHeartBeat(new KSServiceCallback() {
                    @Override
                    public void onResponse(KSServiceResponse serviceResponse) {
                        // Null or failed responses are ignored, so no error is reported when the
                        // server cannot be reached.
                        if(serviceResponse != null && serviceResponse.getError() == null){
                            try {
                                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                                Calendar calendar = Calendar.getInstance(timeZone);
                                long currentTime = calendar.getTimeInMillis() / 1000;//GET THE CURRENT TIME OF DEVICE
                                KSCommonResponse commonResponse = (KSCommonResponse) serviceResponse;
                                // The server time must match this pattern and is read as UTC; a
                                // mismatch throws ParseException, which is logged and ends the
                                // check without an error.
                                SimpleDateFormat servertime  = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S", Locale.US);
                                servertime.setTimeZone(timeZone);
                                Date date = servertime.parse(commonResponse.getData());
                                calendar.setTime(date);
                                long apiTime  = calendar.getTimeInMillis() / 1000;//GET THE TIME FROM API RESPONSE
                                // Absolute difference in whole seconds: device 1000 and server
                                // 1040 gives 40 and triggers the error, while a gap of exactly 30
                                // does not.
                                long timeDifference = currentTime > apiTime ? currentTime - apiTime : apiTime - currentTime;
                                if(timeDifference <= 30){
                                    return;
                                }
                                if (mBLECallback != null) {
                                    KSBLECallback callback = mBLECallback.get();
                                    if (null != callback) {
                                        KSBLEReaderErrorModel error = new KSBLEReaderErrorModel();
                                        error.setErrorCode(6);
                                        error.setErrorMessage(DallanexManager.getInstance().getAppContext().getString(R.string.ble_heartbeat_message));
                                        callback.notifyState(error);
                                    }
                                }
                            } catch (ParseException exe){
                                KSLogger.e(getClass(), TAG, exe.getMessage());
                            }
                        }
                    }
                });
            }
        });
        heartBeatThread.start();

    }

    /**
     * This method checks the phone setting where auto time is enabled or not
     * @return true if auto time is enabled.
     */
    private boolean isTimeAutomatic(){
        // Without an app context this returns false, so the server check still runs.
        boolean selected = false;
        if(DallanexManager.getInstance().getAppContext() == null){
            return selected;
        }
        // From API 17 the setting is read from Settings.Global; older versions read the same key
        // from Settings.System, and a missing value counts as off.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            selected = Settings.Global.getInt(DallanexManager.getInstance().getAppContext().getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } else {
            selected = android.provider.Settings.System.getInt(DallanexManager.getInstance().getAppContext().getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        }
        return selected;
    }

}
