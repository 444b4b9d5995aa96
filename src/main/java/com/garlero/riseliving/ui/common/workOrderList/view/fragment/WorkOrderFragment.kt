/*
 * Shows a tabbed pager of work order lists for the signed-in user. Which tabs exist depends on
 * feature records looked up by slug and on the property's emergency setting, and an add button
 * appears or hides as the selected tab changes. onViewCreated clears the activity-scoped shared
 * view model, reads userType, builds the tabs through initAdapter and setupTab, and may then open
 * the create flow at once. The add button, the search form and the OPEN_WORK_ORDER_DETAIL listener
 * all act on the page behind the pager's current item, so they rely on fragmentList being filled
 * in tab order. userType 3 creates through unit or property selection; other types go straight to
 * the add screen, optionally behind a disclaimer dialog.
 */
package com.garlero.riseliving.ui.common.workOrderList.view.fragment

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentWorkOrderBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.common.workOrderList.viewmodel.WorkOrderViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.view.AddEditNormalWorkOrderFragment
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitFragment
import com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment.TaskListFragment
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectProperty.view.SelectPropertyFragment
import com.garlero.riseliving.ui.staff.workordersManager.WorkorderPagerAdapter
import com.garlero.riseliving.utils.AnimUtil
import com.garlero.riseliving.utils.BaseUtil
import org.jetbrains.anko.alert

class WorkOrderFragment : BaseFragment() {

    /**
     * Set in onCreateView; every view access below uses safe calls, so nothing runs against a
     * missing view.
     */
    var binding: FragmentWorkOrderBinding? = null
    /**
     * Built in setupTab from fragmentList, so its page positions match both fragmentList and tab
     * order.
     */
    var adapter: WorkorderPagerAdapter? = null
    /**
     * Read from arguments; only acted on for userType 4, where it opens the create flow as soon as
     * the view is ready.
     */
    private var showCreateWorkOrder = false
    /**
     * Stays false unless userType 4 property settings supply a non-null value.
     */
    private var showDisclaimer = false
    /**
     * Holds the selected tab's text and is passed to the list's search dialog; it changes only in
     * onTabSelected, so it stays "Normal" until the user switches tabs.
     */
    private var currentTab = "Normal"
    /**
     * Kept at 3 when dataManager has no user type or a non-numeric one.
     */
    private var userType = 3
    private var disclaimer = ""
    /**
     * Kept parallel with fragmentTitleList: title i labels page i.
     */
    private val fragmentList = ArrayList<Fragment>()
    private val fragmentTitleList = ArrayList<String>()
    internal val workOrderViewModel: WorkOrderViewModel by viewModels()
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_work_order, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears state left in the activity-scoped model by other screens before this list is
        // built.
        sharedWorkOrderViewModel.resetPreviousInstances()
        sharedWorkOrderViewModel.resetWorkOrderDetailPreviousInstances()
        sharedWorkOrderViewModel.resetWorkOrderLaborUpdatePreviousInstances()
        dataManager.userType?.toIntOrNull()?.let { userType = it }
        binding?.userType = userType
        // Must run before addNewEntry below, which reads the adapter and current page.
        initAdapter()
        showCreateWorkOrder = arguments?.getBoolean("showCreateWorkOrder") ?: false
        if (userType == 4) {
            val validateSettingPropertyData = workOrderViewModel.getValidateSettingPropertyData()
            // The auto-open only happens when property settings exist; with null settings,
            // showCreateWorkOrder is ignored.
            validateSettingPropertyData?.let {
                // The elvis keeps the earlier default when the setting is null.
                showDisclaimer = it.showDisclaimer ?: showDisclaimer
                disclaimer = it.woDisclaimer ?: disclaimer
                if (showCreateWorkOrder) {
                    addNewEntry()
                }
            }
        }
        // Opens a detail only when the current page is a WorkOrderListFragment; a TaskListFragment
        // page ignores the result.
        setFragmentResultListener(OPEN_WORK_ORDER_DETAIL) { _, _ ->
            adapter?.getFragment(currentItem)?.let { fragment ->
                if (fragment is WorkOrderListFragment) {
                    // Takes the first notification id, or null when the list is null or empty.
                    val notifId = sharedWorkOrderViewModel.workOrderItemData?.notifyIdDetail?.takeIf { it.isNotEmpty() }?.first()
                    fragment.onContentLoadStart()
                    // The last argument is false only when the status is exactly 5; status 3 or a
                    // null status both give true.
                    fragment.openWorkDetailFragment(
                        sharedWorkOrderViewModel.workOrderItemData?.id, sharedWorkOrderViewModel.workOrderItemData?.propertyId,
                        notifId,
                        sharedWorkOrderViewModel.workOrderItemData?.workOrderStatus?.let { it == 5 } != true,
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // userType 3 logs the staff screen name; any other value logs the resident name.
        sendFirebaseAnalyticsScreenView(
            analyticsNames.staffWorkOrdersScreen.takeIf { userType == 3 } ?: analyticsNames.residentWorkOrdersScreen
        )
    }

    private fun initAdapter() {
        binding?.vpPager?.offscreenPageLimit = 3
        // Hidden until displayWOCreateButton decides, so the PM-only branch below leaves it
        // hidden.
        binding?.btnAddNewEntry?.gone()
        binding?.btnAddNewEntry?.setOnClickListener {
            addNewEntry()
        }
        // Precondition: for userType 4 the host must be a ResidentHostActivity, otherwise this
        // cast throws.
        if (userType == 4) {
            (activity as ResidentHostActivity).findViewById<AppCompatImageView>(R.id.ivEmergencyCall).setOnClickListener {
                showAlertDialog()
            }
        }
        // Defaults to 0 when absent and is passed unchanged to every page.
        val woType = arguments?.getInt("type_wo", 0) ?: 0
        // A null feature counts as the feature being absent.
        val womFeature = workOrderViewModel.getFeatureBySlugFromDB("wom")
        val nwoFeature = workOrderViewModel.getFeatureBySlugFromDB("nwo")
        val ewoFeature = workOrderViewModel.getFeatureBySlugFromDB("ewo")
        val pmwoFeature = workOrderViewModel.getFeatureBySlugFromDB("pmwo")
        val validateSettingPropertyData = workOrderViewModel.getValidateSettingPropertyData()
        context?.apply {
            // Fallback when neither wom nor nwo exists and emergency is unusable: a single PM task
            // list with the tab strip hidden, whatever the userType or pmwo.
            if (womFeature == null && nwoFeature == null && (ewoFeature == null || validateSettingPropertyData?.enableEmergencyWorkOrders != true)) {
                binding?.tlTabsType?.gone()
                fragmentList.add(TaskListFragment.newInstance(3, false, woType))
                fragmentTitleList.add(resources.getString(R.string.common_pm))
                setupTab()
            } else {
                // Tabs are added in the order Normal, Emergency, PM, so missing tabs shift
                // positions; with only ewo present and enabled, Emergency sits at position 0.
                if (womFeature != null || nwoFeature != null) {
                    fragmentList.add(WorkOrderListFragment.newInstance(1, woType))
                    fragmentTitleList.add(resources.getString(R.string.common_normal))
                }
                // Emergency needs both a feature and the property's enableEmergencyWorkOrders set
                // to true.
                if ((womFeature != null || ewoFeature != null) && validateSettingPropertyData?.enableEmergencyWorkOrders == true) {
                    fragmentList.add(WorkOrderListFragment.newInstance(2, woType))
                    fragmentTitleList.add(resources.getString(R.string.common_emergency))
                }
                // PM appears only for userType 3.
                if ((womFeature != null || pmwoFeature != null) && userType == 3) {
                    fragmentList.add(TaskListFragment.newInstance(3, false, woType))
                    fragmentTitleList.add(resources.getString(R.string.common_pm))
                }
                setupTab()
                // Sets the button for the starting page, position 0.
                displayWOCreateButton()
                // One tab needs no tab strip.
                if (fragmentList.size == 1) {
                    binding?.tlTabsType?.gone()
                }
            }
        }
        context?.apply {
            binding?.tlTabsType?.setTabTextColors(ContextCompat.getColor(this, R.color.inactiveTabTextColor), ContextCompat.getColor(this, R.color.activeTabTextColor))
        }
        binding?.tlTabsType?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                displayWOCreateButton(tab.position)
                currentTab = tab.text.toString()
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })
    }

    private fun showAlertDialog() {
        // Asks before dialing; the number is read from property settings only when Yes is tapped.
        context?.alert(resources.getString(R.string.workorder_call_confirmation)) {
            positiveButton(resources.getString(R.string.common_yes)) {
                runCall(workOrderViewModel.getValidateSettingPropertyData()?.emergencyPhoneNumber.orEmpty())
            }
            negativeButton(resources.getString(R.string.common_no)) { }
        }?.show()
    }

    internal fun runCall(number: String) {
        // An empty number shows an alert instead of opening the dialer.
        if (number.isEmpty()) {
            showDialogAlert(context?.resources?.getString(R.string.common_no_phone_number), context?.resources?.getString(R.string.common_alert))
            return
        }
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
        dialIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.let { ContextCompat.startActivity(it, dialIntent, null) }
    }

    private fun setupTab() {
        // Uses childFragmentManager so the pages belong to this fragment; adapter stays null when
        // there is no context.
        adapter = context?.let { WorkorderPagerAdapter(childFragmentManager, lifecycle, fragmentList) }
        binding?.vpPager?.adapter = adapter
        binding?.tlTabsType?.setupWithViewPager(binding?.vpPager)
        // Titles are set after setupWithViewPager has created the tabs, matching each index to
        // fragmentList.
        for (i in 0 until fragmentTitleList.size) {
            binding?.tlTabsType?.getTabAt(i)?.text = fragmentTitleList[i]
        }
    }

    /**
     * Non-staff see the button only on a page whose WORKORDER_TYPE is 1. Staff see it when wom
     * exists and the page has a WORKORDER_TYPE argument; for example, a page of type 2 gets the
     * add-emergency label.
     */
    private fun displayWOCreateButton(position: Int = currentItem) {
        if (userType != 3) {
            binding?.btnAddNewEntry?.text = context?.resources?.getString(R.string.workorder_new)
            context?.let {
                binding?.btnAddNewEntry?.let { btn ->
                    AnimUtil.showUpView(btn, it)
                    // Only the normal work order tab offers creating a new entry
                    if (adapter?.getFragment(position)?.arguments?.getInt(WORKORDER_TYPE) != 1) {
                        AnimUtil.hideDownView(btn, it)
                    }
                }
            }
        } else {
            val womFeature = workOrderViewModel.getFeatureBySlugFromDB("wom")
            // A page whose arguments lack WORKORDER_TYPE hides the button.
            if (womFeature != null && adapter?.getFragment(position)?.arguments?.containsKey(WORKORDER_TYPE) == true) {
                binding?.btnAddNewEntry?.let {
                    it.text =
                        if (adapter?.getFragment(position)?.arguments?.getInt(WORKORDER_TYPE) == 1) {
                            context?.resources?.getString(R.string.workorder_add_normal)
                        } else {
                            context?.resources?.getString(R.string.workorder_add_emergency)
                        }
                }
                context?.let { context ->
                    AnimUtil.showUpView(binding?.btnAddNewEntry ?: return, context)
                }
            } else {
                context?.let { context ->
                    AnimUtil.hideDownView(binding?.btnAddNewEntry ?: return, context)
                }
            }
        }
    }

    /**
     * Falls back to 0 when there is no binding or pager.
     */
    private val currentItem get() = binding?.vpPager?.currentItem ?: 0

    private fun addNewEntry() {
        // For staff, the work type comes from the current page and falls back to 1 when the page
        // has no WORKORDER_TYPE.
        if (userType == 3) {
            val bundle = Bundle()
            val workType = if (adapter?.getFragment(currentItem)?.arguments?.containsKey(WORKORDER_TYPE) == true) {
                adapter?.getFragment(currentItem)?.arguments?.getInt(WORKORDER_TYPE)
            } else {
                1
            }
            bundle.putInt(WORKORDER_TYPE, workType ?: 1)
            bundle.putInt("service_type", 1)
            context?.let { context ->
                val bundle = Bundle()
                bundle.putInt(WORKORDER_TYPE, workType ?: 1)
                bundle.putInt("service_type", 1)
                bundle.putString("toolbarType", "toolbarWithBackIcon")
                // Super staff get the properties title; everyone else gets the units string.
                bundle.putString(
                    "title",
                    (if (dataManager.isSuperStaff == true) context.resources?.getString(R.string.workorder_properties) else null) ?: BaseUtil.getUnitsString(context),
                )
                bundle.putString("toolbarCloseText", context.resources?.getString(R.string.common_next))
                bundle.putBoolean("isDefaultToolbarVisible", true)
                bundle.putBoolean("isDisplayCloseText", true)
                bundle.putBoolean("isVisibleBottomTabs", false)
                // Clears the shared item so the new entry does not start from a previously opened
                // work order.
                sharedWorkOrderViewModel.setWorkOrderItemData(null)
                sharedWorkOrderViewModel.resetWorkOrderDetailPreviousInstances()
                sharedWorkOrderViewModel.resetWorkOrderLaborUpdatePreviousInstances()
                // Super staff pick a property first, other staff a unit; the screen is pushed on
                // the active menu's back stack.
                HandleBackStack.addFragmentAndBackStack(
                    HandleBackStack.activeMenu,
                    (if (dataManager.isSuperStaff == true) SelectPropertyFragment.newInstance(bundle) else null) ?: SelectUnitFragment.newInstance(bundle),
                )
            }
        } else {
            // Guards calls from onViewCreated and clicks, since dialogs and layoutInflater need an
            // attached fragment.
            if (!isAdded) return
            if (showDisclaimer) {
                // Back only closes the dialog; the understand button closes it and then opens the
                // add screen.
                val builder = AlertDialog.Builder(context)
                val inflater = layoutInflater
                val dialogView: View = inflater.inflate(R.layout.dialog_add_new_workorder, nullParent)
                builder.setView(dialogView)
                val alertDialog = builder.create()
                dialogView.findViewById<TextView>(R.id.tvDescription).text = disclaimer
                val btnBack = dialogView.findViewById<Button>(R.id.btnBack)
                btnBack.setOnClickListener {
                    alertDialog.dismiss()
                }
                val btnUnderstand = dialogView.findViewById<Button>(R.id.btnUndarstand)
                btnUnderstand.setOnClickListener {
                    alertDialog.dismiss()
                    redirectToAddWorkOrderScreen()
                }
                // The transparent window background leaves only the inflated layout visible.
                alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Checked again in case the fragment detached while the dialog was being built.
                if (isAdded) {
                    alertDialog.show()
                }
            } else {
                redirectToAddWorkOrderScreen()
            }
        }
    }

    private fun redirectToAddWorkOrderScreen() {
        val bundle = Bundle()
        // Derives the type from the page position: position 0 gives 1 and position 1 gives 2.
        bundle.putInt(WORKORDER_TYPE, currentItem + 1)
        bundle.putString("toolbarType", "toolbarWithBackIcon")
        bundle.putString("title", context?.resources?.getString(R.string.workorder_new))
        bundle.putBoolean("isDefaultToolbarVisible", true)
        bundle.putBoolean("isDisplayAttachmentIcon", true)
        bundle.putBoolean("isDisplaySendIcon", true)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddEditNormalWorkOrderFragment.newInstance(bundle))
    }

    fun displaySearchForm() {
        // With no pages there is nothing to search.
        if (adapter?.fragments.isNullOrEmpty()) return
        // Each page type opens its own search dialog; any other page type does nothing.
        when (val fragment = adapter?.getFragment(currentItem)) {
            is WorkOrderListFragment -> {
                fragment.showSearchCriteriaDialog(this, currentTab)
            }

            is TaskListFragment -> {
                fragment.showSearchCriteriaDialog()
            }
        }
    }

    companion object {
        /**
         * Stores the caller's bundle as arguments; onViewCreated reads showCreateWorkOrder and
         * type_wo from it.
         */
        fun newInstance(args: Bundle) = WorkOrderFragment().apply {
            arguments = args
        }

        /**
         * Argument key read from each page's arguments to tell normal (1) from emergency (2)
         * lists.
         */
        const val WORKORDER_TYPE = "workorder_type"
        const val IS_EDIT_ITEM = "add_edit_item"
        const val OPEN_WORK_ORDER_DETAIL = "openWODetail"
        const val WORK_ORDER_UPDATED = "workOrderUpdated"
    }
}
