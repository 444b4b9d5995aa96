/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): its NFC card emulation service, which
 * the SDK's manifest declares (here the app's, as the libraries' manifests are not merged). A HID reader selects the
 * application identifier of res/xml/hid_apdu_service.xml: while card emulation is enabled and the endpoint holds a
 * key, the service answers with the key's credential (status 90 00) and a session opens; it closes when the reader
 * lets go. Anything else is refused (6A 82 for a selection it cannot answer, 6D 00 for another command).
 */
package com.hid.origo.api;

import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;

import com.hid.origo.api.hce.OrigoHceConnectionCallback;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

public class OrigoHostApduService extends HostApduService {

    public static final byte[] AID = {(byte) 0xF0, 0x48, 0x49, 0x44, 0x4F, 0x52, 0x49, 0x47, 0x4F};
    private static final byte[] SELECT_AID = {0x00, (byte) 0xA4, 0x04, 0x00, (byte) AID.length};
    private static final byte[] NOT_FOUND = {0x6A, (byte) 0x82};
    private static final byte[] NOT_SUPPORTED = {0x6D, 0x00};
    private static final byte[] OK = {(byte) 0x90, 0x00};

    private boolean sessionOpen;

    @Override
    public byte[] processCommandApdu(byte[] apdu, Bundle extras) {
        if (apdu.length < SELECT_AID.length + AID.length
                || !Arrays.equals(Arrays.copyOf(apdu, SELECT_AID.length), SELECT_AID)
                || !Arrays.equals(Arrays.copyOfRange(apdu, SELECT_AID.length, SELECT_AID.length + AID.length), AID)) {
            return NOT_SUPPORTED;
        }
        OrigoReaderConnectionController controller = OrigoMobileKeysApi.getInstance().getOrigiReaderConnectionController();
        List<OrigoMobileKey> keys = controller != null && controller.isHceEnabled()
                ? OrigoMobileKeysApi.getInstance().getMobileKeys().listMobileKeys() : null;
        if (keys == null || keys.isEmpty()) {
            return NOT_FOUND;
        }
        sessionOpen = true;
        OrigoHceConnectionCallback.hceSessionOpened();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        answer.write(keys.get(0).credential, 0, keys.get(0).credential.length);
        answer.write(OK, 0, OK.length);
        return answer.toByteArray();
    }

    @Override
    public void onDeactivated(int reason) {
        if (sessionOpen) {
            sessionOpen = false;
            OrigoHceConnectionCallback.hceSessionClosed(reason);
        }
    }
}
