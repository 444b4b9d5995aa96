/*
 * Tracks whether a phone call is active by mirroring the telephony call state into a single
 * boolean on the shared BLE service data model. The incoming number is not used.
 */
package com.dallanex.kastlesdk.ble.receiver;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.logging.KSLogger;

public class KSPhoneCallStateReceiver extends PhoneStateListener {

    @Override
    public void onCallStateChanged(int phoneState, String incomingNumber) {
        // Only OFFHOOK sets the flag. IDLE and RINGING both clear it, so a ringing but unanswered
        // call counts as no call.
        if(phoneState == TelephonyManager.CALL_STATE_OFFHOOK) {
            KSLogger.i(null,TAG, "Device Call State is CALL STATE OFF HOOK");
            KSBLEServiceDataModel.getInstance().setIsPhoneHookOff(true);
        } else {
            KSLogger.i(null,TAG, "Device Call State is not CALL STATE OFF HOOK");
            KSBLEServiceDataModel.getInstance().setIsPhoneHookOff(false);
        }
    }

    private static final String TAG = KSPhoneCallStateReceiver.class.getName();

}
