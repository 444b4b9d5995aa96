/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): a mobile key of the endpoint, with the
 * credential (random, made with the key) that card emulation gives a reader.
 */
package com.hid.origo.api;

import java.security.SecureRandom;

public class OrigoMobileKey {

    final byte[] credential = new byte[16];

    OrigoMobileKey() {
        new SecureRandom().nextBytes(credential);
    }
}
