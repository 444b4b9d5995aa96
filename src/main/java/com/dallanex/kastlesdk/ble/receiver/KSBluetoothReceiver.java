/*
 * Forwards Bluetooth adapter state changes to KSBLEManager as a simple on/off flag. Only
 * ACTION_STATE_CHANGED is handled, and the new state is read from the EXTRA_STATE extra.
 */
package com.dallanex.kastlesdk.ble.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.logging.KSLogger;

public class KSBluetoothReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction() != null && BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
            KSLogger.i(null,TAG, "Receive Event on change in Bluetooth Settings");
            // Only STATE_OFF counts as off. Any other value is reported as on, including the -1
            // default when the extra is absent and the transitional turning-on and turning-off
            // states.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                KSBLEManager.getInstance().updateBluetoothState(false);
                KSLogger.i(null,TAG, "Device Bluetooth Settings is On : false");
            } else {
                KSBLEManager.getInstance().updateBluetoothState(true);
                KSLogger.i(null,TAG, "Device Bluetooth Settings is On : true");
            }
        }
    }

    private static final String TAG = KSBluetoothReceiver.class.getName();
}
