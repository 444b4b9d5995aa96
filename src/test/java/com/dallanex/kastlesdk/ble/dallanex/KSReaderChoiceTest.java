/*
 * Tests two decisions of the reader logic without Bluetooth traffic. The first is which of several
 * scanned readers KSBLEServiceHelper picks. The second is how the device processor treats one
 * authorized reader at successive signal strengths, measured against its presence, fast-scan and
 * action levels.
 */
package com.dallanex.kastlesdk.ble.dallanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.dallanex.kastlesdk.KSTestSupport;
import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KSReaderChoiceTest {

    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        // initSdk gives the processor an initialised SDK, and the adapter supplies the
        // BluetoothDevice each test reader carries.
        adapter = ((BluetoothManager) KSTestSupport.initSdk().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private static KSBLEDevice scanned(int readerId, int rssi, int scanCounter) {
        KSBLEDevice device = new KSBLEDallanexDevice();
        device.setReaderId(readerId);
        device.setRssi(rssi);
        device.setScanCounter(scanCounter);
        return device;
    }

    @Test
    public void theMostOftenScannedReaderWinsUnlessAnotherIsFiveDbStronger() {
        KSBLEDevice often = scanned(1, -63, 5);
        KSBLEDevice strongerByThree = scanned(2, -60, 1);
        // -63 wins here although -60 is 3 dB stronger and comes first in the list: five scans
        // count more than one.
        assertSame(often, KSBLEServiceHelper.selectReaderInfoFromList(new ArrayList<>(Arrays.asList(strongerByThree, often))));

        KSBLEDevice strongerBySix = scanned(3, -57, 1);
        // -57 is 6 dB above -63, past the 5 dB margin, so the single scan wins even though the
        // often-scanned reader is now listed first. Both lists are passed as resizable ArrayLists
        // rather than as fixed-size Arrays.asList views.
        assertSame(strongerBySix, KSBLEServiceHelper.selectReaderInfoFromList(new ArrayList<>(Arrays.asList(often, strongerBySix))));
    }

    private KSBLEDallanexDevice readerAt(int rssi) {
        KSReaderNetworkData reader = new KSReaderNetworkData();
        reader.setReaderId(42);
        reader.setReaderType(0);
        reader.setModeOfOperation(1);
        reader.setNCBLEIntentRequired(false);
        // The three levels bracket the RSSI values used below. -92 is under presence, -85 lies
        // between presence and fast scan, -75 between fast scan and action, and -65 and -55 are
        // above action.
        reader.setPresenceRssi(-90);
        reader.setFastScanRssi(-80);
        reader.setActionRssi(-70);
        KSBLEDallanexDevice device = new KSBLEDallanexDevice();
        device.setReaderId(42);
        device.setRssi(rssi);
        // A real remote device is attached because, in the action zone, the processor goes on to
        // write the credential to it.
        device.setDevice(adapter.getRemoteDevice("AA:BB:CC:DD:EE:42"));
        device.setAuthorizeReader(reader);
        return device;
    }

    @Test
    public void theRssiZoneDecidesWhatIsDoneWithTheReader() {
        KSBLEDeviceDallanexProcessor processor = new KSBLEDeviceDallanexProcessor();

        KSBLEDallanexDevice outOfRange = readerAt(-92);
        processor.process(outOfRange);
        assertEquals("below the presence level nothing is written", 0L, outOfRange.getStartProcessingTime());
        assertEquals(0L, outOfRange.getAuthorizeReader().getLastActionRSSITime());

        KSBLEDallanexDevice presence = readerAt(-85);
        processor.process(presence);
        assertEquals(1, presence.getAuthorizeReader().getReaderZone());
        assertEquals(0L, presence.getStartProcessingTime());

        KSBLEDallanexDevice fastScan = readerAt(-75);
        processor.process(fastScan);
        assertEquals(2, fastScan.getAuthorizeReader().getReaderZone());
        assertEquals(0L, fastScan.getStartProcessingTime());

        KSBLEDallanexDevice action = readerAt(-65);
        processor.process(action);
        assertTrue("action zone: the credential is written", action.getStartProcessingTime() > 0);
        assertTrue(action.getAuthorizeReader().getLastActionRSSITime() > 0);
        assertTrue(!action.getAuthorizeReader().isTappedToOpen());

        // -55 is 15 dB past the action level; at this level the write is marked as tapped to open,
        // which it was not at -65.
        KSBLEDallanexDevice sureShot = readerAt(-55);
        processor.process(sureShot);
        assertTrue("sure shot: written as a tap", sureShot.getAuthorizeReader().isTappedToOpen());
    }
}
