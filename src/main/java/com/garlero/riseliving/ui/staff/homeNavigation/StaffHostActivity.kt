/*
 * Sets up the staff home on each creation: the layout, HandleBackStack bound to the fragment
 * container, the toolbar and the staff menu entries, and then acts on the intent of a launch
 * without saved state. The resident host also handles elevator, smart-home and payment events, but
 * this host does none of them. A door NFC intent opens the door only when the elevator flag is
 * absent or false, and a notification intent pushes its screen on the active menu's stack. Back
 * goes to the visible BaseFragment first, then pops the active stack, and reaches the default
 * handling only at a menu's root.
 */
package com.garlero.riseliving.ui.staff.homeNavigation

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessActivity
import com.garlero.riseliving.ui.common.doorAccess.openDoorOfNfcTag
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorsPreauthorizedListActivity
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.homeNavigation.HostMenuEntry
import com.garlero.riseliving.ui.resident.homeNavigation.showHostMenu
import com.garlero.riseliving.ui.resident.homeNavigation.showHostToolbar
import com.garlero.riseliving.ui.staff.activitiesList.ActivitiesListActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * The staff home: a fragment container driven by [HandleBackStack] and a bottom menu, one back stack per entry.
 */
@AndroidEntryPoint(BaseActivity::class)
class StaffHostActivity : Hilt_StaffHostActivity() {

    /**
     * The top of the active menu's stack in HandleBackStack, null until a menu has been shown.
     */
    val currentVisibleFragment: Fragment?
        get() = HandleBackStack.getCurrentFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_staff_host)
        // Runs before any push. HandleBackStack keeps its host, stacks and shown fragment in
        // static fields that both host activities use, and this call rebinds them to this activity
        // and clears what an earlier host left.
        HandleBackStack.init(this, R.id.fragmentContainer)
        showHostToolbar()
        showHostMenu(menuEntries, true)
        // Door access: Hello's NFC deep link of a door opens that door
        if (savedInstanceState == null && intent.getBooleanExtra("IS_DOOR_ACCESS_VIA_NFC", false) && !intent.getBooleanExtra("IS_ELEVATOR_VIA_NFC", false)) openDoorOfNfcTag(intent.getStringExtra("NFC_ACCESS_ID"))
        // Push notifications: a tapped notification opens the detail screen it is about
        if (savedInstanceState == null) com.garlero.riseliving.ui.common.GetFragmentIntentHelper.getFragment(intent.extras)
            ?.let { HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val fragment = currentVisibleFragment
        // A fragment consumes Back by returning true from onBackPressedAction; otherwise
        // popFragment decides, and it returns false at a root.
        if ((fragment as? BaseFragment)?.onBackPressedAction(fragment, 0) == true) return
        if (!HandleBackStack.popFragment()) {
            super.onBackPressed()
        }
    }

    /**
     * Shared by every instance of this activity. Each tap creates a fragment, but switchMenu only
     * uses it when that menu's stack is empty. The "amenities" entry passes NON_CALENDAR_AMENITY
     * true to the amenity list. Keys such as "profile" and "workOrders" match the resident menu's,
     * but init clears the stacks, so the two hosts never share a stack.
     */
    companion object {
        /** The bottom menu: one entry per area screen that has no other caller; entries come in with their screens. */
        val menuEntries: List<HostMenuEntry> = listOf(
            HostMenuEntry(R.string.assignments_title) { HandleBackStack.switchMenu("assignments", AssignmentsListFragment.newInstance(Bundle())) },
            HostMenuEntry(R.string.staff_menu_activities) { it.startActivity(Intent(it, ActivitiesListActivity::class.java)) },
            HostMenuEntry(R.string.staff_menu_amenity) { HandleBackStack.switchMenu("amenities", com.garlero.riseliving.ui.common.reservation.amenity.AmenityListFragment.newInstance(Bundle().apply { putBoolean("NON_CALENDAR_AMENITY", true) })) },
            HostMenuEntry(R.string.door_access) { it.startActivity(Intent(it, DoorAccessActivity::class.java)) },
            HostMenuEntry(R.string.visitor_preauthorized) { it.startActivity(Intent(it, VisitorsPreauthorizedListActivity::class.java)) },
            HostMenuEntry(R.string.mobile_access) { it.startActivity(android.content.Intent(it, com.garlero.riseliving.ui.resident.automation.ui.view.StaffMkaListActivity::class.java)) },
            HostMenuEntry(R.string.menu_profile) { HandleBackStack.switchMenu("profile", com.garlero.riseliving.ui.common.userProfile.UserProfileFragment.newInstance(Bundle())) },
            HostMenuEntry(R.string.workorder_menu) { HandleBackStack.switchMenu("workOrders", com.garlero.riseliving.ui.common.workOrderList.view.fragment.WorkOrderFragment.newInstance(Bundle())) },
        )
    }
}
