/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): a mobile key of the endpoint.
 */
package com.hid.origo.api;

public class OrigoMobileKey {

    OrigoMobileKey() {
    }
}
