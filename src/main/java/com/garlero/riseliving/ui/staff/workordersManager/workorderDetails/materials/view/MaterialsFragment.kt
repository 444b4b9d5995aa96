/*
 * Shows a work order's materials in a list and lets staff add, edit or delete them. The list is a
 * single RealmList that the fragment owns and the adapter reads directly, so every change is made
 * in place on that list and followed by notifyDataSetChanged. Fresh data arrives through
 * workOrderLaborUpdated on the activity-scoped shared view model, which calls updateList.
 * Deletions go through the fragment-scoped view model and come back as its deleteMaterialEvent
 * result. Long-pressing a row opens a popup: edit hands the material to the shared view model and
 * opens AddEditMaterialFragment, and delete appears only at status 2.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentMaterialsBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.Material
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.WorkorderManagerViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.setVisible
import io.realm.RealmList

class MaterialsFragment : BaseFragment() {

    private var binding: FragmentMaterialsBinding? = null
    /**
     * Passed to the adapter by reference, so updateList clears and refills it instead of replacing
     * it.
     */
    private val materials: RealmList<Material> = RealmList()
    private var adapter: MaterialsAdapter? = null
    private var position = 0
    /**
     * Set from the "workorderStatus" argument and again by updateList. Status 2 shows the add
     * button and the delete menu item.
     */
    private var workOrderStatus: Int = 0
    private val workOrderManagerViewModel by viewModels<WorkorderManagerViewModel>()
    private val sharedWorkOrderViewModel by activityViewModels<SharedWorkOrderViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_materials, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called before observeLiveData attaches the workOrderLaborUpdated observer.
        sharedWorkOrderViewModel.resetWorkOrderLaborUpdatePreviousInstances()
        initUi()
        observeLiveData()
    }

    override fun onBackPressedAction(fragment: Fragment, activeMenuId: Int): Boolean {
        super.onBackPressedAction(fragment, activeMenuId)
        // Requests fresh work order details on back and reports false whatever the base call did.
        sharedWorkOrderViewModel.fetchWorkOrderDetails()
        return false
    }

    companion object {

        fun newInstance(args: Bundle): MaterialsFragment {
            val materialsFragment = MaterialsFragment()
            materialsFragment.arguments = args
            return materialsFragment
        }
    }

    private fun initUi() {
        if (!isAdded) {
            return
        }

        arguments?.let {
            // getInt yields 0 when the key is missing, and 0 keeps the add button hidden.
            workOrderStatus = it.getInt("workorderStatus")
        }

        binding?.let {
            it.btnAdd.setVisible(workOrderStatus == 2)
            it.tvInfo.setVisible(materials.isEmpty())

            it.btnAdd.setOnClickListener {
                openAddEditMaterial(false)
            }
        }
        initAdapter()
    }

    fun updateList(materials: RealmList<Material>?, workOrderStatus: Int) {
        // initAdapter does nothing while context or binding is missing, so adapter can still be
        // null after this call.
        if (adapter == null) {
            initAdapter()
        }
        this.materials.clear()
        materials?.let {
            this.materials.addAll(it)
        }
        binding?.tvInfo?.setVisible(materials?.isEmpty() == true)

        this.workOrderStatus = workOrderStatus
        binding?.let {
            it.btnAdd.setVisible(workOrderStatus == 2)
        }

        // Full refresh, because the whole list content was replaced.
        adapter?.notifyDataSetChanged()
    }

    private fun initAdapter() {
        // Both checks are needed: requireContext throws without a context, and the RecyclerView is
        // reached through the binding.
        if (context == null || binding == null) {
            return
        }

        adapter = MaterialsAdapter(requireContext(), materials) { v, position ->
            onItemClicked(v, position )
        }

        val layoutManager = WrapContentLinearLayoutManager(requireContext())

        binding?.let {
            it.rvData.adapter = adapter
            it.rvData.layoutManager = layoutManager
        }
    }

    /**
     * Builds a popup anchored at the pressed row and shows it. The false result goes back to the
     * adapter's long-click listener, so the long click is reported as not consumed.
     */
    private fun onItemClicked(v: View, position : Int) : Boolean {
        context?.let { localContext ->
            val popupMenu = PopupMenu(localContext, v)
            popupMenu.menu.add(
                Menu.FIRST,
                R.id.edit,
                Menu.FIRST,
                localContext.resources?.getString(R.string.common_edit)
            )

            // Edit is always listed, but delete is added only at status 2.
            if (workOrderStatus == 2) {
                popupMenu.menu.add(
                    Menu.FIRST,
                    R.id.delete,
                    Menu.FIRST,
                    localContext.resources?.getString(R.string.common_delete)
                )
            }

            popupMenu.setOnMenuItemClickListener { appMenuItem ->
                when (appMenuItem.itemId) {
                    R.id.delete -> {
                        deleteItemFromServer(position)
                        return@setOnMenuItemClickListener true
                    }

                    R.id.edit -> {
                        // The selected material is stored in the shared view model before the edit
                        // screen is pushed.
                        sharedWorkOrderViewModel.setMaterialData(data = materials[position])
                        openAddEditMaterial(true)
                        return@setOnMenuItemClickListener true
                    }

                    else -> {
                        return@setOnMenuItemClickListener false
                    }
                }
            }
            popupMenu.show()
        }
        return false
    }

    private fun openAddEditMaterial(isEdit: Boolean) {
        // Builds the arguments for AddEditMaterialFragment from this fragment's own arguments plus
        // toolbar settings.
        with(Bundle()) {
            putString("service_id", arguments?.getString("service_id"))
            putString("property_id", arguments?.getString("property_id"))
            putString("unitId", arguments?.getString("unitId"))
            // The two tax exemption flags are copied only when both keys are present; if either
            // key is missing, neither flag is passed.
            arguments?.let { workOrderBundle ->
                if (workOrderBundle.containsKey("SALES_TAX_EXEMPTION") && workOrderBundle.containsKey(
                        "MARKUP_TAX_EXEMPTION")) {
                    this.putBoolean("SALES_TAX_EXEMPTION", workOrderBundle.getBoolean("SALES_TAX_EXEMPTION", false))
                    this.putBoolean("MARKUP_TAX_EXEMPTION", workOrderBundle.getBoolean("MARKUP_TAX_EXEMPTION", false))
                }
            }
            putString("toolbarType", "toolbarWithBackIcon")
            var title = context?.resources?.getString(R.string.workorder_add_material)
            // With isEdit false the title stays as the add string. With isEdit true it becomes
            // null, and the elvis below falls back to the edit string.
            if (isEdit) {
                title = null
            }
            putString(
                "title",  title ?: context?.resources?.getString(R.string.workorder_edit_material))
            val closeTitle = context?.resources?.getString(R.string.common_done)
            putString("toolbarCloseText", closeTitle)
            putBoolean("isEdit", isEdit)
            putBoolean("isDefaultToolbarVisible", true)
            putBoolean("isDisplayCloseText", true)
            putBoolean("isVisibleBottomTabs", false)
            // Pushes the new fragment onto the back stack of the currently active menu.
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddEditMaterialFragment.newInstance(this))
        }
    }

    private fun deleteItemFromServer(position: Int) {
        // Ignores positions outside 0 to size-1, such as -1 from a row that is no longer in the
        // adapter.
        if (position < 0 || position > materials.size - 1) {
            return
        }
        // Stored because the result arrives later through deleteMaterialEvent, and the observer
        // removes the row at this index.
        this.position = position
        // Nothing is sent when the material or its id is null.
        materials[position]?.id?.let { matId ->
            workOrderManagerViewModel.deleteMaterial(arguments?.getString(
                "service_id"), matId)
        }
    }

    private fun observeLiveData() {
        workOrderManagerViewModel.deleteMaterialEvent.observe(viewLifecycleOwner){
            when(it){
                is Result.Success -> {
                    // Removes by the stored index, so the list must not change between the request
                    // and this result.
                    materials.removeAt(position)
                    adapter?.notifyDataSetChanged()
                    hideProgress()
                    binding?.tvInfo?.setVisible(materials.isEmpty())
                    // On success the server's message is also shown through displayError.
                    displayError(it.data.msg)

                    // Pushes the returned amount due and sets the shared view model's update
                    // flags.
                    sharedWorkOrderViewModel.updatedAmountDue.value = it.data.deleteLaborData?.amountDue
                    sharedWorkOrderViewModel.workOrderListUpdate.value = true
                    sharedWorkOrderViewModel.updated = true
                }

                is Result.Failure -> {
                    it.exception.message?.let { msg ->
                        displayError(msg)
                    }
                }

                is Result.Loading -> {
                    showProgress()
                }
            }
        }

        sharedWorkOrderViewModel.workOrderLaborUpdated.observe(viewLifecycleOwner) {
            // Ignores null values and work orders without an id.
            if (it == null || it.id.isNullOrEmpty()) {
                return@observe
            }
            // Passes the current status back in, so only the list, its empty message and the add
            // button are refreshed.
            updateList(it.materials, workOrderStatus = workOrderStatus)
            sharedWorkOrderViewModel.setWorkOrderItemData(it)
        }
    }
}
