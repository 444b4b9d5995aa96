package com.garlero.riseliving.ui.resident.automation.ui.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BluboxItemBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.blubox.holder.BluboxViewHolder
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.resident.automation.dallanex.viewModel.DallanexViewModel
import com.garlero.riseliving.ui.resident.automation.hid.HidHelper
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.holder.SaltoSvnViewHolder
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel

/* A row of the mobile-access list: an integration of the property and, when it reports one, its set-up state, or the
   integration's own row holder */
class MkaRow(val name: String, val state: LiveData<String>? = null, val holder: ((ViewGroup) -> RecyclerView.ViewHolder)? = null)

/* Rows of the mobile-access list: one per integration enabled for the property (staff: Schlage only), as the reset offers them */
fun mkaRows(activity: BaseActivity, dallanexViewModel: DallanexViewModel): List<MkaRow> {
    val dbHelper = activity.dbHelper
    val rows = ArrayList<MkaRow>()
    if (activity.dataManager?.isResident == true) {
        if (dbHelper?.isHidSubscriptionOrPerpetual == true) {
            val hidViewModel = ViewModelProvider(activity)[HidViewModel::class.java]
            HidHelper.getInstance(activity.applicationContext).updateHidViewModel(hidViewModel)
            if (activity.dataManager?.isHidEndPointSetup != true) HidHelper.getInstance(activity.applicationContext).getHidInvitationCode()
            rows.add(MkaRow("HID", hidViewModel.observeOnHidState()))
        }
        if (dbHelper?.isVingCardProperty == true) rows.add(MkaRow("VingCard"))
        if (dbHelper?.isSaltoProperty == true) rows.add(MkaRow("Salto"))
        if (dbHelper?.isSaltoSvnProperty == true) rows.add(MkaRow("Salto SVN") { parent ->
            SaltoSvnViewHolder(activity, LayoutInflater.from(activity).inflate(R.layout.item_mka_salto_svn, parent, false),
                activity.supportFragmentManager, activity.dataManager!!, ViewModelProvider(activity)[SaltoSvnViewModel::class.java],
                ViewModelProvider(activity)[MkaViewModel::class.java], activity)
        })
        if (dbHelper?.isDallanexProperty == true) {
            dallanexViewModel.observeOnDallanexState().value = DallanexHelper.getInstance(activity).dallanexState
            rows.add(MkaRow("Dallanex", dallanexViewModel.observeOnDallanexState()))
        }
        if (dbHelper?.isOpenPathProperty == true) rows.add(com.garlero.riseliving.ui.resident.automation.openpath.openPathRow(activity))
        if (dbHelper?.isSchlageProperty == true) rows.add(MkaRow("Schlage"))
        if (dbHelper?.isProxyProperty == true) rows.add(MkaRow("Proxy"))
        if (dbHelper?.isBluBoxUserAndProperty == true) rows.add(MkaRow("BluB0X"))
    } else if (dbHelper?.isSchlageProperty == true) {
        rows.add(MkaRow("Schlage"))
    }
    return rows
}

/* Shows the rows in the screen's list */
fun BaseActivity.showMkaList(dallanexViewModel: DallanexViewModel) {
    setContentView(R.layout.activity_mka_list)
    val list = findViewById<RecyclerView>(R.id.rvMobileAccess)
    list.layoutManager = LinearLayoutManager(this)
    list.adapter = MkaListAdapter(this, mkaRows(this, dallanexViewModel))
}

class MkaListAdapter(private val lifecycleOwner: LifecycleOwner, private val rows: List<MkaRow>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class MkaRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvMkaName)
        val tvState: TextView = itemView.findViewById(R.id.tvMkaState)
    }

    // The resident's BluB0X row is the BluB0X holder (its set-up, card and door list); other rows may bring their own holder
    override fun getItemViewType(position: Int) = if (rows[position].name == "BluB0X" && lifecycleOwner is MkaListActivity) -1 else position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val activity = lifecycleOwner as? MkaListActivity
        if (viewType == -1 && activity != null) {
            val itemView = BluboxItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
            return BluboxViewHolder(activity, activity, itemView, activity.dataManager, activity.supportFragmentManager,
                activity.bluboxViewModel, activity.mkaViewModel, activity)
        }
        return rows[viewType].holder?.invoke(parent)
            ?: MkaRowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mka, parent, false))
    }

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BluboxViewHolder) return holder.setKeyCardNumber(position)
        if (holder !is MkaRowHolder) return
        holder.tvName.text = rows[position].name
        rows[position].state?.observe(lifecycleOwner) { holder.tvState.text = it }
    }
}
