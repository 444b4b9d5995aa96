/*
 * Shows a paged list of work orders: online it asks WorkOrderListViewModel for one page at a time,
 * and offline it reads the view model's local cache. The base scroll fragment drives paging by
 * calling getListData and the loader hooks. The view model's workOrderListEvent then flows into
 * setWorkOrderList, which appends items and advances numberOfPages, and removeLoadMoreLoader,
 * which drops the loader row. When userType is 3, a horizontal row of status chips and a search
 * dialog with created-by and assigned-to pickers shape the request built by
 * initInfoForRequestWithSearch. Tapping a row opens a resident or staff detail screen.
 */
package com.garlero.riseliving.ui.common.workOrderList.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentWorkOrderListBinding
import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.common.workorders.workOrderList.WorkOrderListResponse
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.common.workOrderList.view.adapter.WorkOrderListAdapter
import com.garlero.riseliving.ui.common.workOrderList.viewmodel.WorkOrderListViewModel
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateAdapter
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment
import com.garlero.riseliving.ui.staff.searchFilter.AssignedToFragment
import com.garlero.riseliving.ui.staff.searchFilter.CreatedByFragment
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.SearchCriteriaWorkordersFragment
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.realm.RealmList

/**
 * All rows live in workOrderList, which the adapter, the paging hooks and both the online and
 * offline loading paths share, so each change to it is followed by an adapter notification.
 */
class WorkOrderListFragment : BaseFragmentWithScrollRecyclerView() {
    private var binding: FragmentWorkOrderListBinding? = null
    private var filterAdapter: FilterDateAdapter? = null
    /**
     * Per-tab state of the completed chip. It is WO_EMPTY when no property is picked in search,
     * and WO_ENABLE or WO_DISABLE otherwise. setCompletedWorkOrderTab writes these values and
     * passes them to setCompletedWOTab.
     */
    var completeTabStatusForNormalWO = "WO_EMPTY"
    var completeTabStatusForEmergencyWO = "WO_EMPTY"
    /**
     * Becomes true once a server page is applied. From then on, the offline branch of getListData
     * stops merging cached items into the list.
     */
    private var isServerDataLoaded = false

    /**
     * Status chips in display order: open, then completed if enabled, then closed.
     * setCompletedWOTab adds or removes the completed chip at index 1.
     */
    private val filterList: ArrayList<FilterDateItem> = ArrayList()
    private val workOrderList: ArrayList<WorkOrderItemData> = ArrayList()
    private var currentTabName = ""
    /**
     * Stays 3 when dataManager.userType is null or not numeric. Only the value 3 gets the chip
     * row, the assigned-to picker and the search filters.
     */
    private var userType = 3

    /**
     * One shared placeholder row. addLoaderInList appends it, and Result.Loading sets its
     * showLoading flag. removeLoadMoreLoader removes every item whose showLoading is set.
     */
    private val loadingItem: WorkOrderItemData = WorkOrderItemData()

    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()
    private val workOrderListViewModel: WorkOrderListViewModel by viewModels()
    var assignedToFragment: AssignedToFragment? = null
    /**
     * Kept for the fragment's lifetime, so its selected properties, ids and dates persist between
     * openings. initInfoForRequestWithSearch reads them once isWasShowed is true.
     */
    val searchFragment = SearchCriteriaWorkordersFragment()
    private var workOrderFragment: WorkOrderFragment? = null
    val createdByFragment = CreatedByFragment()

    /**
     * Connects the search dialog back to this list; showSearchCriteriaDialog attaches it before
     * showing the dialog.
     */
    private val searchFragmentListener = object : SearchCriteriaFragment.SearchFragmentListener {
        override fun onClickSearch() {
            // A search starts over. The list and pagination are reset first, then the completed
            // chip is re-evaluated for the picked properties, and then numberOfPages, as left by
            // clearList, is requested.
            clearList()
            setCompletedWorkOrderTab()
            showShimmerEffect()
            getListData(numberOfPages)
        }

        override fun onViewCreated() {}
        override fun onClickCreatedBy() {
            // The listener is replaced on each click, so the picked staff names always go to the
            // shared search dialog.
            createdByFragment.setListener(object : CreatedByFragment.Listener {
                override fun onSelectedStaff(staffNames: String) {
                    searchFragment.setCreatedBy(staffNames)
                }
            })
            createdByFragment.show(childFragmentManager, "search_criteria_search")
        }

        override fun onClickAssignedTo() {
            assignedToFragment?.setListener(object : AssignedToFragment.Listener {
                override fun onSelectedStaff(staffNames: String) {
                    searchFragment.setAssignedTo(staffNames)
                }
            })
            // The picker opens only when it is not added and its dialog is not showing. When
            // assignedToFragment is null, isAdded == false evaluates to false, so nothing opens.
            if (assignedToFragment?.isAdded == false) {
                if (!(assignedToFragment?.dialog != null && assignedToFragment?.dialog?.isShowing == true)) {
                    assignedToFragment?.show(childFragmentManager, "AssignedToFragment")
                }
            }
        }

        // Clear-all and reset perform the same steps: both staff pickers are emptied and the
        // dialog's checkboxes are reset.
        override fun onClearAll() {
            createdByFragment.clearList()
            assignedToFragment?.clearList()
            searchFragment.resetCheckBoxList()
        }

        override fun oClicknReset() {
            createdByFragment.clearList()
            assignedToFragment?.clearList()
            searchFragment.resetCheckBoxList()
        }

        // Hands the property ids picked in search on to the assigned-to picker.
        override fun onPropertySelected(selectedPropertyIds: ArrayList<String?>) {
            super.onPropertySelected(selectedPropertyIds)
            assignedToFragment?.setAssignedToPropertyId(selectedPropertyIds)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_work_order_list, container, false)

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // userType must be read before initUi, which builds the picker and the chip row only for
        // the value 3.
        dataManager.userType?.toIntOrNull()?.let { userType = it }
        // Requests assignment groups through the server helper, passing no callback.
        context?.let { BaseServerDataHelper(it).getAssignmentGroups(null, dataManager = dataManager) }
        initUi()
        // An update posted through the activity-scoped shared view model restarts loading through
        // onContentLoadStart.
        sharedWorkOrderViewModel.workOrderListUpdate.observe(viewLifecycleOwner) {
            onContentLoadStart()
        }
        // The base class setup runs only after userType, the chips and the update observer are in
        // place.
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initUi() {
        // Skips all setup when the fragment is not attached.
        if (!isAdded) return

        if (userType == 3) {
            // The type_wo argument is passed as nullable; it is null when arguments is null.
            assignedToFragment = AssignedToFragment.newInstance(1, arguments?.getInt("type_wo"), true)
        }
        setSpaceItemDecoration()
        binding?.setUserType(userType)
        if (userType == 3) initWOFilterAdapter()
    }

    private fun initWOFilterAdapter() {
        context?.let {
            // The open chip starts selected, and the completed chip is added only when the stored
            // flag is true. With the flag false the list is open and closed, with open at index 0.
            filterList.add(FilterDateItem(it.resources.getString(R.string.common_open), "", true, "WO_OPEN"))
            if (dataManager.isCompleteWorkOrderEnable == true) {
                filterList.add(FilterDateItem(it.resources.getString(R.string.common_completed), "", false, "WO_COMPLETED"))
            }
            filterList.add(FilterDateItem(it.resources.getString(R.string.common_closed), "", false, "WO_CLOSED"))
            filterAdapter = FilterDateAdapter(filterList, it, "WORK_ORDER") {
                onItemClicked(it)
            }
            val layoutManager = WrapContentLinearLayoutManager(it, RecyclerView.HORIZONTAL, false)
            binding?.rvWOChipView?.apply {
                adapter = filterAdapter
                isNestedScrollingEnabled = false
                setLayoutManager(layoutManager)
            }
        }
    }

    /**
     * Chips toggle independently. If a tap leaves none selected, the first chip is selected again.
     * For example, with only open selected, tapping open clears it, nothing remains selected, so
     * open becomes selected once more before the reload.
     */
    private fun onItemClicked(position: Int) {
        if (position in 0..filterList.size - 1) {
            filterList[position].isSelected = !filterList[position].isSelected
            if (filterList.any { it.isSelected }.not()) filterList.first().isSelected = true
            filterAdapter?.notifyDataSetChanged()
            applyWOFilter()
        }
    }

    private fun applyWOFilter() {
        // When offline, a chip change only shows a message and the current rows stay as they are.
        if (checkConnection(context)) {
            onContentLoadStart()
        } else {
            val message = context?.resources?.getString(R.string.common_enable_internet)
            displayError(message)
        }
    }

    private fun observeWorkOrderListResponse() {
        workOrderListViewModel.offlineOperationRefused.observe(viewLifecycleOwner) { displayError(it) }
        // Loading marks the shared placeholder as a loader. Success appends the page and then
        // drops loader rows. Failure drops loader rows and shows an error.
        workOrderListViewModel.workOrderListEvent.observe(viewLifecycleOwner) { response ->
            when (response) {
                is Result.Loading -> loadingItem.showLoading = true

                is Result.Success -> {
                    setWorkOrderList(response.data)
                    removeLoadMoreLoader()
                }

                is Result.Failure -> {
                    removeLoadMoreLoader()
                    // Uses the exception's own message if it has one, otherwise the generic error
                    // string.
                    val message = response.exception.message ?: context?.resources?.getString(R.string.common_something_went_wrong)
                    displayError(message)
                }
            }
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    /**
     * The adapter is built over the shared workOrderList. It receives the approve-workorder and
     * enhanced-billing settings, and dataManager.isSuperStaff as its userName argument. The
     * response observers are registered only after the adapter has been set.
     */
    override fun initAdapter() {
        val adapter = context?.let {
            val settingData = workOrderListViewModel.getValidateSettingPropertyData()?.approveWorkorderEnable
            val userName = dataManager.isSuperStaff
            val enhancedBillingEnabled = dbHelper.validateSettingPropertyData?.enhancedBillingEnabled
            WorkOrderListAdapter(it, workOrderList, settingData, userName, userType, enhancedBillingEnabled) {
                onItemClicked(it)
            }
        }
        setRecyclerViewAdapter(adapter)
        observeWorkOrderListResponse()
    }

    /**
     * Online, the page number sent comes from numberOfPages, and the view model also receives the
     * chips, the search-shown flag and both arguments.
     */
    override fun getListData(page: Int) {
        if (checkConnection(context)) {
            val requestHelper: RequestHelper = initInfoForRequestWithSearch()
            workOrderListViewModel.getWorkOrderList(
                requestHelper, filterList, searchFragment.isWasShowed,
                numberOfPages, userType, arguments?.getInt("workorder_type"),
                arguments?.getInt("type_wo")
            )
        } else {
            // Offline, cached items go through the same chips and arguments. They are merged only
            // before any server page has loaded, and only ids not already listed are added. For
            // example, a cache of [a, b] with a list of [a] inserts b at index 1.
            val respList = workOrderListViewModel.getListFromLocalCache(filterList, arguments?.getInt("workorder_type"), arguments?.getInt("type_wo"))
            if (!isServerDataLoaded) {
                respList.forEach { newItem ->
                    if (workOrderList.none { existingItem -> existingItem.id == newItem.id }) {
                        workOrderList.add(newItem)
                        getRecyclerViewAdapter()?.notifyItemInserted(workOrderList.size - 1)
                    }
                }
            }
            // This branch ends the load itself: loader rows are removed and onContentLoadEnd is
            // called.
            removeLoadMoreLoader()
        }
    }

    /**
     * A response without an item list leaves the rows unchanged; only the empty-state text and its
     * visibility are updated.
     */
    private fun setWorkOrderList(response: WorkOrderListResponse?) {
        if (response?.workOrderListResponseData?.workOrderItemDataList != null) {
            val result = response.workOrderListResponseData?.workOrderItemDataList
            // Page 1 replaces the list and later pages append to it. numberOfPages then increases,
            // so once page 1 is applied the next request asks for page 2.
            if (numberOfPages == 1) clearList()
            isServerDataLoaded = true

            result?.forEach {
                // Items that carry a message key have their text rebuilt from local string
                // resources; other items keep the server's message.
                if (!it.messageKey.isNullOrEmpty()) {
                    it.message = getListItemMessage(it.messageKey, it.message, it.messageDynamicChars, it.messageDynamicTranslationList)
                }
            }
            workOrderList.addAll(result.orEmpty())
            val workOrderItemDetailList = workOrderList.distinctBy { it.id }
            getRecyclerViewAdapter()?.notifyDataSetChanged()
            numberOfPages++
        }
        // The server message becomes the empty-state text, which is visible only while the list
        // has no rows.
        binding?.tvNoResults?.text = response?.message
        binding?.tvNoResults?.setVisible(workOrderList.isEmpty())
    }

    private fun removeLoadMoreLoader() {
        // Removes every loader row, including the shared loadingItem. The adapter is notified only
        // when rows remain, and the load state always ends afterward.
        workOrderList.removeAll { it.showLoading }
        if (workOrderList.isNotEmpty()) {
            getRecyclerViewAdapter()?.notifyDataSetChanged()
        }
        onContentLoadEnd()
    }

    private fun initInfoForRequestWithSearch(): RequestHelper {
        // The query starts from the work orders path, with page set from numberOfPages and a fixed
        // page size of 10. Filter keys use percent-encoded square brackets, so
        // filters%5Bassigned_to%5D stands for filters[assigned_to].
        val requestHelper = RequestHelper("/api/workorders?")
        val page = "page"
        requestHelper.setParam(page, numberOfPages)
        val perPage = "per_page"
        requestHelper.setParam(perPage, 10)

        // Service category id for the work order type argument
        val serviceType = when (arguments?.getInt("workorder_type")) {
            1 -> "5629c4a03949c780667d5c5d"
            2 -> "5629c4763949c780667d5c5c"
            else -> null
        }

        // A missing workorder_type, or any value other than 1 or 2, adds no category filter.
        if (serviceType != null) {
            requestHelper.setParam("filters%5Bservices_category_id%5D", serviceType)
        }

        // For userType 3, the assigned-to filter depends on type_wo. A value of 2 sends
        // unassigned_wo. If isSuperStaff is not false (null counts) or the wom feature exists,
        // only type_wo 1 sends the current user id. Otherwise the current user id is always sent.
        if (userType == 3) {
            if (arguments?.getInt("type_wo") == 2) {
                requestHelper.setParam("filters%5Bassigned_to%5D", "unassigned_wo")
            } else if (dataManager.isSuperStaff != false || workOrderListViewModel.getFeatureBySlugFromDB("wom") != null) {
                if (arguments?.getInt("type_wo") == 1)
                    requestHelper.setParam("filters%5Bassigned_to%5D", dataManager.userId.toString())
            } else {
                requestHelper.setParam("filters%5Bassigned_to%5D", dataManager.userId.toString())
            }

            // Search fields apply only after the dialog has been shown. Empty fields are skipped,
            // and properties without an id are skipped by return@forEach.
            if (searchFragment.isWasShowed) {
                searchFragment.associatedProperties.filter { it.isSelected }.forEach {
                    requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", it.propertyId ?: return@forEach)
                }
                if (searchFragment.unitId.isNotEmpty()) {
                    requestHelper.setParam("filters%5Bunits_id%5D", searchFragment.unitId)
                }
                if (searchFragment.serviceId.isNotEmpty()) {
                    requestHelper.setParam("filters%5Bservice_number%5D", searchFragment.serviceId)
                }

                if (searchFragment.yardiWorkOrderId.isNotEmpty()) {
                    requestHelper.setParam("filters%5Byardi_workorder_id%5D",
                        searchFragment.yardiWorkOrderId)
                }
                if (searchFragment.startDate.isNotEmpty()) {
                    requestHelper.setParam("filters%5Bstartdate%5D", searchFragment.startDate)
                }
                if (searchFragment.endDate.isNotEmpty()) {
                    requestHelper.setParam("filters%5Benddate%5D", searchFragment.endDate)
                }
                // Chip statuses are sent from here only when search was shown; otherwise the view
                // model gets filterList directly. Each selected chip adds a work_order_status
                // entry. Open sends the dialog's approval statuses, plus 0 when both 1 and 2 are
                // among them, so [1, 2] sends 1, 2 and 0. Completed sends 4 and closed sends 3.
                filterList.forEach {
                    if (it.isSelected) {
                        when (it.filterType) {
                            "WO_OPEN" -> {
                                searchFragment.approvalStatusFilter.forEach { status ->
                                    requestHelper.setParam("filters%5Bwork_order_status%5D%5B%5D", status)
                                }
                                if (searchFragment.approvalStatusFilter.any { it == 1 })
                                    if (searchFragment.approvalStatusFilter.any { it == 2 })
                                        requestHelper.setParam("filters%5Bwork_order_status%5D%5B%5D", 0)
                            }

                            "WO_COMPLETED" -> requestHelper.setParam("filters%5Bwork_order_status%5D%5B%5D", 4)
                            "WO_CLOSED" -> requestHelper.setParam("filters%5Bwork_order_status%5D%5B%5D", 3)
                        }
                    }
                }

                // Each selected creator adds a repeated users_id entry.
                createdByFragment.getStaffList().filter { it.isSelected }.map {
                    requestHelper.setParam("filters%5Busers_id%5D%5B%5D", it.id)
                }

                // Each selected assignee goes under assigned_to or assigned_to_group depending on
                // isStaff, in addition to any assigned_to value set above.
                assignedToFragment?.selectedStaffOrGroupList?.filter { it.isSelected }?.forEach {
                    requestHelper.setParam(if (it.isStaff) "filters%5Bassigned_to%5D" else "filters%5Bassigned_to_group%5D", it.id)
                }
            }
        } else {
            // Every other user type filters only by the stored property id.
            requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", dataManager.propertyId)
        }
        return requestHelper
    }

    /**
     * Checks the last row to tell whether a loader row is already at the end of the list.
     */
    override fun isLoadMoreInProgress(): Boolean {
        return workOrderList[workOrderList.size - 1].showLoading
    }

    override fun getDataListSize(): Int {
        return workOrderList.size
    }

    /**
     * Stops a second loader row from being added while one is already at the end.
     */
    override fun addLoaderInList() {
        if (!isLoadMoreInProgress()) {
            workOrderList.add(loadingItem)
        }
    }

    /**
     * The first notify id is used as the resident id. Any exception while opening the detail
     * screen becomes a toast.
     */
    private fun onItemClicked(item: WorkOrderItemData) {
        try {
            openWorkDetailFragment(item.id, item.propertyId, item.notifyIdDetail?.firstOrNull())
        } catch (ex: Exception) {
            context?.let {
                toast(it.resources.getString(R.string.common_error_opening_screen))
            }
        }
    }

    /**
     * Residents get the resident detail screen. Other users get the staff screen only when
     * isTenantApprovalNotRequired is true, which is the default; when it is false, nothing opens.
     * The screen is pushed onto the active menu's back stack with the toolbar and bottom tabs
     * hidden.
     */
    fun openWorkDetailFragment(serviceId: String?, propertyId: String?, residentId: String?, isTenantApprovalNotRequired: Boolean = true) {
        val bundle = Bundle().apply {
            putString("service_id", serviceId)
            putString("property_id", propertyId)
            putString("resident_id", residentId)
            putBoolean("isDefaultToolbarVisible", false)
            putBoolean("isVisibleBottomTabs", false)
        }
        if (dataManager.isResident()) {
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), WorkOrderResidentDetailFragment.newInstance(bundle))
        } else if (isTenantApprovalNotRequired) {
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), WorkOrderStaffDetailFragment.newInstance(bundle))
        }
    }

    /**
     * Resets the base pagination state before emptying the rows and refreshing the adapter.
     */
    private fun clearList() {
        resetPagination()
        workOrderList.clear()
        getRecyclerViewAdapter()?.notifyDataSetChanged()
    }

    /**
     * Opens the search dialog only when it is neither added nor showing. It first records the tab
     * name that setCompletedWorkOrderTab compares against. The dialog is told OPEN when the first
     * chip is selected and CLOSE otherwise.
     */
    fun showSearchCriteriaDialog(workOrderFragment: WorkOrderFragment, currentTabName: String) {
        if (!searchFragment.isAdded) {
            if (!(searchFragment.dialog != null && searchFragment.dialog?.isShowing == true)) {
                this.currentTabName = currentTabName
                this.workOrderFragment = workOrderFragment
                searchFragment.setListener(searchFragmentListener)
                val isOpenWorkOrder = if (filterList.first().isSelected) "OPEN" else null
                searchFragment.isOpenWO(isOpenWorkOrder ?: "CLOSE")
                searchFragment.show(childFragmentManager, "search_criteria_search")
            }
        }
    }

    /**
     * Runs only for super staff. The completed chip is enabled if any selected property has
     * complete work orders enabled. The result is stored for the tab whose localized name matches
     * currentTabName, and then applied. For example, picked properties A (disabled) and B
     * (enabled) give WO_ENABLE, and no picks give WO_EMPTY.
     */
    private fun setCompletedWorkOrderTab() {
        if (dataManager.isSuperStaff == true) {
            var isWO = false
            val propertyList = searchFragment.associatedProperties.filter { it.isSelected }
            for (item in propertyList) {
                isWO = item.property?.isCompleteWorkOrderEnabled ?: false
                if (isWO) break
            }

            if (currentTabName == context?.resources?.getString(R.string.common_normal)) {
                completeTabStatusForNormalWO = if (propertyList.isEmpty()) "WO_EMPTY" else if (isWO) "WO_ENABLE" else "WO_DISABLE"
                setCompletedWOTab(completeTabStatusForNormalWO)
            } else if (currentTabName == context?.resources?.getString(R.string.common_emergency)) {
                completeTabStatusForEmergencyWO = if (propertyList.isEmpty()) "WO_EMPTY" else if (isWO) "WO_ENABLE" else "WO_DISABLE"
                setCompletedWOTab(completeTabStatusForEmergencyWO)
            }
        }
    }

    /**
     * List size tells whether the completed chip is present: 3 means present and 2 means absent.
     * WO_EMPTY falls back to the stored global flag. Whatever changes, the selection is reset to
     * the first chip.
     */
    private fun setCompletedWOTab(woTabExistStatus: String) {
        context?.let {
            if (woTabExistStatus == "WO_EMPTY") {
                if (dataManager.isCompleteWorkOrderEnable == false && filterList.size == 3) {
                    filterList.removeAt(1)
                } else if (dataManager.isCompleteWorkOrderEnable == true && filterList.size == 2) {
                    filterList.add(1, FilterDateItem(it.resources.getString(R.string.common_completed), "", false, "WO_COMPLETED"))
                }
            } else if (woTabExistStatus == "WO_DISABLE" && filterList.size == 3) {
                filterList.removeAt(1)
            } else if (woTabExistStatus == "WO_ENABLE" && filterList.size == 2) {
                filterList.add(1, FilterDateItem(it.resources.getString(R.string.common_completed), "", false, "WO_COMPLETED"))
            }
            resetWOChipFilter(0)
            filterAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Clears every chip and then selects the given position if it is in range; an out-of-range
     * position leaves no chip selected.
     */
    private fun resetWOChipFilter(position: Int) {
        filterList.forEach {
            it.isSelected = false
        }
        if (position in 0..filterList.size - 1) {
            filterList[position].isSelected = true
        }
    }

    /**
     * Matches the key in lowercase, using the app locale, against local string resources. The two
     * created-message keys need one and two dynamic values respectively. If those values are
     * missing, or the key is unknown, the server message is returned. When the fragment has no
     * context, a matched key gives null.
     */
    private fun getListItemMessage(messageKey: String?, message: String?, messageDynamicChars: RealmList<String>?, translations: RealmList<DynamicTranslation>?): String? {
        Utils.fetchUpdatedDynamicChars(messageDynamicChars, translations)
        when (messageKey?.lowercase(LocaleHelper.getAppLocale())) {
            "workorder_normal_created_message" -> {
                if (BaseUtil.isMessageDynamicCharExist(messageDynamicChars, 1)) {
                    return context?.resources?.getString(R.string.workorder_normal_created_message, messageDynamicChars?.get(0))
                }
            }
            "workorder_normal_created_for_message" -> {
                if (BaseUtil.isMessageDynamicCharExist(messageDynamicChars, 2)) {
                    return context?.resources?.getString(R.string.workorder_normal_created_for_message, messageDynamicChars?.get(0), messageDynamicChars?.get(1))
                }
            }
            "workorder_reopened_message" -> {
                return context?.resources?.getString(R.string.workorder_reopened_message)
            }
            "workorder_completed_message" -> {
                return context?.resources?.getString(R.string.workorder_completed_message)
            }
            "workorder_accepted_message" -> {
                return context?.resources?.getString(R.string.workorder_accepted_message)
            }
            "workorder_closed_message" -> {
                return context?.resources?.getString(R.string.workorder_closed_message)
            }
            "workorder_payment_updated_message" -> {
                return context?.resources?.getString(R.string.workorder_payment_updated_message)
            }
            "workorder_closed_service_help_message" -> {
                return context?.resources?.getString(R.string.workorder_closed_service_help_message)
            }
        }
        return message
    }

    companion object {
        /**
         * type is stored as workorder_type and typeWO as type_wo. Both are read back from
         * arguments for the category filter, the assigned-to filter and the cache lookups.
         */
        fun newInstance(type: Int, typeWO: Int): WorkOrderListFragment {
            val args = Bundle().apply {
                putInt("workorder_type", type)
                putInt("type_wo", typeWO)
            }
            return WorkOrderListFragment().apply{
                arguments = args
            }
        }
    }
}
