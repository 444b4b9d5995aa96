/*
 * Tests the staff work-order search form. A staff member with the wom feature logs in through the
 * plain login, and the search routes are seeded with three properties, three staff members spread
 * across them, one group and four pending work orders. The work-order entry is then opened. setUp
 * waits until the list shows all four orders and the search form lists the three properties, so
 * every test starts from the same state. The tests tick properties, pick assignees in the
 * assigned-to dialog, set dates or clear the form, then press search and wait for the row count
 * the server's filtering yields; one test stops the server to check the dialog's empty state.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.start.PlainLogin
import com.garlero.riseliving.start.StandInApp
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId
import com.garlero.riseliving.ui.common.workOrderList.view.fragment.WorkOrderFragment
import com.garlero.riseliving.ui.common.workOrderList.view.fragment.WorkOrderListFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.StaffTestServer
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.PROPERTY_ID
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.USER_ID
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import stubs.server.WorkOrderRoutes

/** The staff's work-order search: properties, assigned-to staff, and the list narrowed to what they pick. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApp::class, shadows = [ShadowFirebaseInstanceId::class])
@LazyApplication(LazyApplication.LazyLoad.ON)
class WorkOrderSearchTest {

    private lateinit var staff: StaffTestServer
    private lateinit var list: WorkOrderListFragment
    /**
     * Set when a test stops the server itself, so tearDown does not stop it a second time.
     */
    private var stopped = false

    @Before
    fun setUp() {
        // With plainLogin the constructor seeds and signs in no one, so the explicit logIn below
        // does both through Welcome, granting the wom feature.
        staff = StaffTestServer(plainLogin = true)
        StaffTestServer.logIn(staff.server, USER_ID, 3, PROPERTY_ID, emptyMap(), listOf("wom"))
        val search = staff.server.staffSearch
        search.addProperty(PROPERTY_ID, "Riverside", false)
        search.addProperty("property-2", "Hillcrest", false)
        search.addProperty("property-3", "Old Mill", false)
        // Each staff member is followed by the properties they belong to: the signed-in member all
        // three, the second member Riverside and the second property, and the third member
        // Riverside only.
        search.addStaffMember(USER_ID, "Sam Staff", PROPERTY_ID, "property-2", "property-3")
        search.addStaffMember("staff-2", "Alex Fixer", PROPERTY_ID, "property-2")
        search.addStaffMember("staff-3", "Jo Painter", PROPERTY_ID)
        search.addGroup("group-1", "Plumbers", PROPERTY_ID)
        // Two orders are on Riverside and one on each other property. The second staff member
        // holds one Riverside order, so ticking Riverside and that member leaves a single row.
        assign(staff.server.workOrders.add(PROPERTY_ID, WorkOrderRoutes.PENDING, "Leaking tap"), "staff-2")
        assign(staff.server.workOrders.add(PROPERTY_ID, WorkOrderRoutes.PENDING, "Broken window"), "staff-3")
        assign(staff.server.workOrders.add("property-2", WorkOrderRoutes.PENDING, "No hot water"), "staff-2")
        assign(staff.server.workOrders.add("property-3", WorkOrderRoutes.PENDING, "Squeaky door"), "staff-3")
        PlainLogin.openEntry(R.string.workorder_menu)
        val screen = HandleBackStack.getCurrentFragment() as WorkOrderFragment
        // The list is the adapter's first page, and the search form is a fragment reached through
        // it.
        list = screen.adapter!!.getFragment(0) as WorkOrderListFragment
        // rows() returns -1 while the adapter is unset, so this wait cannot pass before the list
        // is bound.
        idleUntil { rows() == 4 }
        screen.displaySearchForm()
        idleUntil { list.searchFragment.view?.findViewById<LinearLayout>(R.id.llProperties)?.childCount == 3 }
    }

    @After
    fun tearDown() {
        if (!stopped) staff.stop()
    }

    private fun assign(workOrderId: String, userId: String) =
        staff.server.workOrders.get(workOrderId).addProperty("assigned_to", userId)

    /**
     * Counts the adapter's items, not the laid-out children, so rows the screen has not laid out
     * still count.
     */
    private fun rows() = list.requireView().findViewById<RecyclerView>(R.id.rvList).adapter?.itemCount ?: -1

    private fun searchView() = list.searchFragment.requireView()

    /** Ticks the entry named in the dialog's list. */
    private fun tick(items: LinearLayout, name: String) =
        (0 until items.childCount).map { items.getChildAt(it) as CheckBox }.first { it.text == name }.performClick()

    /** Opens the assigned-to dialog from the search form and waits for its list. */
    private fun openAssignedTo(): View {
        searchView().findViewById<TextView>(R.id.tvAssignedTo).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog is found by tag in the list fragment's child manager. The wait ends on either
        // the no-results text or at least one item, so it also covers a failed load.
        val dialog = list.childFragmentManager.findFragmentByTag("AssignedToFragment") as DialogFragment
        idleUntil { dialog.view?.findViewById<View>(R.id.tvNoResults)?.visibility == View.VISIBLE ||
            (dialog.view?.findViewById<LinearLayout>(R.id.llItems)?.childCount ?: 0) > 0 }
        return dialog.requireView()
    }

    @Test
    fun theSearchWithAPropertyAndAnAssigneeListsOnlyTheirWorkOrders() {
        tick(searchView().findViewById(R.id.llProperties), "Riverside")
        val assignedTo = openAssignedTo()
        val items = assignedTo.findViewById<LinearLayout>(R.id.llItems)
        // the staff of Riverside and its groups, not those of the other properties only
        assertEquals(listOf("Sam Staff", "Alex Fixer", "Jo Painter", "Plumbers"),
            (0 until items.childCount).map { (items.getChildAt(it) as CheckBox).text.toString() })
        tick(items, "Alex Fixer")
        assignedTo.findViewById<Button>(R.id.btnDone).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Alex Fixer", searchView().findViewById<TextView>(R.id.tvAssignedTo).text.toString())

        searchView().findViewById<Button>(R.id.btnSearch).performClick()
        idleUntil { rows() == 1 }
        assertTrue(StaffTestServer.shows(list.requireView(), "Leaking tap"))
    }

    @Test
    fun theSearchByDatesListsTheWorkOrdersCreatedFromTheFirstDayToTheLast() {
        // Of the four creation times, one falls a minute before the first day starts and one a few
        // minutes after the last day ends, in UTC. The two in between, one of them late on the
        // last day, are expected, so the end date must count as a whole day.
        mapOf("Dripping shower" to "2026-12-01T08:00:00.000Z", "Cold radiator" to "2026-12-03T23:30:00.000Z",
            "Blocked sink" to "2026-11-30T23:59:00.000Z", "Flickering light" to "2026-12-04T00:05:00.000Z").forEach { (problem, created) ->
            staff.server.workOrders.get(staff.server.workOrders.add(PROPERTY_ID, WorkOrderRoutes.PENDING, problem)).addProperty("created", created)
        }
        searchView().findViewById<EditText>(R.id.etStartDate).setText("2026-12-01")
        searchView().findViewById<EditText>(R.id.etEndDate).setText("2026-12-03")

        searchView().findViewById<Button>(R.id.btnSearch).performClick()
        idleUntil { rows() == 2 }
        val rows = list.requireView().findViewById<RecyclerView>(R.id.rvList)
        // shows walks child views only, so the list is given a fixed size and laid out to create a
        // row view for each item.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1000, 4000)
        assertTrue(StaffTestServer.shows(rows, "Dripping shower"))
        assertTrue(StaffTestServer.shows(rows, "Cold radiator"))
    }

    @Test
    fun clearAllDropsThePicksAndTheSearchListsAllAgain() {
        tick(searchView().findViewById(R.id.llProperties), "Riverside")
        val assignedTo = openAssignedTo()
        tick(assignedTo.findViewById(R.id.llItems), "Jo Painter")
        assignedTo.findViewById<Button>(R.id.btnDone).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clear all must empty the assigned-to text at once, and the next search must bring back
        // all four rows.
        searchView().findViewById<Button>(R.id.btnClearAll).performClick()
        assertEquals("", searchView().findViewById<TextView>(R.id.tvAssignedTo).text.toString())
        searchView().findViewById<Button>(R.id.btnSearch).performClick()
        idleUntil { rows() == 4 }
    }

    @Test
    fun whenTheStaffCannotBeLoadedNoOneIsOffered() {
        // Stopping the server before the dialog opens makes its staff call fail. The dialog must
        // then list no one and show the no-results text.
        staff.stop()
        stopped = true
        val assignedTo = openAssignedTo()
        assertEquals(0, assignedTo.findViewById<LinearLayout>(R.id.llItems).childCount)
        assertEquals(View.VISIBLE, assignedTo.findViewById<View>(R.id.tvNoResults).visibility)
    }

}
