package com.garlero.riseliving.ui.staff.reservations

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.reservations.AmenityNonCalendarItem
import com.garlero.riseliving.ui.common.reservation.disclaimer.ReservationDisclaimerFragment
import com.garlero.riseliving.ui.staff.StaffTestServer
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.PROPERTY_ID
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.idleUntil
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.shows
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitActivity
import com.garlero.riseliving.ui.staff.reservations.detailsNonCalendarAmenity.DetailsNonCalendarAmenityActivity

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NonCalendarAmenityBookingTest {

    private lateinit var staff: StaffTestServer

    @Before
    fun setUp() {
        staff = StaffTestServer()
        App.dataManager.setResident(false)
        staff.server.staffTasks.addAmenityItem("amenity-1", "bike-3", "Bike 3")
        staff.server.staffTasks.addUnit(PROPERTY_ID, "4B", "Dana Reyes")
    }

    @After
    fun tearDown() {
        staff.stop()
    }

    private fun seed(price: Double?, isAvailable: Boolean) {
        App.dbHelper.saveObjectToDB(AvailableReservationsItem().apply {
            id = "amenity-1"
            amenityDisplayName = "Bike room"
            disclaimer = "Helmets are required."
            this.price = price
        })
        App.dbHelper.saveObjectToDB(AmenityNonCalendarItem().apply {
            id = "bike-3"
            name = "Bike 3"
            maxTimeReservationType = "hours"
            maxTimeReservation = 120
            this.isAvailable = isAvailable
        })
    }

    private fun openDetails(): DetailsNonCalendarAmenityActivity =
        Robolectric.buildActivity(DetailsNonCalendarAmenityActivity::class.java, Intent()
            .putExtra("amenity_id", "amenity-1")
            .putExtra("amenity_non_calendar_sub_item_id", "bike-3")).setup().get()

    /** Book now, agree to the disclaimer, pick the first unit: the picker the details screen started, and its intent. */
    private fun agreeAndPickUnit(details: DetailsNonCalendarAmenityActivity): Pair<SelectUnitActivity, Intent> {
        details.findViewById<Button>(R.id.btnBookNow).performClick()
        idleUntil { details.supportFragmentManager.fragments.any { it is ReservationDisclaimerFragment } }
        val disclaimer = details.supportFragmentManager.fragments.first { it is ReservationDisclaimerFragment }
        assertEquals("Helmets are required.", disclaimer.requireView().findViewById<TextView>(R.id.tvBody).text.toString())
        disclaimer.requireView().findViewById<Button>(R.id.btnAgree).performClick()
        val started = shadowOf(details).nextStartedActivityForResult
        assertEquals(SelectUnitActivity::class.java.name, started.intent.component?.className)
        assertEquals(3, started.intent.getIntExtra("service_type", 0))
        val picker = Robolectric.buildActivity(SelectUnitActivity::class.java, started.intent).setup().get()
        val units = picker.findViewById<RecyclerView>(R.id.rvUnits)
        idleUntil { units.childCount > 0 }
        units.getChildAt(0).performClick()
        return picker to started.intent
    }

    @Test
    fun staffBookTheItemForTheUnitPicked() {
        seed(price = null, isAvailable = true)
        val details = openDetails()
        assertEquals("2 hours", details.findViewById<TextView>(R.id.tvTime).text.toString())
        assertEquals("Available", details.findViewById<TextView>(R.id.tvStatus).text.toString())

        val (picker, pickerIntent) = agreeAndPickUnit(details)

        idleUntil { picker.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val booking = staff.server.staffTasks.bookings().single()
        assertEquals("bike-3", booking["item_id"].asString)
        assertEquals("4B", booking["unit_number"].asString)
        shadowOf(details).receiveResult(pickerIntent, Activity.RESULT_OK, null)
        assertTrue(details.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(details).resultCode)
    }

    @Test
    fun aResidentBooksTheItemForTheirUnitAtOnce() {
        seed(price = null, isAvailable = true)
        App.dbHelper.saveObjectToDB((App.dbHelper.getObjectById("amenity-1", AvailableReservationsItem()) as AvailableReservationsItem)
            .apply { disclaimer = null })
        App.dataManager.setResident(true)
        App.dataManager.setUnitNumber("4B")
        val details = openDetails()

        details.findViewById<Button>(R.id.btnBookNow).performClick()

        idleUntil { details.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(details).resultCode)
        assertEquals("4B", staff.server.staffTasks.bookings().single()["unit_number"].asString)
        assertEquals(StaffTestServer.USER_ID, staff.server.staffTasks.bookings().single()["booked_by"].asString)
    }

    @Test
    fun anItemBookedMeanwhileIsRefusedAndThePickerStays() {
        seed(price = null, isAvailable = true)
        staff.server.staffTasks.addUnit(PROPERTY_ID, "7A", "Sam Lee")
        val details = openDetails()
        agreeAndPickUnit(details).first.let { idleUntil { it.isFinishing } }

        val (picker, _) = agreeAndPickUnit(openDetails())

        idleUntil { shows(picker.window.decorView, "Bike 3 is already booked.") }
        assertFalse(picker.isFinishing)
        assertEquals(1, staff.server.staffTasks.bookings().size)
    }

    @Test
    fun aPaidOrBookedItemCannotBeBookedHere() {
        seed(price = 15.0, isAvailable = true)
        assertEquals(View.GONE, openDetails().findViewById<Button>(R.id.btnBookNow).visibility)

        seed(price = null, isAvailable = false)
        val booked = openDetails()
        assertEquals("Booked", booked.findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals(View.GONE, booked.findViewById<Button>(R.id.btnBookNow).visibility)
        assertTrue(staff.server.staffTasks.bookings().isEmpty())
    }
}
