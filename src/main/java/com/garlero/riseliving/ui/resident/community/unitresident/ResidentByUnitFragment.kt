/*
 * Lists the residents of the current user's unit, together with a heading and a head count. The
 * fragment's residentList is handed to the adapter as the same list instance, so refilling it in
 * place and notifying the adapter updates the rows. onViewCreated sets the heading, then attaches
 * the adapter, and only then requests the residents. When the residents arrive, the callback sorts
 * them into residentList. It then shows either the no-results text or the list with its count.
 */
package com.garlero.riseliving.ui.resident.community.unitresident

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.esrt.R
import com.garlero.riseliving.databinding.FragmentUnitResidentBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UserContact
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.community.unitresident.adapter.UnitResidentAdapter
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class ResidentByUnitFragment : BaseFragment() {
    private lateinit var binding: FragmentUnitResidentBinding
    private var unitResidentAdapter: UnitResidentAdapter? = null
    /**
     * The adapter reads this exact list, so it must be changed in place (clear, addAll) and never
     * reassigned.
     */
    var residentList: ArrayList<UserContact> = arrayListOf()

    companion object {
        fun newInstance(args: Bundle?) = ResidentByUnitFragment().apply {
            arguments = args
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentUnitResidentBinding.inflate(inflater, container, false)
        context ?: return binding.root
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        setClickListener()
    }

    private fun setClickListener() {
        binding.apply {
            clickListener = View.OnClickListener {
                when (it.id) {
                    R.id.ivBack -> activity?.onBackPressed()
                }
            }
        }
    }

    private fun init() {
        context?.let {
            binding.tvMyTenant.text = String.format(
                it.resources.getString(
                    com.garlero.riseliving.R.string.common_my_unit
                ), BaseUtil.getUnitString(it))
        }
        initResidentAdapter()
        getAllResidentsByUnit()
    }

    private fun initResidentAdapter() {
        // Without a context, the adapter is null, and the rows and later notifications are
        // skipped.
        unitResidentAdapter = context?.let { UnitResidentAdapter(it, residentList) }
        binding.apply {
            rvUnitTenant.adapter = unitResidentAdapter
            rvUnitTenant.layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }

    private fun getAllResidentsByUnit() {
        // When the data manager has no unit id, no request is made and the views keep their layout
        // defaults.
        dataManager.unitsId?.let { unitId ->
            dbHelper.getAllResidents(
                "userTypeId",
                "4",
                "unitsId",
                unitId,
                "",
                UserContact(),
                object : BaseServerDataHelper.UsersDataListener {
                    override fun onUsersLoaded(users: ArrayList<UserContact>?) {
                        // A null result changes nothing on screen.
                        users?.let {
                            // Sorting runs before the emptiness check because that check reads
                            // residentList, not users.
                            sortResidentList(it)
                            if (residentList.isEmpty()) {
                                binding.apply {
                                    tvNoResults.visible()
                                    rvUnitTenant.gone()
                                    tvTenantCount.gone()
                                    tvMyTenant.gone()
                                }
                            } else {
                                // The count is the size of the loaded users, followed by the
                                // common_people string lowercased in the app locale. For example,
                                // three users give "3 " plus that lowercased text.
                                val result = "${users.size} ${
                                    context?.resources?.getString(com.garlero.riseliving.R.string.common_people)
                                        ?.lowercase(
                                            LocaleHelper.getAppLocale()
                                        )
                                }"
                                binding.apply {
                                    tvNoResults.gone()
                                    rvUnitTenant.visible()
                                    tvTenantCount.apply {
                                        text = result
                                        visible()
                                    }
                                    tvMyTenant.visible()
                                }
                            }
                        }
                    }

                    // A failure is ignored, so the views stay as they were.
                    override fun onUserDataFailed() {
                    }
                })
        }
    }

    private fun sortResidentList(users: List<UserContact>) {
        residentList.clear()
        // For an empty input, the list is only cleared and the adapter is not notified. The caller
        // then hides the list.
        if (users.isNotEmpty()) {
            // The ordering comes from the comparator class passed here, and the result is a new
            // sorted list.
            val userList = users.sortedWith(ResidentByUnitFragmentSortResidentListInlinedSortedByClosure())
            residentList.addAll(userList)
            unitResidentAdapter?.notifyDataSetChanged()
        }
    }
}
