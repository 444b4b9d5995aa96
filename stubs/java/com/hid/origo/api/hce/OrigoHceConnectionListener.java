/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): NFC reader session events.
 */
package com.hid.origo.api.hce;

import com.hid.origo.api.OrigoReaderConnectionInfoType;

public interface OrigoHceConnectionListener {

    void onHceSessionOpened();

    void onHceSessionClosed(int reason);

    void onHceSessionInfo(OrigoReaderConnectionInfoType info);
}
