/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): opening a door by tapping the phone on a
 * reader.
 */
package com.hid.origo.api.ble;

import android.content.Context;

public class OrigoTapOpeningTrigger {

    public OrigoTapOpeningTrigger(Context context) {
    }
}
