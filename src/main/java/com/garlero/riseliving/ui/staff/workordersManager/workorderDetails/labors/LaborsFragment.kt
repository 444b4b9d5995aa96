/*
 * Shows a work order's labor entries in a list and lets staff add, edit or delete them, keeping a
 * shared work-order view model in step. Labor data enters through updateList, called directly or
 * by the workOrderLaborUpdated observer, which refills the local RealmList the adapter reads.
 * Tapping an item opens a popup: edit stores that labor in the shared view model and opens
 * AddEditLaborFragment, while delete asks WorkorderManagerViewModel to remove it on the server.
 * The delete result returns through deleteLaborEvent, where the remembered position is dropped
 * from the list and the new amount due is published to the shared view model.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentLaborBinding
import com.garlero.riseliving.models.common.DeleteLaborResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderManagerViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.view.AddEditLaborFragment
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.utils.views.SnackbarUtil
import com.garlero.riseliving.setVisible
import io.realm.RealmList

class LaborsFragment : BaseFragment() {
    private var adapter: LaborsAdapter? = null
    private var binding: FragmentLaborBinding? = null
    /**
     * Only the value 2 shows the add button and the delete menu item; it is first read from the
     * "workorderStatus" argument and later replaced by updateList.
     */
    private var workOrderStatus = 0
    /**
     * The adapter is built on this same list instance, so updates clear and refill it in place and
     * then notify the adapter.
     */
    private val labors = RealmList<Labor>()
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()
    private val workOrderManagerViewModel: WorkorderManagerViewModel by viewModels()
    /**
     * Index of the labor whose delete request was sent; the deleteLaborEvent success branch
     * removes this index.
     */
    private var position: Int = 0

    companion object {
        fun newInstance(args: Bundle): LaborsFragment {
            val fragment = LaborsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_labor, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedWorkOrderViewModel.resetWorkOrderLaborUpdatePreviousInstances()
        initUi()
        observeLiveData()
    }

    override fun onBackPressedAction(fragment: Fragment, activeMenuId: Int): Boolean {
        super.onBackPressedAction(fragment, activeMenuId)
        // Asks for fresh work order details when leaving, then returns false whatever the base
        // handler returned.
        sharedWorkOrderViewModel.fetchWorkOrderDetails()
        return false
    }

    private fun initUi() {
        if (!isAdded) return
        arguments?.let {
            workOrderStatus = it.getInt("workorderStatus")
        }

        binding?.btnAdd?.apply {
            this.setVisible(workOrderStatus == 2)
            setOnClickListener {
                openAddEditLaborFragment(isEdit = false)
            }
        }
        // On first creation the list is empty unless updateList already ran, so the empty-state
        // text shows until data arrives.
        binding?.tvInfo?.setVisible(labors.isEmpty())
        initAdapter()
    }

    private fun openAddEditLaborFragment(isEdit: Boolean) {
        val bundle = Bundle()
        bundle.putString("service_id", arguments?.getString("service_id"))
        bundle.putString("property_id", arguments?.getString("property_id"))
        bundle.putString("unitId", arguments?.getString("unitId"))

        // The tax exemption flags are forwarded only when both keys are present; if either is
        // missing, neither is copied.
        if (arguments != null && requireArguments().containsKey("SALES_TAX_EXEMPTION")
            && requireArguments().containsKey("MARKUP_TAX_EXEMPTION")) {
            bundle.putBoolean("SALES_TAX_EXEMPTION", requireArguments().getBoolean("SALES_TAX_EXEMPTION", false))
            bundle.putBoolean("MARKUP_TAX_EXEMPTION", requireArguments().getBoolean("MARKUP_TAX_EXEMPTION", false))
        }

        bundle.putString("toolbarType", "toolbarWithBackIcon")
        // For an add, the if gives the add-labor title; for an edit it gives null, so the elvis
        // falls through to the edit-labor title.
        bundle.putString("title", (if (isEdit) null else context?.resources?.getString(R.string.workorder_add_labor))
            ?: context?.resources?.getString(R.string.workorder_edit_labor))
        bundle.putString("toolbarCloseText", context?.resources?.getString(R.string.common_done))
        bundle.putBoolean("isEdit", isEdit)
        bundle.putBoolean("isDefaultToolbarVisible", true)
        bundle.putBoolean("isDisplayCloseText", true)
        bundle.putBoolean("isVisibleBottomTabs", false)
        // The form is pushed onto the back stack of whichever menu is currently active.
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu,
            AddEditLaborFragment.newInstance(bundle))
    }

    /**
     * May run before the view exists: the adapter is created on demand, and the safe calls on
     * binding skip view updates while it is null.
     */
    fun updateList(laborList: RealmList<Labor>?, workOrderStatus: Int) {
        if (adapter == null)
            initAdapter()
        labors.clear()
        laborList?.let {
            labors.addAll(laborList)
        }
        this.workOrderStatus = workOrderStatus
        binding?.btnAdd?.let {
            it.setVisible(workOrderStatus == 2)
        }
        binding?.tvInfo?.let {
            it.setVisible(labors.isEmpty())
        }
        adapter?.notifyDataSetChanged()
    }

    fun initAdapter() {
        // The click lambda passes the adapter position, which indexes straight into labors.
        adapter = LaborsAdapter(context, labors) { view, position ->
            onItemClicked(view, position)
        }
        val layoutManager = WrapContentLinearLayoutManager(context)
        binding?.rvData?.adapter = adapter
        binding?.rvData?.layoutManager = layoutManager
    }

    private fun onItemClicked(view: View, position: Int): Boolean {
        context?.apply {
            val menu = PopupMenu(this, view)
            menu.menu.add(1, R.id.edit, 1, resources.getString(R.string.common_edit))
            // Labors can be edited at any status, but delete is offered only when the status is 2.
            if (workOrderStatus == 2) {
                menu.menu.add(1, R.id.delete, 1, resources.getString(R.string.common_delete))
            }
            menu.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.edit -> {
                        // The selected labor reaches the edit form through the shared view model,
                        // not through the bundle.
                        sharedWorkOrderViewModel.laborData = labors[position]
                        openAddEditLaborFragment(true)
                    }
                    R.id.delete -> {
                        deleteItemFromServer(position)
                    }
                    else -> return@setOnMenuItemClickListener false
                }
                true
            }
            menu.show()
        }
        return false
    }

    private fun deleteItemFromServer(position: Int) {
        // Ignores stale positions, e.g. with 3 labors only 0 through 2 send a request.
        if(position in 0..labors.size - 1) {
            this@LaborsFragment.position = position
            // A labor with a null id sends no request, and then no result arrives for the saved
            // position.
            labors[position]?.id?.let {
                workOrderManagerViewModel.deleteLabor(arguments?.getString("service_id"), it)
            }
        }
    }

    private fun observeLiveData() {
        workOrderManagerViewModel.deleteLaborEvent.observe(viewLifecycleOwner) { it ->
            hideProgress()
            when(it) {
                is Result.Success -> {
                    // Removes the index saved in deleteItemFromServer, so the list must not have
                    // been reordered since the request.
                    labors.removeAt(position)
                    adapter?.notifyDataSetChanged()
                    hideProgress()
                    // The success payload is cast to DeleteLaborResponse; any other type would
                    // throw here.
                    val response = it.data as DeleteLaborResponse
                    showSnackBarMessage(response.msg)
                    // Publishes the server's new amount due and flags the work order list as
                    // changed so other screens refresh.
                    sharedWorkOrderViewModel.updatedAmountDue.value = response.deleteLaborData?.amountDue
                    sharedWorkOrderViewModel.workOrderListUpdate.value = true
                    sharedWorkOrderViewModel.updated = true
                    binding?.tvInfo?.let { labelTextViews ->
                        labelTextViews.setVisible(labors.isEmpty())
                    }
                }

                is Result.Loading -> {
                    showProgress()
                }

                is Result.Failure -> {
                    it.exception.message?.let { errorMessage ->
                        showSnackBarMessage(errorMessage)
                    }
                }
            }
        }
        sharedWorkOrderViewModel.workOrderLaborUpdated.observe(viewLifecycleOwner) {
            // Ignores updates whose work order id is null or empty, leaving the current list
            // unchanged.
            if (!it?.id.isNullOrEmpty()) {
                updateList(it?.labors, workOrderStatus)
                sharedWorkOrderViewModel.setWorkOrderItemData(it)
            }
        }
    }

    fun showSnackBarMessage(errorMessage: String) {
        // The snackbar is anchored to the list view, so it does nothing useful once the binding is
        // gone.
        SnackbarUtil.displaySnackbar(binding?.rvData, errorMessage)
    }
}
