/*
 * Stand-in for the ASSA ABLOY mobile keys SDK under HID Origo (vendor AAR, served by no registry): a reader met over BLE.
 */
package com.assaabloy.mobilekeys.api.ble;

public interface Reader {

    String address();

    String getName();
}
