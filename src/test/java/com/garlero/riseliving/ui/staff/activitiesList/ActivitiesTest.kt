/*
 * Robolectric tests of the staff activity screens against a StaffTestServer made anew for each
 * test and stopped after it. Activities are seeded straight into the server's task store or sent
 * through the add form by submit; answerDialog waits for the answer the screen shows, and the
 * tests then check what the server saved, which rows the list shows and which screen or link is
 * opened next.
 */
package com.garlero.riseliving.ui.staff.activitiesList

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.StaffTestServer
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.PROPERTY_ID
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.idleUntil
import com.garlero.riseliving.ui.staff.activitiDetails.ActivityDetailsActivity
import com.garlero.riseliving.ui.staff.activityNewsDetails.DocumentAdapter
import com.garlero.riseliving.ui.staff.addActivity.ActivityAddActivity
import com.garlero.riseliving.utils.MaterialNumberPicker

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
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ActivitiesTest {

    private lateinit var staff: StaffTestServer

    @Before
    fun setUp() {
        staff = StaffTestServer()
    }

    @After
    fun tearDown() {
        staff.stop()
    }

    private fun answerDialog(): AlertDialog {
        // ProgressDialog is itself an AlertDialog, so the loading dialog shown during a request is
        // skipped; otherwise it would be taken for the answer.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !is ProgressDialog } }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    private fun submit(type: Int, title: String, content: String): ActivityAddActivity {
        // The type extra picks the kind of activity the form adds; the incident test passes 2 and
        // finds 2 saved.
        val screen = Robolectric.buildActivity(ActivityAddActivity::class.java,
            Intent().putExtra("activity_type", type)).setup().get()
        screen.findViewById<EditText>(R.id.etTitle).setText(title)
        screen.findViewById<EditText>(R.id.etContent).setText(content)
        screen.findViewById<Button>(R.id.btnSubmit).performClick()
        return screen
    }

    /**
     * A row without a status view reads as the text null, since toString is called on the null
     * result.
     */
    private fun rowStatus(list: RecyclerView, position: Int): String =
        (list.findViewHolderForAdapterPosition(position) as ActivityListAdapter.ViewHolder).tvStatus?.text.toString()

    @Test
    fun anIncidentIsAddedThenListedWithTheIncidents() {
        // A type 1 activity is seeded first; the list opened after the add shows one row, so it
        // holds incidents only.
        staff.server.staffTasks.addActivity(PROPERTY_ID, "staff-2", "Lobby cleaned", "Floors done", 1)

        submit(2, "Water leak", "Ceiling of unit 4B")
        val dialog = answerDialog()
        assertEquals("The activity was added.", shadowOf(dialog).message)
        val saved = staff.server.staffTasks.activities().last()
        assertEquals(2, saved["type"].asInt)
        // No category is picked in the form, and the saved category is 0.
        assertEquals(0, saved["incident_category"].asInt)

        // Confirming the answer opens the list; its intent is reused to build the list, so
        // whatever it carries is kept.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        assertEquals(ActivitiesListActivity::class.java.name, next.component?.className)
        val list = Robolectric.buildActivity(ActivitiesListActivity::class.java, next).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rvActivities)
        idleUntil { rows.childCount == 1 }
        assertEquals("Incident", rowStatus(rows, 0))
    }

    @Test
    fun anActivityWithoutTitleIsRefusedAndTheListIsNotOpened() {
        // The title is empty while the content is filled.
        submit(1, "", "Elevator noise")

        val dialog = answerDialog()
        assertEquals("Please enter the title and what happened.", shadowOf(dialog).message)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // After the refusal is closed no screen is started and the server holds no activity.
        assertNull(shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity)
        assertEquals(0, staff.server.staffTasks.activities().size)
    }

    @Test
    fun theTypePickerFiltersTheList() {
        staff.server.staffTasks.addActivity(PROPERTY_ID, "staff-2", "Lobby cleaned", "Floors done", 1)
        staff.server.staffTasks.addActivity(PROPERTY_ID, "staff-2", "Broken glass", "Main door", 2)
        val list = Robolectric.buildActivity(ActivitiesListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rvActivities)
        // Both seeded activities show before the filter is used.
        idleUntil { rows.childCount == 2 }

        list.findViewById<TextView>(R.id.tvType).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = list.supportFragmentManager.findFragmentByTag(PickerTypeFragment.TAG) as PickerTypeFragment
        // Picker value 0 is the Normal type here, which the type 1 row shows as its status.
        picker.requireView().findViewById<MaterialNumberPicker>(R.id.picker).value = 0
        picker.requireView().findViewById<Button>(R.id.btnSet).performClick()

        // Filtering leaves one row, and the type label shows the chosen type.
        idleUntil { rows.childCount == 1 }
        assertEquals("Normal", rowStatus(rows, 0))
        assertEquals("Normal", list.findViewById<TextView>(R.id.tvType).text.toString())
    }

    @Test
    fun theTypePickerOutlivesTurningThePhone() {
        val list = Robolectric.buildActivity(ActivitiesListActivity::class.java).setup()
        list.get().findViewById<TextView>(R.id.tvType).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        list.recreate()
        shadowOf(Looper.getMainLooper()).idle()

        // The picker fragment is found again by its tag after recreate, and its dialog is still
        // showing.
        val picker = list.get().supportFragmentManager.findFragmentByTag(PickerTypeFragment.TAG) as PickerTypeFragment
        assertTrue(picker.dialog!!.isShowing)
    }

    @Test
    fun theDetailsListTheDocumentsAndOpenOne() {
        // addActivity returns the new id, used for the document and the details screen's extra.
        val id = staff.server.staffTasks.addActivity(PROPERTY_ID, "staff-2", "Fire drill", "Report attached", 1)
        staff.server.staffTasks.addDocument(id, "Drill report", "https://files.example/drill.pdf")
        val details = Robolectric.buildActivity(ActivityDetailsActivity::class.java,
            Intent().putExtra("activity_id", id)).setup().get()
        val rows = details.findViewById<RecyclerView>(R.id.rvDocuments)
        idleUntil { rows.childCount == 1 }
        assertEquals("Fire drill", details.findViewById<TextView>(R.id.tvTitle).text.toString())

        val row = rows.findViewHolderForAdapterPosition(0) as DocumentAdapter.ViewHolder
        assertEquals("Drill report", row.tvDocName?.text.toString())
        // Tapping a document row starts a view intent with the document's link.
        row.itemView.performClick()

        val opened = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://files.example/drill.pdf", opened.dataString)
    }
}
