/*
 * Re-initializes SDK state after the app package is replaced. It clears geofence data, restarts
 * the BLE service with a code chosen by enterprise type, and flags PKOC key syncing as pending.
 * When the SDK manager holds an application context, it also ensures a PKOC key pair exists and
 * schedules the PKOC credential update.
 */
package com.dallanex.kastlesdk.ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

public class KSPackageReplacedReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {

        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            // TAG is local to this method, unlike the other receivers, which use a static
            // class-name constant.
            String TAG = "KSPackageReplacedReceiver";
            KSLogger.i(null,TAG, "Package Replaced");

            //Clear geofence related
            KSGeofenceUtil.resetGeofenceSpecificData();

            //Start Services
            if(KSAppPreference.isEnterpriseTypeResidential()) {
                KSBLEManager.getInstance().startBLEService(2, true);
            } else {
                KSBLEManager.getInstance().startBLEService(3, true);
            }

            // SETUP PKOC Related
            KSAppPreference.setPKOCKeySyncingPending(context, true);
            // The pending flag and the refresh-time reset use the receiver's own context and run
            // before the context check below. They therefore happen even when the manager has no
            // application context.
            KSAppPreference.resetReaderRefreshTime(context);

            // Generate key pair if it does not exist yet
            if(DallanexManager.getInstance().getAppContext() != null) {
                // The boolean only selects which message is logged; the credential update below is
                // scheduled in either case.
                if(Utils.generatePKOCKeyPairIfNotExists()) {
                    KSLogger.i(null,TAG, "New Key Pair generated successfully during package replace related to PKOC");
                } else {
                    KSLogger.i(null,TAG, "New Key Pair not generated successfully during package replace related to PKOC");
                }
                KSBLEUtil.scheduleUpdatePKOCCredentialsService();
            }
        }

    }


}
