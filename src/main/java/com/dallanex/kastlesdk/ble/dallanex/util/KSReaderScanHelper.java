package com.dallanex.kastlesdk.ble.dallanex.util;

import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * Reads a Dallanex reader's advertisement (BLE AD structures): the 128-bit service UUID (AD type 0x06/0x07) and
 * the manufacturer data (AD type 0xFF): company id (2 bytes), reader id (4 bytes, little endian), the Dallanex
 * flags (bit 0 DPS, bit 1 REX, bit 2 E-Pack) and the Tx power.
 */
public class KSReaderScanHelper {

    private static final int AD_TYPE_SERVICE_UUIDS_128_INCOMPLETE = 0x06;
    private static final int AD_TYPE_SERVICE_UUIDS_128_COMPLETE = 0x07;
    private static final int AD_TYPE_MANUFACTURER_DATA = 0xFF;

    public static void processDallanexBLEDevice(KSBLEDallanexDevice device, byte[] scanRecord) {
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            if (length == 0 || index + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[index + 1] & 0xFF;
            int start = index + 2;
            int dataLength = length - 1;
            if ((type == AD_TYPE_SERVICE_UUIDS_128_COMPLETE || type == AD_TYPE_SERVICE_UUIDS_128_INCOMPLETE) && dataLength >= 16) {
                ByteBuffer uuid = ByteBuffer.wrap(scanRecord, start, 16).order(ByteOrder.LITTLE_ENDIAN);
                long leastSignificant = uuid.getLong();
                long mostSignificant = uuid.getLong();
                device.setServiceUUID(new UUID(mostSignificant, leastSignificant));
            } else if (type == AD_TYPE_MANUFACTURER_DATA && dataLength >= 8) {
                ByteBuffer data = ByteBuffer.wrap(scanRecord, start + 2, 6).order(ByteOrder.LITTLE_ENDIAN);
                device.setReaderId(data.getInt());
                int flags = data.get() & 0xFF;
                device.setDallanexFlag(flags);
                device.setDpsFlag((flags & 0x01) != 0);
                device.setRexFlag((flags & 0x02) != 0);
                device.setEPackFlag((flags & 0x04) != 0);
                device.setTxPower(data.get());
            }
            index += length + 1;
        }
    }
}
