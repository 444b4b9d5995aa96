/*
 * Follows non-calendar amenity items from the host's menu to their details screen, for staff and
 * resident logins made through PlainLogin against a per-test AppServer under StandInApp. Each test
 * starts with one property holding a resident, a staff member, a calendar amenity, a non-calendar
 * amenity with a disclaimer and one item, plus one unit. Tests add fields to items, amenities or
 * users before logging in, so the app reads them on its first calls. tap and agreeAndPickUnit
 * carry the screen flow, Phone.waitFor is asserted wherever an answer must have arrived, and the
 * two photo tests check the image before it has loaded and across recreation.
 */
package com.garlero.riseliving.ui.staff.reservations

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.start.Phone
import com.garlero.riseliving.start.PlainLogin
import com.garlero.riseliving.start.StandInApp
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId
import com.garlero.riseliving.ui.common.reservation.disclaimer.ReservationDisclaimerFragment
import com.garlero.riseliving.ui.resident.reservations.AmenityReservationTest.find
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitActivity
import com.garlero.riseliving.ui.staff.reservations.detailsNonCalendarAmenity.DetailsNonCalendarAmenityActivity
import com.garlero.riseliving.utils.ViewUtil

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

import stubs.server.AppServer

import java.time.Duration

/* The items of non-calendar amenities from the hosts' entries after a plain login: staff book one for the unit they
   pick (staff "Amenity"), a resident for their own unit at once ("Reservations"); a paid or booked item has no Book */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class, shadows = [ShadowFirebaseInstanceId::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
class NonCalendarAmenityBookingTest {

    /**
     * Started in property() and stopped in stopServer, so each test's seeded data belongs to that
     * test alone.
     */
    private lateinit var server: AppServer

    @Before
    fun property() {
        server = AppServer().start()
        // Type 4 is seeded as the resident and type 3 as the staff member. The calendar amenity is
        // there so the staff list can be checked to leave it out.
        server.auth.addProperty("p1", "Harbor View", false, null)
        server.auth.addUser("u1", "alex@harbor.example", "secret1", "Alex", "Morgan", 4, "p1")
        server.auth.addUser("u2", "sam@harbor.example", "secret2", "Sam", "Lee", 3, "p1")
        server.reservations.addCalendarAmenity("p1", "party-room", "Party room")
        server.reservations.addNonCalendarAmenity("p1", "kayaks", "Kayaks", "Life jackets are required.")
        server.staffTasks.addAmenityItem("kayaks", "kayak-1", "Kayak 1")
        server.staffTasks.addUnit("p1", "4B", "Dana Reyes")
    }

    @After
    fun stopServer() = server.stop()

    /* Taps the host's menu entry or list row of the name; the intent of the screen started last */
    private fun tap(host: Activity, name: String): Intent {
        // The entry or row may appear only after a server answer, so the wait is asserted first
        // and find's result is then clicked directly.
        assertTrue(Phone.waitFor { find(host.window.decorView, name) != null })
        find(host.window.decorView, name).performClick()
        return Phone.started(host)
    }

    /* Book now, agree to the disclaimer, pick the first unit: the picker the details screen started, and its intent */
    private fun agreeAndPickUnit(details: DetailsNonCalendarAmenityActivity): Pair<SelectUnitActivity, Intent> {
        // Book now must show the disclaimer fragment with the amenity's text. Agreeing starts the
        // unit picker for a result; that intent is taken from the details shadow and opened by
        // hand through Phone.
        details.findViewById<Button>(R.id.btnBookNow).performClick()
        assertTrue(Phone.waitFor { details.supportFragmentManager.fragments.any { it is ReservationDisclaimerFragment } })
        val disclaimer = details.supportFragmentManager.fragments.first { it is ReservationDisclaimerFragment }
        assertEquals("Life jackets are required.", disclaimer.requireView().findViewById<TextView>(R.id.tvBody).text.toString())
        disclaimer.requireView().findViewById<Button>(R.id.btnAgree).performClick()
        val started = shadowOf(details).nextStartedActivityForResult.intent
        val picker = Phone.open(started) as SelectUnitActivity
        val units = picker.findViewById<RecyclerView>(R.id.rvUnits)
        assertTrue(Phone.waitFor { units.childCount > 0 })
        // Clicking the first unit sends the booking. The picker's result and finish come after the
        // server's answer, which callers wait for.
        units.getChildAt(0).performClick()
        return picker to started
    }

    /* Staff open Kayak 1, whose item has a photo (the stand-in serves none: the initials show once it failed): its intent */
    private fun kayakWithAPhoto(): Intent {
        // The field is added before login, so the item list the app loads already carries the
        // image address.
        server.staffTasks.amenityItem("kayak-1").addProperty("image", server.baseUrl() + "pictures/kayak-1.png")
        PlainLogin.logIn(server, "sam@harbor.example", "secret2")
        // also lets the amenity entry be tapped while host stays the activity whose window lists
        // the items and is tapped next.
        val host = PlainLogin.openHost().also { tap(it, it.getString(R.string.staff_menu_amenity)) }
        return tap(host, "Kayak 1")
    }

    @Test
    fun aTapOnThePhotoStillLoadingDoesNothing() {
        // the screen is up, the photo's answer not in yet (the main thread has not run since)
        val details = Robolectric.buildActivity(DetailsNonCalendarAmenityActivity::class.java, kayakWithAPhoto()).create().start().resume().get()

        // create, start and resume run without idling the main looper, so the image answer is
        // still pending when the image is clicked, and nothing may be added under the BigPhoto
        // tag.
        details.findViewById<View>(R.id.ivImage).performClick()

        shadowOf(Looper.getMainLooper()).idle()
        assertNull(details.supportFragmentManager.findFragmentByTag("BigPhoto"))
    }

    @Test
    fun thePhotoShownFullScreenOutlivesTurningThePhone() {
        val screen = Robolectric.buildActivity(DetailsNonCalendarAmenityActivity::class.java, kayakWithAPhoto()).setup()
        // The click only counts once the image view holds a drawable, so the test waits for that
        // before clicking.
        assertTrue(Phone.waitFor { screen.get().findViewById<ImageView>(R.id.ivImage).drawable != null })
        screen.get().findViewById<View>(R.id.ivImage).performClick()
        assertTrue(Phone.waitFor { screen.get().supportFragmentManager.findFragmentByTag("BigPhoto") != null })

        // recreate destroys and rebuilds the activity as a configuration change does. The
        // full-screen photo must come back as a restored fragment without being reopened.
        screen.recreate()

        assertTrue(screen.get().supportFragmentManager.findFragmentByTag("BigPhoto") is ViewUtil.BigPhotoFragment)
    }

    @Test
    fun staffBookAnItemForTheUnitPickedAndTheSameItemOpenElsewhereIsRefused() {
        server.staffTasks.amenityItem("kayak-1").addProperty("max_time_reservation_type", "hours")
        // With 120 and the hours type, the details screen must show 2 hours, which is 120 divided
        // by 60.
        server.staffTasks.amenityItem("kayak-1").addProperty("max_time_reservation", 120)
        PlainLogin.logIn(server, "sam@harbor.example", "secret2")
        val host = PlainLogin.openHost().also { tap(it, it.getString(R.string.staff_menu_amenity)) }
        val item = tap(host, "Kayak 1")
        assertTrue(find(host.window.decorView, "Kayaks") != null)
        assertNull(find(host.window.decorView, "Party room"))
        assertEquals("kayaks", item.getStringExtra("amenity_id"))
        assertEquals("kayak-1", item.getStringExtra("amenity_non_calendar_sub_item_id"))
        // Two details screens open the same item. The second one books after the first has
        // succeeded, so the server must refuse the unit picked there.
        val details = Phone.open(item) as DetailsNonCalendarAmenityActivity
        val elsewhere = Phone.open(item) as DetailsNonCalendarAmenityActivity
        assertEquals("Kayak 1", details.findViewById<Toolbar>(R.id.toolbar).title.toString())
        assertEquals("2 hours", details.findViewById<TextView>(R.id.tvTime).text.toString())
        assertEquals(details.getString(R.string.common_available), details.findViewById<TextView>(R.id.tvStatus).text.toString())

        val (picker, pickerIntent) = agreeAndPickUnit(details)

        assertTrue(Phone.waitFor { picker.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val booking = server.staffTasks.bookings().single()
        assertEquals("kayak-1", booking["item_id"].asString)
        assertEquals("4B", booking["unit_number"].asString)
        // The picker's result is handed back to the details screen by hand, and the details screen
        // must finish on RESULT_OK.
        shadowOf(details).receiveResult(pickerIntent, Activity.RESULT_OK, null)
        assertTrue(details.isFinishing)

        // On refusal, the picker stays open and shows the server's message, and the booking count
        // stays at one.
        val (refused, _) = agreeAndPickUnit(elsewhere)
        assertTrue(Phone.waitFor { find(refused.window.decorView, "Kayak 1 is already booked.") != null })
        assertFalse(refused.isFinishing)
        assertEquals(1, server.staffTasks.bookings().size)
    }

    @Test
    fun aResidentBooksAFreeItemForTheirUnitAtOnce() {
        // The resident's unit is set on their user record, which the direct booking uses in place
        // of the unit picker.
        server.auth.userByEmail("alex@harbor.example").addProperty("unit_number", "4B")
        server.reservations.addNonCalendarAmenity("p1", "lockers", "Lockers", null)
        // A priced item and an unavailable item get no Book now button. Locker 2 costs 15.0, and
        // Kayak 1 is marked unavailable and shows as booked, so only Bike 3 can be booked.
        server.reservations.amenity("lockers").addProperty("price", 15.0)
        server.staffTasks.addAmenityItem("lockers", "locker-2", "Locker 2")
        server.reservations.addNonCalendarAmenity("p1", "bikes", "Bike room", null)
        server.staffTasks.addAmenityItem("bikes", "bike-3", "Bike 3")
        server.staffTasks.amenityItem("kayak-1").addProperty("is_available", false)
        PlainLogin.logIn(server, "alex@harbor.example", "secret1")
        val host = PlainLogin.openHost().also { tap(it, it.getString(R.string.reservations)) }

        assertEquals(View.GONE, Phone.open(tap(host, "Locker 2")).findViewById<Button>(R.id.btnBookNow).visibility)
        val booked = Phone.open(tap(host, "Kayak 1"))
        assertEquals(booked.getString(R.string.common_booked), booked.findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals(View.GONE, booked.findViewById<Button>(R.id.btnBookNow).visibility)
        val details = Phone.open(tap(host, "Bike 3"))

        details.findViewById<Button>(R.id.btnBookNow).performClick()

        assertTrue(Phone.waitFor { find(details.window.decorView, "Bike 3 is booked for unit 4B.") != null })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the message's time on screen
        // After the message's time, the screen must have finished with RESULT_OK, and the single
        // booking must record the resident's unit and their user id as the booker.
        assertTrue(details.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(details).resultCode)
        assertEquals("4B", server.staffTasks.bookings().single()["unit_number"].asString)
        assertEquals("u1", server.staffTasks.bookings().single()["booked_by"].asString)
    }
}
