/*
 * Builds the mobile-access screen and its list. mkaRows decides, from the database and user flags,
 * which MkaRow each integration gets and in what order. It also starts or seeds the set-up state
 * that a row shows. showMkaList inflates the screen, hands those rows to MkaListAdapter and wires
 * the bottom buttons to IntegrationHelper. The adapter gives every row its own view type, so each
 * row gets its own holder factory, and a resident's BluB0X row gets the BluB0X holder. A plain row
 * shows its name and, through the owner's lifecycle, the text for each state its LiveData emits; a
 * tap passes the activity to the row's open action.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.BluboxItemBinding
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.automation.blubox.holder.BluboxViewHolder
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.resident.automation.dallanex.viewModel.DallanexViewModel
import com.garlero.riseliving.ui.resident.automation.hid.HidHelper
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.resident.automation.saltoSvn.view.holder.SaltoSvnViewHolder
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageDoorFragment
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.ui.resident.automation.ui.viewModel.MkaViewModel

/* A row of the mobile-access list: an integration of the property and, when it reports one, its set-up state, or the
   integration's own row holder; a tap opens the integration's own screen when it has one */
class MkaRow(val name: String, val state: LiveData<String>? = null, val holder: ((ViewGroup) -> RecyclerView.ViewHolder)? = null,
             val open: ((BaseActivity) -> Unit)? = null)

/* The text of the mobile keys' strings for a set-up state the helpers report (HID, Dallanex, OpenPath) */
private val mkaStateTexts = mapOf(
    "HID_RESETTING_PROGRESS" to R.string.mka_setting_up,
    "HID_INVITATION_CODE_SETUP_PROGRESS" to R.string.mka_creating_virtual_key_card,
    "HID_INVITATION_CODE_SETUP_SUCCESS" to R.string.mka_setting_up_endpoint,
    "HID_END_POINT_SETUP_SUCCESS" to R.string.common_on,
    "HID_INVITATION_CODE_SETUP_ERROR" to R.string.operation_failed_try_again,
    "HID_END_POINT_SETUP_ERROR" to R.string.operation_failed_try_again,
    "HID_END_POINT_UPDATE_ERROR" to R.string.operation_failed_try_again,
    "REGISTER_REQUIRED" to R.string.mka_not_set,
    "REGISTER_DALLANEX_PROGRESS" to R.string.mka_setting_up,
    "REGISTER_DALLANEX_FAILED" to R.string.operation_failed_try_again,
    "LOG_IN_PROGRESS" to R.string.dallanex_authorizing_user,
    "LOG_IN_FAILED" to R.string.error_message_init_ble_user_unauthorized,
    "LOGGED_IN_SUCCESS" to R.string.authorized_user_success_msg,
    "INIT_BLE" to R.string.blubox_initializing,
    "DALLANEX_BLE_SUCCESS" to R.string.common_on,
    "DALLANEX_BLE_ERROR" to R.string.notification_action_switch_on_bluetooth_and_location,
    "IDEAL" to R.string.mka_not_set,
    "REGISTER_PROGRESS" to R.string.mka_setting_up,
    "REGISTER_SUCCESS" to R.string.mka_setting_up,
    "REGISTER_FAILED" to R.string.operation_failed_try_again,
    "MOBILE_TOKEN_PROGRESS" to R.string.mka_setting_up,
    "MOBILE_TOKEN_SUCCESS" to R.string.mka_setting_up,
    "MOBILE_TOKEN_FAILED" to R.string.operation_failed_try_again,
    "PROVISION_PROCESSING" to R.string.mka_setting_up,
    "PROVISION_SUCCESS" to R.string.mka_setting_up,
    "PROVISION_FAILED" to R.string.openpath_provision_failed,
    "RESET_PROGRESS" to R.string.mka_setting_up,
    "RESTART_SCANNING" to R.string.blubox_initializing,
    "SCANNING_PROGRESS" to R.string.blubox_initializing,
    "SCANNING_SUCCESS" to R.string.common_on,
    "SCANNING_FAILED" to R.string.operation_failed_try_again,
)

/* Shows an integration's own screen over the mobile-access list (back returns to the list) */
fun BaseActivity.showOverList(fragment: Fragment) {
    // Uses add, not replace, so the list's views stay in place under the fragment.
    supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit()
}

/* The Schlage locks (online and nearby), as the resident menu's entry shows them */
private fun showSchlageLocks(activity: BaseActivity) {
    // Gives the helper the activity-scoped SchlageViewModel before the lock fragment is added, so
    // the helper already holds that instance when the fragment shows.
    SchlageHelper.getInstance(activity).updateSchlageViewModel(ViewModelProvider(activity)[SchlageViewModel::class.java])
    activity.showOverList(SchlageDoorFragment.newInstance())
}

/* The Dallanex readers in range, as the SDK reported them; a tap opens one through the SDK's reader interactor */
private fun showDallanexReaders(activity: BaseActivity) {
    val helper = DallanexHelper.getInstance(activity)
    // Copies the readers into a list of its own, so the index the dialog returns points at the
    // reader whose label was shown, even if the helper's map changes while the dialog is open.
    val readers = ArrayList(helper.readersInRange.values)
    // With no reader in range, a snackbar is shown and no dialog opens.
    if (readers.isEmpty()) return activity.showSnackBarMessage(activity.getString(R.string.notification_error_door_not_in_range))
    // A reader without a description is listed by its readerId. A tap does nothing when the helper
    // has no reader interactor.
    AlertDialog.Builder(activity).setTitle(R.string.access_doors)
        .setItems(readers.map { it.description ?: it.readerId.toString() }.toTypedArray()) { _, which ->
            helper.getDallanexReaderInteractor()?.openDoorForIntentType(readers[which])
        }.show()
}

/* Rows of the mobile-access list: one per integration enabled for the property (staff: Schlage only), as the reset offers them */
fun mkaRows(activity: BaseActivity, dallanexViewModel: DallanexViewModel): List<MkaRow> {
    // The order of the adds below is the order of the rows on screen.
    val dbHelper = activity.dbHelper
    val rows = ArrayList<MkaRow>()
    // A null dataManager counts as not a resident, so that user falls to the Schlage-only branch.
    if (activity.dataManager?.isResident == true) {
        if (dbHelper?.isHidSubscriptionOrPerpetual == true) {
            // The HID view model is registered with the helper before any HID call, so the state
            // those calls report reaches the LiveData that the row observes.
            val hidViewModel = ViewModelProvider(activity)[HidViewModel::class.java]
            HidHelper.getInstance(activity.applicationContext).updateHidViewModel(hidViewModel)
            // Without a set-up endpoint, HID set-up starts by fetching the invitation code.
            // Otherwise the state is set straight to the success key, which mkaStateTexts shows as
            // common_on.
            if (activity.dataManager?.isHidEndPointSetup != true) HidHelper.getInstance(activity.applicationContext).getHidInvitationCode()
            else hidViewModel.observeOnHidState().value = "HID_END_POINT_SETUP_SUCCESS"
            rows.add(MkaRow("HID", hidViewModel.observeOnHidState()))
        }
        if (dbHelper?.isVingCardProperty == true) rows.add(MkaRow("VingCard"))
        if (dbHelper?.isSaltoProperty == true) rows.add(MkaRow("Salto"))
        // The Salto SVN holder is built only when the adapter asks for this row's view type. It
        // shares the activity-scoped SaltoSvnViewModel and MkaViewModel.
        if (dbHelper?.isSaltoSvnProperty == true) rows.add(MkaRow("Salto SVN", holder = { parent ->
            SaltoSvnViewHolder(activity, LayoutInflater.from(activity).inflate(R.layout.item_mka_salto_svn, parent, false),
                activity.supportFragmentManager, activity.dataManager!!, ViewModelProvider(activity)[SaltoSvnViewModel::class.java],
                ViewModelProvider(activity)[MkaViewModel::class.java], activity)
        }))
        if (dbHelper?.isDallanexProperty == true) {
            // Seeds the row's LiveData with the helper's current Dallanex state, so the row shows
            // a state before the helper reports a new one.
            dallanexViewModel.observeOnDallanexState().value = DallanexHelper.getInstance(activity).dallanexState
            rows.add(MkaRow("Dallanex", dallanexViewModel.observeOnDallanexState(), open = ::showDallanexReaders))
        }
        if (dbHelper?.isOpenPathProperty == true) rows.add(com.garlero.riseliving.ui.resident.automation.openpath.openPathRow(activity))
        if (dbHelper?.isSchlageProperty == true) rows.add(MkaRow("Schlage", open = ::showSchlageLocks))
        if (dbHelper?.isProxyProperty == true) rows.add(MkaRow("Proxy"))
        if (dbHelper?.isBluBoxUserAndProperty == true) rows.add(MkaRow("BluB0X"))
        // IOTAS appears only on MkaListActivity and only for a user whom IntegrationHelper reports
        // as authorized there.
        if (activity is MkaListActivity && IntegrationHelper.getInstance(activity).isUserAuthorizedOnIotas())
            rows.add(MkaRow("IOTAS", open = { activity.showIotasDevices() }))
    } else if (dbHelper?.isSchlageProperty == true) {
        rows.add(MkaRow("Schlage", open = ::showSchlageLocks))
    }
    return rows
}

/* Shows the rows in the screen's list */
fun BaseActivity.showMkaList(dallanexViewModel: DallanexViewModel) {
    // Replaces the activity's whole content with the mobile-access layout.
    setContentView(R.layout.activity_mka_list)
    val list = findViewById<RecyclerView>(R.id.rvMobileAccess)
    list.layoutManager = LinearLayoutManager(this)
    // The rows are built once, here. Later changes in the flags need another call of showMkaList
    // to appear.
    list.adapter = MkaListAdapter(this, mkaRows(this, dallanexViewModel))
    // IntegrationHelper's actions of the mobile-access screen
    val helper = IntegrationHelper.getInstance(this)
    findViewById<View>(R.id.btnMkaReset).setOnClickListener { helper.showResetMobileAccessOption() }
    // The IOTAS link button shows only on MkaListActivity. The safe cast in its click matches
    // that, so on any other activity the tap does nothing.
    findViewById<View>(R.id.btnMkaIotasLink).apply { visibility = if (this@showMkaList is MkaListActivity) View.VISIBLE else View.GONE }
        .setOnClickListener { (this as? MkaListActivity)?.linkIotas() }
    findViewById<View>(R.id.btnMkaLockFeedback).setOnClickListener { helper.sendLockFeedback() }
    findViewById<View>(R.id.btnMkaExportLogs).setOnClickListener { helper.exportDallanexLogs() }
    findViewById<View>(R.id.btnMkaRevoke).setOnClickListener { helper.revokeMobileAccessCredentials() }
    findViewById<View>(R.id.btnMkaStop).setOnClickListener { helper.stopMobileAccessProcess() }
}

/**
 * lifecycleOwner is also the activity that holders and open actions get. A tap casts it to
 * BaseActivity, and the BluB0X holder needs it to be MkaListActivity.
 */
class MkaListAdapter(private val lifecycleOwner: LifecycleOwner, private val rows: List<MkaRow>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The plain row layout: the integration's name and the text of its current state.
     */
    class MkaRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvMkaName)
        val tvState: TextView = itemView.findViewById(R.id.tvMkaState)
    }

    // The resident's BluB0X row is the BluB0X holder (its set-up, card and door list); other rows may bring their own holder
    override fun getItemViewType(position: Int) = if (rows[position].name == "BluB0X" && lifecycleOwner is MkaListActivity) -1 else position

    /**
     * For every row but a resident's BluB0X row, viewType is the row's position, so rows[viewType]
     * is that row. For example, a Salto SVN row at position 2 has view type 2 and gets its own
     * factory. Since no two positions share a type, one row's holder is never reused for another
     * row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val activity = lifecycleOwner as? MkaListActivity
        // Both checks must pass: -1 is only returned for MkaListActivity, and the BluB0X holder
        // needs that activity's view models.
        if (viewType == -1 && activity != null) {
            val itemView = BluboxItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
            return BluboxViewHolder(activity, activity, itemView, activity.dataManager, activity.supportFragmentManager,
                activity.bluboxViewModel, activity.mkaViewModel, activity)
        }
        // A row without its own holder gets the plain name-and-state row.
        return rows[viewType].holder?.invoke(parent)
            ?: MkaRowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_mka, parent, false))
    }

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The BluB0X holder binds itself from the position.
        if (holder is BluboxViewHolder) return holder.setKeyCardNumber(position)
        // Other custom holders, such as Salto SVN, bind themselves and are left alone here.
        if (holder !is MkaRowHolder) return
        holder.tvName.text = rows[position].name
        // Each state is looked up in mkaStateTexts. For example, "LOG_IN_PROGRESS" shows
        // dallanex_authorizing_user, while a key missing from the map is shown as the raw string.
        // The observer lives as long as lifecycleOwner.
        rows[position].state?.observe(lifecycleOwner) { holder.tvState.text = mkaStateTexts[it]?.let { text -> holder.itemView.context.getString(text) } ?: it }
        // Rows without an open action get no click listener.
        rows[position].open?.let { open -> holder.itemView.setOnClickListener { open(lifecycleOwner as BaseActivity) } }
    }
}
