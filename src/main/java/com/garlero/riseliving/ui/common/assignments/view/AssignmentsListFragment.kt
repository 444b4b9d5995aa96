/*
 * Shows a paged list of assignments for residents or staff. It fills the list first from a cached
 * copy, then from server pages fetched through the shared AssignmentsViewModel. getListData(page)
 * builds either a plain request or a search-filtered one, and assignmentsListObserver appends each
 * page, marks the last page and caches page one. Delete, edit and create events from the view
 * model patch single rows: the row is removed, then refetched by id with isUpdateSingleItem set,
 * so the observer inserts it at updateIndex instead of appending. Staff with assignment access
 * also load categories, which feed the search dialog and the add-entry flow.
 */
package com.garlero.riseliving.ui.common.assignments.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.gone
import com.garlero.riseliving.R
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.databinding.FragmentAssignmentsListBinding
import com.garlero.riseliving.models.common.assignments.AssignmentsListRequest
import com.garlero.riseliving.models.common.assignments.CategoriesResponse
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.assignments.model.AssignmentListResponse
import com.garlero.riseliving.ui.common.assignments.model.Assignments
import com.garlero.riseliving.ui.common.assignments.view.adapter.AssignmentsAdapter
import com.garlero.riseliving.ui.common.assignments.viewModel.AssignmentsViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments.SelectAssignmentCategoryFragment
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * Overrides the paging hooks of BaseFragmentWithScrollRecyclerView; numberOfPages and
 * recyclerViewAdapter come from that base class.
 */
class AssignmentsListFragment: BaseFragmentWithScrollRecyclerView() {

    /**
     * Scoped to the activity, so this view model and its LiveData outlive this fragment's view and
     * are shared with other fragments of the same activity.
     */
    private val assignmentsViewModel by activityViewModels<AssignmentsViewModel>()
    private var assignmentsListBinding: FragmentAssignmentsListBinding? = null

    /**
     * Set once a server page arrives; after that, cache emissions no longer touch the list.
     */
    private var isServerDataLoaded = false
    private var listAssignments = ArrayList<Assignments>()
    /**
     * The single placeholder row appended while a page loads; onViewCreated flags it with
     * showLoading, which is how removeLoadMoreLoader finds and removes it.
     */
    private var loadingItem = Assignments()
    /**
     * Where a refetched single assignment is reinserted.
     */
    private var updateIndex = -1
    /**
     * True from updateListSingleItem until a successful response; it forces the request to page 1
     * and switches the observer to insert mode.
     */
    private var isUpdateSingleItem = false
    /**
     * Kept for the fragment's lifetime, so its search fields persist between openings and its
     * isWasShowed flag decides whether paging uses the filtered request.
     */
    private val searchFragment = SearchCriteriaAssignmentFragment()
    /**
     * Filled by assignmentsCategoryObserver, handed to the search dialog, and saved through
     * dbHelper before the category picker opens.
     */
    private var assignmentsCategories: ArrayList<CategoryAssignments> = ArrayList()


    companion object {
        fun newInstance(args: Bundle): AssignmentsListFragment {
            val fragment =
                AssignmentsListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    fun displaySearchForm() {
        showSearchCriteriaDialog()
    }

    override fun onResume() {
        super.onResume()
        val screenName = if (dataManager?.isResident()!!) {
            analyticsNames.residentAssignmentsList
        } else {
            null
        } ?: analyticsNames.staffAssignmentsList
        sendFirebaseAnalyticsScreenView(screenName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        assignmentsListBinding = FragmentAssignmentsListBinding.inflate(inflater, container, false)
        context?.let {
        }
        return assignmentsListBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be set before any page loads, since addLoaderInList appends this instance and
        // removeLoadMoreLoader removes rows by this flag.
        loadingItem.showLoading = true
        loadCacheData()
        // Categories are fetched only for staff who have access to the assignments service;
        // residents also have the add button hidden below.
        if (!dataManager?.isResident()!! && isServiceCategoryAccess("assignments")) {
            getCategories()
        }
        assignmentsListBinding?.btnAddNewEntry?.setOnClickListener{
            dbHelper?.saveArrayToDB(assignmentsCategories)
            openAssignmentCategory()
        }
        if(dataManager?.isResident()!!){
            assignmentsListBinding?.btnAddNewEntry?.gone()
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(activity)
    }

    override fun getDataListSize(): Int {
        return listAssignments.size
    }

    override fun initAdapter() {
        // A new list is handed to the adapter here; the rest of this class only mutates
        // listAssignments in place (clear, addAll, removeAt), keeping this same instance in use.
        listAssignments = ArrayList()
        context?.let {
            recyclerViewAdapter =
                AssignmentsAdapter(
                    it,
                    listAssignments,
                    object : OnRecyclerItemClickListener {
                        override fun onItemClick(position: Int) {
                            // Clicks outside the current list range are ignored.
                            if (position >= 0 && position < listAssignments.size) {
                                openAssignmentDetail(listAssignments[position].id, listAssignments[position].assignmentCategory)
                            }
                        }
                    }
                )
        }
    }

    override fun getListData(page: Int) {
        // Stores the requested page so that the request builder and the observer read the same
        // page number.
        numberOfPages = page
        // Once the search dialog reports it was shown, every page, refreshes included, is built
        // from the search filters.
        if (searchFragment.isWasShowed) {
            getSearchListData()
        } else {
            getListData(AssignmentsListRequest())
        }
    }

    override fun addLoaderInList() {
        if (!isLoadMoreInProgress) {
            listAssignments.add(loadingItem)
        }
    }

    override fun isLoadMoreInProgress(): Boolean {
        // Reads the last row, because the placeholder is only ever appended at the end.
        return listAssignments[listAssignments.size - 1].showLoading
    }

    private fun checkCacheUpdatedAssignment(assignmentId: String?, isDeleted: Boolean) {
        if (!assignmentId.isNullOrEmpty()) {
            // A missing id gives -1, which fails the range check below, so nothing changes.
            val index = listAssignments.indexOfFirst { it.id == assignmentId }

            if (index in 0..(listAssignments.size - 1)) {
                val assignments = listAssignments[index]
                // The row is removed in both cases; for an edit, updateListSingleItem refetches it
                // by id and the observer reinserts it at the same position, so an edited row at
                // index 3 comes back at index 3.
                listAssignments.removeAt(index)
                if (isDeleted) {
                    recyclerViewAdapter?.notifyDataSetChanged()
                } else {
                    updateListSingleItem(assignments.id, index)
                }

                // Posts empty strings, which the isNullOrEmpty check above skips if they are
                // delivered here again.
                assignmentsViewModel?.mutableAssignmentDeleteId?.postValue("")
                assignmentsViewModel?.mutableAssignmentEditId?.postValue("")
            }
        }
    }

    private fun getCategories() {

        // Observed with the view's lifecycle owner, so updates stop when the view is destroyed.
        assignmentsViewModel?.getAssignmentCategories()?.observe(viewLifecycleOwner, assignmentsCategoryObserver)
    }
    private val assignmentsCategoryObserver = Observer<CategoriesResponse> { response ->
        if (!response.errorMessage.isNullOrEmpty()) {
            showSnackBarWithAction(response?.errorMessage)
        } else {
            // Entries lacking a name or id are skipped; the rest are appended, so each emission
            // adds to the existing list rather than replacing it.
            response?.data?.forEach { element ->
                val name = element.name ?: return@forEach
                val id = element.id?: return@forEach
                assignmentsCategories.add(CategoryAssignments(name,id, false, element.isResidentFacing,element.customFields))
            }

        }
    }
    private val assignmentsListObserver = Observer<AssignmentListResponse?> {

        // Placeholder rows are removed first so that new items never land after a loading row.
        removeLoadMoreLoader()

        if (it != null) {
            val assignmentsList = it.assignmentsList
            val error = it.errorMessage

            if (error.isNullOrEmpty() && assignmentsList != null) {
                isServerDataLoaded = true
                // Fewer than ten items marks the last page: a 7-item response stops further
                // paging. Single-item refetches are excluded because they return only the one
                // assignment.
                if ((assignmentsList.isEmpty() || assignmentsList.size < 10) && !isUpdateSingleItem) {
                    setLastPage(true)
                }

                // Page 1 of a normal load replaces whatever was shown, including rows taken from
                // the cache.
                if (numberOfPages == 1 && !isUpdateSingleItem) {
                    listAssignments.clear()
                }
                // Insert mode: the refetched rows go at updateIndex, or at the top when it is -1,
                // as for a newly created assignment.
                if (isUpdateSingleItem) {
                    if (updateIndex == -1) {
                        listAssignments.addAll(0, assignmentsList)
                    } else {
                        listAssignments.addAll(updateIndex, assignmentsList)
                    }
                } else {
                    listAssignments.addAll(assignmentsList)
                }
                recyclerViewAdapter?.notifyDataSetChanged()
                if (numberOfPages == 1 && !isUpdateSingleItem) {
                    // Only a fresh first page is cached, so the cache mirrors the top of the list.
                    dbHelper?.saveArrayToDBAsync(listAssignments)
                }

                if (!isUpdateSingleItem) {
                    // Advances after each normal page; after page 1 arrives, numberOfPages becomes
                    // 2 for the next request.
                    numberOfPages++
                }

                checkDataExistOrNot()
                // Returns the fragment to normal paging once the single-item insert is done.
                isUpdateSingleItem = false
            } else {
                showSnackBarWithAction(it?.errorMessage)
            }
        }
    }

    private fun checkDataExistOrNot() {
        // The no-results label is visible only while the list is empty.
        assignmentsListBinding?.tvNoResults?.setVisible(listAssignments.isEmpty())
    }

    private fun removeLoadMoreLoader() {
        listAssignments.removeAll { it.showLoading }
        if (listAssignments.isNotEmpty()) {
            recyclerViewAdapter?.notifyDataSetChanged()
        }
        // Called whether or not any rows remain after the placeholders are removed.
        onContentLoadEnd()
    }

    private fun loadCacheData() {
        // Cached lists are requested separately for the resident and staff user types.
        val userType = if (dataManager?.isResident()!!) "resident" else "staff"

        assignmentsViewModel?.getAssignmentsListFromCache(userType)?.observe(viewLifecycleOwner) {
            // Cache rows are added only until the first server page arrives.
            if (!isServerDataLoaded) {
                hideShimmerView()
                listAssignments.addAll(it)
                recyclerViewAdapter?.notifyDataSetChanged()
            }
        }

        assignmentsViewModel?.assignmentDeletedId?.observe(viewLifecycleOwner) {
            checkCacheUpdatedAssignment(it, true)
        }

        assignmentsViewModel?.assignmentEditedId?.observe(viewLifecycleOwner) {
            checkCacheUpdatedAssignment(it, false)
        }

        assignmentsViewModel?.assignmentCreatedId?.observe(viewLifecycleOwner) {
            // A newly created assignment is fetched by id and inserted at the top.
            updateListSingleItem(it, -1)
        }
    }

    private fun showSearchCriteriaDialog() {
        // Stops the dialog from being shown a second time while it is already added.
        if (!searchFragment.isAdded && !searchFragment.isVisible) {
            searchFragment.listener = object : SearchCriteriaFragment.SearchFragmentListener {
                override fun oClicknReset() {
                    searchFragment.resetCheckBoxList()
                    // Reset also drops the selected category, so the next search sends no category
                    // id.
                    searchFragment.categoryId = ""
                }

                override fun onClearAll() {
                    searchFragment.clearAllCheckBoxList()
                    val viewSearch = searchFragment.view
                    viewSearch?.findViewById<AutoCompleteTextView>(R.id.etCategory)!!.setText("")
                }

                override fun onClickCreatedBy() {
                }

                override fun onClickAssignedTo() {
                }

                override fun onViewCreated() {
                    // Categories are handed over once the dialog's view exists.
                    searchFragment.categories = assignmentsCategories
                }

                override fun onClickSearch() {
                    // Searching reloads through onRefresh; the reload then follows the isWasShowed
                    // branch in getListData.
                    onRefresh()
                }
            }
            searchFragment.show(childFragmentManager, "search_criteria_search")
        }
    }

    private fun getSearchListData() {
        val assignmentListRequest = AssignmentsListRequest()
        assignmentListRequest.unitsId = getRequestFieldValue(searchFragment.unitId)
        assignmentListRequest.startdate = getRequestFieldValue(searchFragment.startDate)
        assignmentListRequest.enddate = getRequestFieldValue(searchFragment.endDate)
        assignmentListRequest.assignmentCategoryId = getRequestFieldValue(searchFragment.categoryId)
        assignmentListRequest.serviceNumber = getRequestFieldValue(searchFragment.serviceId)
        // The first checkbox asks for status true and the second for false; if neither is checked,
        // the status stays unset.
        if (searchFragment.checkBoxList[0].isChecked) {
            assignmentListRequest.assignmentStatus = true
        } else if (searchFragment.checkBoxList[1].isChecked) {
            assignmentListRequest.assignmentStatus = false
        }
        getListData(assignmentListRequest)
    }

    private fun getRequestFieldValue(requestField: String): String? {
        // An empty filter is sent as null rather than as an empty string.
        return if (requestField.isNotEmpty()) requestField else null
    }

    private fun getListData(assignmentListRequest: AssignmentsListRequest?) {
        if (isUpdateSingleItem) {
            // A single-item fetch always asks for page 1, leaving numberOfPages untouched for
            // normal paging.
            assignmentListRequest?.pageNumber = 1
        } else {
            assignmentListRequest?.pageNumber = numberOfPages
        }

        // Each request returns a new LiveData, and all of them share the same observer.
        assignmentsViewModel?.getAssignmentList(assignmentListRequest)?.observe(viewLifecycleOwner, assignmentsListObserver)
    }

    // An index of -1 inserts the fetched item at the top of the list
    private fun updateListSingleItem(assignmentId: String?, index: Int) {
        updateIndex = index
        isUpdateSingleItem = true

        val assignmentsListRequest = AssignmentsListRequest()
        assignmentsListRequest.assignmentId = assignmentId

        getListData(assignmentsListRequest)
        // Starts the swipe-refresh state while the single item loads.
        startSwipeRefresh()
    }

    private fun openAssignmentDetail(assignmentId: String?,category: String?=null) {
        val args = Bundle()
        args.putString("toolbarType", "toolbarWithBackIcon")
        args.putBoolean("isDefaultToolbarVisible", false)
        args.putBoolean("isVisibleBottomTabs", false)
        // The assignment id is passed under the "service_id" key; the category is added only when
        // it is known.
        args.putString("service_id", assignmentId)
        if(category!=null) {
            args.putString("category", category)
        }

        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu, AssignmentsDetailsFragment.newInstance(args)
        )
    }
    private fun openAssignmentCategory() {
        val args = Bundle()
        args.putString("toolbarType", "toolbarWithBackIcon")
        args.putBoolean("isDefaultToolbarVisible", false)
        args.putBoolean("isVisibleBottomTabs", false)

        // The category picker opens without a search icon.
        args.putBoolean("isDisplaySearchIcon", false)
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu, SelectAssignmentCategoryFragment.newInstance(args)
        )
    }
}
