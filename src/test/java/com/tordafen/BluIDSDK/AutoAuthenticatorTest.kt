/*
 * Drives the SDK's hands-free unlock with advertisements injected by the rig and sensor events
 * sent through the shadow SensorManager, while FakeBluPoint readers record which card numbers they
 * grant. Each test enables chosen gestures with access allowed always, starts gesture
 * authentication and discovery, then feeds signals and polls a reader's grants with await.
 * Negative cases sleep for a fixed time and then check that no grant appeared.
 */
package com.tordafen.BluIDSDK

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.tordafen.BluIDSDK.models.AllowAccessType
import com.tordafen.BluIDSDK.models.CredentialType
import com.tordafen.BluIDSDK.models.GenericBLESettings
import com.tordafen.BluIDSDK.models.ScanFilter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

// Hands-free unlock: the gestures the SDK's AutoAuthenticator detects from the scan and the phone's motion
@RunWith(RobolectricTestRunner::class)
class AutoAuthenticatorTest {
    private val rig = BluIDTestRig()
    /**
     * The gravity and gyroscope sensors are registered on this shadow manager in setUp so the SDK
     * can find them; sense() later sends events to whatever listeners the SDK registered.
     */
    private val sensorManager = rig.activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private val gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY)
    private val gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE)

    @Before
    fun setUp() {
        shadowOf(sensorManager).addSensor(gravity)
        shadowOf(sensorManager).addSensor(gyroscope)
        // Every test starts signed in with the card for the rig's KEYSET.
        rig.signInWithMobileCard()
    }

    @After
    fun tearDown() = rig.close()

    /**
     * Saves preferences with only the named gestures on and access allowed always, then starts
     * gesture authentication before discovery. The filter lets readers down to -90 dBm through and
     * keeps them listed for 60 seconds, longer than any test here.
     */
    private fun startHandsFree(tap: Boolean = false, twist: Boolean = false, range: Boolean = false) = runBlocking {
        rig.sdk.saveUserPreferences(rig.sdk.getUserPreferences()!!.apply {
            allowAccess = AllowAccessType.always
            enableTap = tap
            enableTwist = twist
            enableRange = range
        })
        rig.sdk.startGestureBasedAuthentication()
        rig.sdk.startDeviceDiscovery(ScanFilter(-90, 60_000)) {}
    }

    /**
     * Delivers one reading with the given axis values to every listener registered for the sensor.
     */
    private fun sense(sensor: Sensor, vararg values: Float) =
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build())

    @Test
    fun tapUnlocksTheStrongestReaderWhoseTapThresholdIsMet() {
        startHandsFree(tap = true)
        val noTap = FakeBluPoint(rig, "BB:00:00:00:00:01")
        val tooFar = FakeBluPoint(rig, "BB:00:00:00:00:02")
        val near = FakeBluPoint(rig, "BB:00:00:00:00:03")

        // noTap is the strongest reader at -40 but has tap disabled; tooFar has tap on, but -70 is
        // below its -60 threshold.
        rig.advertise(rig.scanResult(noTap.address, -40))
        rig.advertise(rig.scanResult(tooFar.address, -70, tap = GenericBLESettings(true, -60)))
        // The pause lets the first two advertisements be handled before the one qualifying reader
        // appears.
        Thread.sleep(200)
        // -50 meets the -60 threshold, so only this reader may be granted the card.
        rig.advertise(rig.scanResult(near.address, -50, tap = GenericBLESettings(true, -60)))

        assertEquals(listOf(BluIDTestRig.CARD_NUMBER), await(what = "tap unlock") { near.grantedCards.takeIf { it.isNotEmpty() } })
        assertTrue(noTap.grantedCards.isEmpty() && tooFar.grantedCards.isEmpty())
    }

    @Test
    fun tapUnlocksAReaderWhoseKeySetIsOnALaterCard() {
        // the resident's second card (Gym) holds the key set of the reader tapped; the first card is for another key set
        val gymKeySet = "0b1c2d3e-4f50-4617-8899-aabbccddeeff"
        // The gym key set and key differ from KEYSET and KEY, so this reader can accept only the
        // second card, number 7777.
        val gymKey = ByteArray(16) { (it * 5 + 1).toByte() }
        rig.server.issueMobileCredential(BluIDTestRig.PERSON_ID, "Gym", 12, 7777, gymKeySet, 1, gymKey)
        // Syncing again adds the second card to the one signed in with in setUp.
        runBlocking { rig.sdk.syncPersonCardsByID(BluIDTestRig.PERSON_ID, CredentialType.TordaFenMobile) }
        startHandsFree(tap = true)
        val gym = FakeBluPoint(rig, "BB:00:00:00:00:04", keySetId = gymKeySet, keySetKey = gymKey)
        rig.advertise(rig.scanResult(gym.address, -50, tap = GenericBLESettings(true, -60)))
        assertEquals(listOf(7777), await(what = "tap unlock") { gym.grantedCards.takeIf { it.isNotEmpty() } })
    }

    @Test
    fun aReaderDroppingTheLinkEndsTheHandsFreeTransferOnceAndTheNextTapWorks() {
        // Collects exceptions that escape on any thread, so a crash in the SDK's background work
        // fails the last assertion instead of going unnoticed; the previous handler is restored in
        // finally.
        val crashes = java.util.concurrent.CopyOnWriteArrayList<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            startHandsFree(tap = true)
            // DROP_ON_TRANSFER disconnects when the credential write arrives, so this first tap
            // grants nothing.
            val reader = FakeBluPoint(rig, "BB:00:00:00:00:05").apply { behaviour = FakeBluPoint.Behaviour.DROP_ON_TRANSFER }
            rig.advertise(rig.scanResult(reader.address, -50, tap = GenericBLESettings(true, -60)))
            // Sleeps 500 ms past GlobalProperties.SUCCESSIVE_AUTH_TIME_LIMIT_IN_MILLISEC before
            // the check and before the second tap on the same reader.
            Thread.sleep(GlobalProperties.SUCCESSIVE_AUTH_TIME_LIMIT_IN_MILLISEC + 500)
            assertTrue(reader.grantedCards.isEmpty())

            // The reader answers normally from the next write on, since behaviour is read at each
            // write.
            reader.behaviour = FakeBluPoint.Behaviour.NORMAL
            rig.advertise(rig.scanResult(reader.address, -50, tap = GenericBLESettings(true, -60)))
            assertEquals(listOf(BluIDTestRig.CARD_NUMBER), await(what = "tap unlock") { reader.grantedCards.takeIf { it.isNotEmpty() } })
            assertEquals(emptyList<Throwable>(), crashes)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous)
        }
    }

    @Test
    fun twistOfTheHeldPhoneUnlocksTheReaderInTwistRange() {
        startHandsFree(twist = true)
        val reader = FakeBluPoint(rig, "BB:00:00:00:00:10")
        // -60 is above the twist threshold of -70, so the reader is in twist range.
        rig.advertise(rig.scanResult(reader.address, -60, twist = GenericBLESettings(true, -70)))
        // Sensor events sent before the SDK registers a listener reach nobody, so this waits for
        // the first listener and then pauses briefly.
        await(what = "motion sensors") { shadowOf(sensorManager).listeners.takeIf { it.isNotEmpty() } }
        Thread.sleep(100)

        // upright (gravity on y), then turned flat within a second
        sense(gravity, 0f, 9.6f, 1f)
        sense(gravity, 9.5f, 0.5f, 1f)

        assertEquals(listOf(BluIDTestRig.CARD_NUMBER), await(what = "twist unlock") { reader.grantedCards.takeIf { it.isNotEmpty() } })
    }

    @Test
    fun twistIsIgnoredWhileThePhoneIsShakenOrTheReaderIsOutOfTwistRange() {
        startHandsFree(twist = true)
        val reader = FakeBluPoint(rig, "BB:00:00:00:00:20")
        // First round: -80 is below the -70 twist threshold, so the twist that follows must not
        // unlock.
        rig.advertise(rig.scanResult(reader.address, -80, twist = GenericBLESettings(true, -70)))
        await(what = "motion sensors") { shadowOf(sensorManager).listeners.takeIf { it.isNotEmpty() } }
        Thread.sleep(100)
        sense(gravity, 0f, 9.6f, 1f)
        sense(gravity, 9.5f, 0.5f, 1f)

        // Second round: the reader is in range at -60, but a gyroscope reading of 2 rad/s about x
        // just before the twist marks the phone as shaken.
        rig.advertise(rig.scanResult(reader.address, -60, twist = GenericBLESettings(true, -70)))
        Thread.sleep(100)
        sense(gyroscope, 2f, 0f, 0f)
        sense(gravity, 0f, 9.6f, 1f)
        sense(gravity, 9.5f, 0.5f, 1f)

        // A wrongly accepted twist would have granted the card within this second.
        Thread.sleep(1000)
        assertTrue(reader.grantedCards.isEmpty())
    }

    @Test
    fun approachingAReaderUnlocksItOnceItsSignalKeepsRisingIntoRange() {
        startHandsFree(range = true)
        val reader = FakeBluPoint(rig, "BB:00:00:00:00:30")
        // Steps from -80 to -50 dBm in 2 dBm steps, sixteen advertisements 40 ms apart, crossing
        // the -66 range threshold while still rising; the loop stops early once a grant appears.
        for (rssi in -80..-50 step 2) {
            rig.advertise(rig.scanResult(reader.address, rssi, range = GenericBLESettings(true, -66)))
            Thread.sleep(40)
            if (reader.grantedCards.isNotEmpty()) break
        }
        assertEquals(listOf(BluIDTestRig.CARD_NUMBER), await(what = "in-range unlock") { reader.grantedCards.takeIf { it.isNotEmpty() } })
    }

    @Test
    fun aStrongButSteadySignalIsNotAnApproach() {
        startHandsFree(range = true)
        val reader = FakeBluPoint(rig, "BB:00:00:00:00:31")
        // Fifteen advertisements at a constant -55, already above the -66 threshold, give a strong
        // signal with no rise; after about 600 ms of them and 500 ms more, nothing may be granted.
        repeat(15) {
            rig.advertise(rig.scanResult(reader.address, -55, range = GenericBLESettings(true, -66)))
            Thread.sleep(40)
        }
        Thread.sleep(500)
        assertTrue(reader.grantedCards.isEmpty())
    }
}
