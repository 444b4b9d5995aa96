/*
 * Drives the BLE engine end to end on Robolectric's Bluetooth shadows. A reader row with a known
 * AES key goes into the database, KSBLEService starts, and its set-up job loads the readers. A
 * hand-made scan result makes the engine connect, and the bytes it writes over GATT are decrypted
 * and checked field by field. The four-argument advertisement builder is public and is reused by
 * the back-end test.
 */
package com.dallanex.kastlesdk.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;

import com.dallanex.kastlesdk.KSTestSupport;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.database.KSReadersDatabaseService;
import com.dallanex.kastlesdk.storage.database.KSReadersDatabaseTest;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class KSBLEEngineTest {

    static final String ADVERTISED_UUID = "5a4b3c2d-1111-2222-3333-444455556666";
    /**
     * The key is 32 hex digits, so it parses to the 16 bytes of an AES-128 key, both when the
     * database row is made and when the test decrypts.
     */
    static final String BLE_KEY = "00112233445566778899aabbccddeeff";

    private ServiceController<KSBLEService> service;

    /** A Dallanex reader's advertisement: its service UUID and manufacturer data (reader id, flags, Tx power). */
    static byte[] advertisement(int readerId, int flags, int txPower) {
        return advertisement(ADVERTISED_UUID, readerId, flags, txPower);
    }

    public static byte[] advertisement(String serviceUuid, int readerId, int flags, int txPower) {
        UUID uuid = UUID.fromString(serviceUuid);
        // 31 bytes is the size of a legacy BLE advertisement; the two AD structures fill 28 of
        // them and the rest stays zero. Little-endian order, with the low 64 bits put before the
        // high ones, writes the 128-bit UUID least significant byte first, as the Bluetooth format
        // expects.
        ByteBuffer record = ByteBuffer.allocate(31).order(ByteOrder.LITTLE_ENDIAN);
        // Length 17 covers the type byte plus the 16 UUID bytes; type 0x07 is the complete list of
        // 128-bit service UUIDs.
        record.put((byte) 17).put((byte) 0x07).putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits());
        // Length 9 covers the 0xFF manufacturer-data type byte, the two-byte id that ScanRecord
        // files the data under, the four-byte reader id, and one byte each for the flags and Tx
        // power.
        record.put((byte) 9).put((byte) 0xFF).putShort((short) 0x0999).putInt(readerId).put((byte) flags).put((byte) txPower);
        return record.array();
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about five seconds, idling the main looper each
     * round. Unlike KSTestSupport.waitFor, it ends in an assertion that carries the given
     * description.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            KSTestSupport.idleMain();
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    @After
    public void tearDown() {
        // Destroys the started service even when the test failed, so it is not left running into
        // the next test; the null check covers a failure before the service was built.
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void theEngineChoosesTheScannedReaderAndWritesTheEncryptedCredentialOverGatt() throws Exception {
        Application app = KSTestSupport.initSdk();
        KSTestSupport.registerUser();
        KSTestSupport.grantLocationAndRadio(app);
        KSAppPreference.setVirtualCard("1234567");
        KSAppPreference.setServiceUUID(ADVERTISED_UUID);
        KSAppPreference.setDeviceCallibration("0");
        KSTestSupport.onWorker(() -> {
            KSAppDatabase db = KSDatabaseUtil.getDatabaseInstance(app);
            KSDatabaseUtil.insertDataIntoDatabase(db, KSReadersDatabaseTest.readersResponse(42, BLE_KEY));
            db.close();
        });

        // Android starts the service; its set-up job loads the readers and the engine starts scanning
        service = Robolectric.buildService(KSBLEService.class).create().startCommand(0, 1);
        KSTestSupport.runWork(KSReadersDatabaseService.class, new Intent("SETUP_BLE_MODEL"));
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ShadowBluetoothLeScanner leScanner = shadowOf(adapter.getBluetoothLeScanner());
        waitFor("the engine scans", () -> !leScanner.getScanCallbacks().isEmpty());

        // reader 42 advertises close by
        BluetoothDevice reader = adapter.getRemoteDevice("AA:BB:CC:DD:EE:42");
        // The -60 RSSI given with this result comes back inside the decrypted credential below.
        ScanResult result = new ScanResult(reader, ScanRecord.parseFromBytes(advertisement(42, 0, 0)), -60, System.nanoTime());
        // The callbacks are copied first, so the engine stopping or restarting its scan from
        // inside onScanResult cannot change the list being walked.
        for (ScanCallback callback : new ArrayList<>(leScanner.getScanCallbacks())) {
            callback.onScanResult(ScanSettingsCallbackType.ALL_MATCHES, result);
        }
        waitFor("the engine connects to the reader", () -> !shadowOf(reader).getBluetoothGatts().isEmpty());

        BluetoothGatt gatt = shadowOf(reader).getBluetoothGatts().get(0);
        BluetoothGattService credentialService = new BluetoothGattService(
                UUID.fromString("ee1c7c8d-53fe-423d-a711-02cc30e089b1"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        credentialService.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("cc032550-559e-4556-9799-67010c15f562"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // Adding the service before the connection change lets the engine find the write
        // characteristic when it discovers services after connecting.
        shadowOf(gatt).addDiscoverableService(credentialService);
        shadowOf(reader).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        waitFor("the credential is written", () -> shadowOf(gatt).getLatestWrittenBytes() != null);
        // the client is closed after the write, not only disconnected
        waitFor("the GATT client is closed", () -> shadowOf(gatt).isClosed());

        // The written bytes must decrypt with this key, mode and padding; otherwise doFinal throws
        // or the fields below do not match.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) Integer.parseInt(BLE_KEY.substring(2 * i, 2 * i + 2), 16);
        }
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        // ByteBuffer reads big-endian by default, unlike the advertisement built above, so the
        // reader id and the RSSI are checked in network byte order; an eight-byte field is skipped
        // unchecked.
        ByteBuffer credential = ByteBuffer.wrap(cipher.doFinal(shadowOf(gatt).getLatestWrittenBytes()));
        assertEquals(1, credential.get());
        assertEquals(42, credential.getInt());
        assertEquals(-60, credential.getShort());
        credential.getLong();
        assertEquals(0, credential.getShort());
        // The bytes left after the fixed fields are the virtual card number saved earlier, as
        // UTF-8 text.
        byte[] card = new byte[credential.remaining()];
        credential.get(card);
        assertEquals("1234567", new String(card, StandardCharsets.UTF_8));
    }

    /**
     * Only names the scan callback type passed to onScanResult.
     */
    private interface ScanSettingsCallbackType {
        int ALL_MATCHES = android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES;
    }
}
