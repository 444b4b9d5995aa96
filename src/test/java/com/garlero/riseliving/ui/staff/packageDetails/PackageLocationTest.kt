/*
 * Checks moving a package between package rooms from its details screen, against the server that
 * StaffTestServer starts. setUp seeds two rooms and one package in the first room. openPicker
 * opens the details screen, opens the location picker and waits until the picker has both rooms
 * loaded and bound, so that tapRoom can click a row by its child index. One test checks the move
 * on screen, on the server and in the local database cache. The other removes the target room on
 * the server after the picker has already loaded it.
 */
package com.garlero.riseliving.ui.staff.packageDetails

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.ui.staff.StaffTestServer
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.PROPERTY_ID
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.idleUntil
import com.garlero.riseliving.ui.staff.StaffTestServer.Companion.shows
import com.garlero.riseliving.ui.staff.packagesList.adapter.PackageRoomAdapter

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PackageLocationTest {

    private lateinit var staff: StaffTestServer
    /**
     * Ids the server returned for the seeded rooms, later compared with the room the server
     * records for the package.
     */
    private lateinit var mailRoom: String
    private lateinit var lockerB: String
    private lateinit var packageId: String

    @Before
    fun setUp() {
        staff = StaffTestServer()
        mailRoom = staff.server.staffTasks.addPackageRoom(PROPERTY_ID, "Mail room")
        lockerB = staff.server.staffTasks.addPackageRoom(PROPERTY_ID, "Locker B")
        packageId = staff.server.staffTasks.addPackage("1Z999AA10123456784", "Dana Reyes", "4B", mailRoom)
    }

    @After
    fun tearDown() {
        staff.stop()
    }

    private fun openPicker(): Pair<PackageDetailsActivity, PackageLocationByFragment> {
        val screen = Robolectric.buildActivity(PackageDetailsActivity::class.java,
            Intent().putExtra("package_id", packageId)).setup().get()
        // Waiting for the current room's name makes sure the details call has returned before the
        // edit link is clicked.
        idleUntil { screen.findViewById<TextView>(R.id.tvLocation).text.toString() == "Mail room" }
        screen.findViewById<TextView>(R.id.tvEditLocation).performClick()
        idleUntil { screen.supportFragmentManager.findFragmentByTag(PackageLocationByFragment.TAG) != null }
        val picker = screen.supportFragmentManager.findFragmentByTag(PackageLocationByFragment.TAG) as PackageLocationByFragment
        // Both the loaded list and the RecyclerView's children are checked, because the data can
        // arrive before the rows are laid out, and tapRoom clicks laid-out children by index.
        idleUntil { picker.packageRoomList.size == 2 && picker.requireView().findViewById<RecyclerView>(R.id.rvPackageRoom).childCount == 2 }
        return screen to picker
    }

    private fun tapRoom(picker: PackageLocationByFragment, position: Int) {
        picker.requireView().findViewById<RecyclerView>(R.id.rvPackageRoom).getChildAt(position).performClick()
    }

    @Test
    fun aPackageIsMovedToTheRoomPicked() {
        val (screen, picker) = openPicker()
        val rooms = picker.requireView().findViewById<RecyclerView>(R.id.rvPackageRoom)
        val current = rooms.findViewHolderForAdapterPosition(0) as PackageRoomAdapter.ViewHolder
        // Row 0 is the room the package is in now, and it must show the selected mark.
        assertEquals(View.VISIBLE, current.ivSelected.visibility)

        tapRoom(picker, 1)

        idleUntil { screen.findViewById<TextView>(R.id.tvLocation).text.toString() == "Locker B" }
        assertEquals(lockerB, staff.server.staffTasks.roomOf(packageId))
        // The rooms fetched for the picker must also be in the local database, read back by their
        // class.
        val cached = App.dbHelper.getObjectListByClass(PackageRoom()).map { it.name }
        assertTrue(cached.containsAll(listOf("Mail room", "Locker B")))
    }

    @Test
    fun aRoomRemovedMeanwhileLeavesThePackageWhereItWas() {
        val (screen, picker) = openPicker()
        // The picker still lists the removed room, so the tap sends a move that the server must
        // refuse. The screen then shows the refusal text and keeps the old location, both on
        // screen and on the server.
        staff.server.staffTasks.removePackageRoom(lockerB)

        tapRoom(picker, 1)

        idleUntil { shows(screen.window.decorView, "This package room no longer exists.") }
        assertEquals("Mail room", screen.findViewById<TextView>(R.id.tvLocation).text.toString())
        assertEquals(mailRoom, staff.server.staffTasks.roomOf(packageId))
    }
}
