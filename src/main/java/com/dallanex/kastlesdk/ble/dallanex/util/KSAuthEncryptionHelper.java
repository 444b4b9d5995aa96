/*
 * Packs the credential into a byte buffer, encrypts it in ECB mode with PKCS5 padding under the
 * cipher named by KSBLEConstants, and returns the ciphertext. getKeyBytes first turns the BLE key
 * text into raw key bytes. Any failure is logged and turned into a null result, so callers must
 * check for null.
 */
package com.dallanex.kastlesdk.ble.dallanex.util;

import com.dallanex.kastlesdk.ble.util.constant.KSBLEConstants;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the credential written to a reader's credential characteristic: the operation (1 door, 8 elevator),
 * the reader id, the RSSI, the time, the destination floor and the virtual card, encrypted with the reader's
 * daily BLE key (AES; the key is the hex key, or the SHA-256 of any other text, cut to 128 bits).
 */
public class KSAuthEncryptionHelper {

    private static final String TAG = KSAuthEncryptionHelper.class.getName();
    private static final int OPERATION_DOOR = 1;

    /**
     * Door variant: it passes operation 1 and no floor, so the floor field is written as 0.
     */
    public static byte[] getGattCharacteristicData(String virtualCard, String bleKey, short rssi, KSReaderNetworkData reader) {
        return getGattCharacteristicData(virtualCard, bleKey, rssi, reader, OPERATION_DOOR, null);
    }

    public static byte[] getGattCharacteristicData(String virtualCard, String bleKey, short rssi, KSReaderNetworkData reader,
                                                   int operation, Integer floorNumber) {
        try {
            byte[] card = virtualCard.getBytes(StandardCharsets.UTF_8);
            // A fixed 17-byte header (operation 1, reader id 4, RSSI 2, seconds 8, floor 2) is
            // followed by the card bytes, so a 10-byte card gives a 27-byte plaintext. ByteBuffer
            // writes big-endian by default.
            ByteBuffer buffer = ByteBuffer.allocate(1 + 4 + 2 + 8 + 2 + card.length);
            buffer.put((byte) operation);
            // A missing reader or reader id is written as 0 instead of failing.
            buffer.putInt(reader != null && reader.getReaderId() != null ? reader.getReaderId() : 0);
            buffer.putShort(rssi);
            // Unix time in seconds, not milliseconds.
            buffer.putLong(System.currentTimeMillis() / 1000L);
            // shortValue keeps only the low 16 bits of the floor, and no floor is written as 0.
            buffer.putShort(floorNumber != null ? floorNumber.shortValue() : 0);
            buffer.put(card);

            Cipher cipher = Cipher.getInstance(KSBLEConstants.ENCRYPTION_ALGORITHM + "/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getKeyBytes(bleKey), KSBLEConstants.ENCRYPTION_ALGORITHM));
            return cipher.doFinal(buffer.array());
        } catch (Exception e) {
            KSLogger.exception(null, TAG, e);
            return null;
        }
    }

    private static byte[] getKeyBytes(String bleKey) throws Exception {
        // A key of exactly 32 or 64 hex digits is read as a raw 16- or 32-byte key. Anything else,
        // such as a 48-digit hex string, is hashed as text instead.
        if (bleKey.matches("([0-9a-fA-F]{2}){16}|([0-9a-fA-F]{2}){32}")) {
            byte[] key = new byte[bleKey.length() / 2];
            for (int i = 0; i < key.length; i++) {
                key[i] = (byte) Integer.parseInt(bleKey.substring(2 * i, 2 * i + 2), 16);
            }
            return key;
        }
        // For a text key, the first 16 of the 32 SHA-256 digest bytes of its UTF-8 form become the
        // key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(bleKey.getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, key.length);
        return key;
    }
}
