/*
 * Sets up the resident home on each creation: the layout, the back stacks bound to its fragment
 * container, the toolbar, and the menu built from menuEntries, and then acts on the launching
 * intent's extras. HandleBackStack.init drops any fragments the system restored into the
 * container, so the stacks start empty after a recreation. Only a launch without saved state opens
 * the elevator screen, a door, or a notification's screen. Back goes first to the visible
 * BaseFragment, then pops the active menu's stack, and reaches the default handling only at a
 * menu's root. Every PaymentFragment attached after onCreate gets this activity as its listener,
 * so a finished payment refreshes all payment screens the manager holds.
 */
package com.garlero.riseliving.ui.resident.homeNavigation

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessActivity
import com.garlero.riseliving.ui.common.doorAccess.openDoorOfNfcTag
import com.garlero.riseliving.ui.resident.rent.history.PaymentHistoryFragment
import com.garlero.riseliving.ui.resident.rent.payment.PaymentFragment
import dagger.hilt.android.AndroidEntryPoint
import com.garlero.riseliving.ui.resident.automation.iotas.IotasHelper
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragment
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList.AddGuestListActivity
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import com.garlero.riseliving.ui.resident.community.CommunityFragment
import com.garlero.riseliving.ui.resident.community.unitresident.ResidentByUnitFragment

/**
 * The resident's home: a fragment container driven by [HandleBackStack] and a bottom menu, one back stack per entry.
 */
@AndroidEntryPoint(BaseActivity::class)
class ResidentHostActivity : Hilt_ResidentHostActivity(), PaymentFragment.PaymentFragmentListener {

    /**
     * Read from HandleBackStack's stack, not from the fragment manager, so it is null before any
     * menu has been shown. It already names a pushed fragment while that fragment's transaction is
     * still pending.
     */
    val currentVisibleFragment: Fragment?
        get() = HandleBackStack.getCurrentFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resident_host)
        // Must run before the switchMenu and addFragmentAndBackStack calls below. It binds the
        // host and container those calls need, and addFragmentAndBackStack does nothing while no
        // host is bound. It also clears the static stacks, which both host activities share, left
        // by an earlier instance.
        HandleBackStack.init(this, R.id.fragmentContainer)
        showHostToolbar()
        // Registered before the menu or the intent can add a PaymentFragment, so each one attached
        // later gets the listener; other fragments are left alone.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment -> (fragment as? PaymentFragment)?.setListener(this) }
        showHostMenu(menuEntries, true)
        // IOTAS smart home: the code of the resident's IOTAS link, which Hello hands on, is exchanged
        intent?.getStringExtra("IOTAS_TOKEN")?.let { code ->
            IotasHelper.getInstance(this).authorizeUser(code, dataManager, this) { if (it.data == true) dataManager?.setUserAuthorizedOnIotas(true) }
        }
        // Schindler elevator: Hello's NFC deep link of a call terminal opens the elevator screen at that terminal
        if (savedInstanceState == null && intent.getBooleanExtra("IS_DOOR_ACCESS_VIA_NFC", false) && intent.getBooleanExtra("IS_ELEVATOR_VIA_NFC", false)) {
            // Both NFC flags must be true here, while the door check below needs the elevator flag
            // false, so one intent opens either the elevator screen or a door, never both. The
            // terminal id travels in the fragment's arguments under "terminal_id". switchMenu
            // pushes this fragment as the root only because the "elevator" stack is still empty
            // right after init.
            HandleBackStack.switchMenu("elevator", ElevatorFragment.newInstance(Bundle().apply { putString("terminal_id", intent.getStringExtra("NFC_ACCESS_ID")) }))
        }
        // Door access: Hello's NFC deep link of a door opens that door
        if (savedInstanceState == null && intent.getBooleanExtra("IS_DOOR_ACCESS_VIA_NFC", false) && !intent.getBooleanExtra("IS_ELEVATOR_VIA_NFC", false)) openDoorOfNfcTag(intent.getStringExtra("NFC_ACCESS_ID"))
        // Push notifications: a tapped notification opens the detail screen it is about
        if (savedInstanceState == null) com.garlero.riseliving.ui.common.GetFragmentIntentHelper.getFragment(intent.extras)
            ?.let { HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val fragment = currentVisibleFragment
        // The visible fragment gets the first say: a true from onBackPressedAction consumes the
        // press, while null or false (a fragment that is not a BaseFragment, or no fragment at
        // all) falls through.
        if ((fragment as? BaseFragment)?.onBackPressedAction(fragment, 0) == true) return
        // popFragment removes the top fragment and shows the one beneath it. It returns false at a
        // menu's root or before any menu is shown, and only then does the default back handling
        // run.
        if (!HandleBackStack.popFragment()) {
            super.onBackPressed()
        }
    }

    /** A payment was made: the amount due is loaded again. */
    override fun onPaymentFinish() {
        // Every top-level PaymentFragment is refreshed, including one hidden on a back stack,
        // since HandleBackStack hides fragments rather than removing them; child fragments of
        // other fragments are not searched.
        supportFragmentManager.fragments.filterIsInstance<PaymentFragment>().forEach { it.requestLatestDueBalance() }
    }

    /**
     * The entries are built once per process and shared by every instance of this activity. Each
     * tap creates a new fragment, but switchMenu only uses it when that menu's stack is empty;
     * otherwise it shows the stack's top again. Entries that start an activity or call a helper
     * push nothing, so the active menu stays as it was. The "elevator" key is the one the NFC path
     * uses, so tapping it after an NFC launch shows the screen opened for that terminal.
     */
    companion object {
        /** The bottom menu: one entry per area screen that has no other caller; entries come in with their screens. */
        val menuEntries: List<HostMenuEntry> = listOf(
            HostMenuEntry(R.string.payments_title) { HandleBackStack.switchMenu("payments", PaymentFragment()) },
            HostMenuEntry(R.string.door_access) { it.startActivity(Intent(it, DoorAccessActivity::class.java)) },
            HostMenuEntry(R.string.assignments_title) { HandleBackStack.switchMenu("assignments", AssignmentsListFragment.newInstance(Bundle())) },
            HostMenuEntry(R.string.elevator_access) { HandleBackStack.switchMenu("elevator", ElevatorFragment.newInstance(null)) },
            HostMenuEntry(R.string.payments_history_title) { HandleBackStack.switchMenu("payment_history", PaymentHistoryFragment()) },
            HostMenuEntry(R.string.visitor_guests) { it.startActivity(Intent(it, VisitorsPagerActivity::class.java)) },
            HostMenuEntry(R.string.visitor_guest_list) { it.startActivity(Intent(it, AddGuestListActivity::class.java)) },
            HostMenuEntry(R.string.community_menu_unit_residents) { HandleBackStack.switchMenu("unitResidents", ResidentByUnitFragment.newInstance(null)) },
            HostMenuEntry(R.string.community_menu_community) { HandleBackStack.switchMenu("community", CommunityFragment.newInstance(Bundle())) },
            HostMenuEntry(R.string.reservations) { HandleBackStack.switchMenu("reservations", com.garlero.riseliving.ui.common.reservation.amenity.AmenityListFragment.newInstance(Bundle())) },
            HostMenuEntry(R.string.mobile_access) { it.startActivity(android.content.Intent(it, com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity::class.java)) },
            HostMenuEntry(R.string.openpath_doors) { com.garlero.riseliving.ui.resident.automation.openpath.showOpenPathDoors(it) },
            HostMenuEntry(R.string.menu_profile) { HandleBackStack.switchMenu("profile", com.garlero.riseliving.ui.common.userProfile.UserProfileFragment.newInstance(Bundle())) },
            HostMenuEntry(R.string.community_menu_notifications) { HandleBackStack.switchMenu("notifications", com.garlero.riseliving.ui.resident.notifications.view.NotificationsFragment.newInstance()) },
            HostMenuEntry(R.string.schlage_locks) { com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper.getInstance(it).updateSchlageViewModel(androidx.lifecycle.ViewModelProvider(it)[com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel::class.java]); HandleBackStack.switchMenu("schlage", com.garlero.riseliving.ui.resident.automation.schlage.SchlageDoorFragment.newInstance()) },
            HostMenuEntry(R.string.workorder_menu) { HandleBackStack.switchMenu("workOrders", com.garlero.riseliving.ui.common.workOrderList.view.fragment.WorkOrderFragment.newInstance(Bundle())) },
        )
    }
}
