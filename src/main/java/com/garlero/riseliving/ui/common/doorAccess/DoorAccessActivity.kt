/*
 * Shows a resident's or staff member's door and elevator access entries in a tabbed pager, and for
 * residents with beacons enabled it first requires Bluetooth to be on. Hiding the Bluetooth prompt
 * is what starts the beacon service and fetches the list through DoorAccessViewModel. The fetched
 * list is split by type to decide whether a door tab, an elevator tab or both are built. Each
 * fragment reports through view-model LiveData that it has loaded, and only then does the activity
 * hand it the stored list. Bluetooth on/off events from EventBus switch between the prompt and the
 * content, and the search field forwards its text to both fragments.
 */
package com.garlero.riseliving.ui.common.doorAccess

import android.app.AlertDialog
import android.app.SearchManager
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.addOnTabSelectedListener
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.databinding.ActivityDoorAccessBinding
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.ui.base.BaseActivityToolbarWithBackground
import com.garlero.riseliving.ui.common.doorAccess.viewModel.DoorAccessViewModel
import com.garlero.riseliving.ui.common.receiver.BluetoothBroadCastReceiver
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable
import timber.log.Timber

class DoorAccessActivity: BaseActivityToolbarWithBackground() {

    private lateinit var binding: ActivityDoorAccessBinding
    private var bluetoothAdapter: BluetoothAdapter? = null
    private var isBluetoothEnabled = false
    /**
     * Assigned only in addObservableEventBus, which runs only on the resident-with-beacons path,
     * so onDestroy checks isInitialized before disposing.
     */
    private lateinit var disposable: Disposable
    /**
     * Follows the search field's focus, so the toolbar up button collapses the search instead of
     * leaving the screen.
     */
    private var searchViewIsExpanded = false
    private var searchView: SearchView? = null
    private var searchEditText: EditText? = null
    private var doorAccessViewModel: DoorAccessViewModel? = null
    private var adapter: DoorAccessPagerAdapter? = null
    private var bluetoothBroadcastReceiver: BluetoothBroadCastReceiver? = null
    /**
     * Both fragments are created once and reused each time the pager is rebuilt, so the search
     * forwarding and list pushes keep the same targets.
     */
    private var doorAccessFragment: DoorAccessFragment? = null
    private var liftAccessFragment: DoorAccessFragment? = null
    /**
     * Holds the full fetched list with both types, and each fragment receives this whole list, not
     * the filtered part.
     */
    private val doorAccessList = ArrayList<DoorBeaconItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_door_access, null, false)
        setContentView(binding.root)
        doorAccessViewModel = ViewModelProvider(this)[DoorAccessViewModel::class.java]
        setToolbar()

        initUi()

        // The check compares to true because the beacon flag may be null. Users who skip this
        // branch go straight to hideBluetoothEnableBlock, which fetches the list without any
        // Bluetooth check.
        if (isResident() && dataManager.isBeaconEnable() == true) {
            checkLocationPermission()
            if (checkBluetooth()) {
                startBeaconService()
                hideBluetoothEnableBlock()
            }
            addBluetoothReceiver()
            addObservableEventBus()
        } else {
            hideBluetoothEnableBlock()
        }
    }

    override fun onResume() {
        super.onResume()
        if (dataManager.isResident())
            sendFirebaseAnalyticsScreenView(analyticsNames.residentDoorAccess)
        else
            sendFirebaseAnalyticsScreenView(analyticsNames.staffDoorAccess)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up first closes an open search; only a second press goes back.
        if (searchViewIsExpanded)
            searchView?.onActionViewCollapsed()
        else
            onBackPressed()
        return true
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()

        // Re-checks Bluetooth when content loading restarts. When it is on, the beacon service
        // starts and the list is fetched again.
        if (checkBluetooth()) {
            startBeaconService()
            hideBluetoothEnableBlock()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::disposable.isInitialized)
            disposable.dispose()
        // The receiver is registered only for residents, and removeBluetoothReceiver also
        // null-checks, so a resident without beacons causes no unregister call.
        if (isResident())
            removeBluetoothReceiver()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // With two permissions, either one granted is enough. With one, it must be granted.
        // Otherwise the rationale dialog appears only when the system says a rationale should be
        // shown, and a permanent denial leaves the screen unchanged.
        when (requestCode) {
            10 -> {
                if (grantResults.isNotEmpty() && permissions.size > 1) {
                    if (isPermissionGranted(permissions[0]) ||
                        isPermissionGranted(permissions[1]))
                        startService()
                } else if (grantResults.isNotEmpty() && isPermissionGranted(permissions[0]))
                    startService()
                else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        locationPermission))
                    showDialogForAccessPermission()
            }
        }
    }

    private fun getDoorAccessDetails() {
        if (checkConnection()) {
            // Tabs and pager stay hidden during the request; initAccessPagerAdapter makes them
            // visible again.
            gone(binding.tlTabs)
            gone(binding.vpPager)
            showProgAlertDialog()
            doorAccessViewModel?.getDoorAccessData("DOOR_ACCESS_MAIN", dataManager)?.observe(this) {
                if (!it.errorMessage.isNullOrEmpty()) {
                    gone(binding.tvNoResults)
                    hideProgAlertDialog()
                    it.errorMessage?.let { it1 -> displayErrorSnackBar(it1) }
                } else if (!isNullOrEmpty(it.doorList)) {
                    gone(binding.tvNoResults)
                    it.doorList?.let { doorList ->
                        // type 4 marks an elevator entry, everything else is a door
                        val liftTypeList = doorList.filter {
                            it.type == 4
                        }
                        val doorTypeList = doorList.filter {
                            it.type != 4
                        }
                        doorAccessList.clear()
                        doorAccessList.addAll(doorList)
                        initAccessPagerAdapter(liftTypeList.size, doorTypeList.size)
                        hideProgAlertDialog()
                    }
                } else {
                    hideProgAlertDialog()
                    // An empty or null list with no error shows the no-results text and leaves the
                    // pager hidden.
                    visible(binding.tvNoResults)
                }
            }
        }
    }

    private fun observeDoorAccessFragmentLoaded() {
        doorAccessViewModel?.mutableDoorAccessFragmentLoaded?.observe(this) { isFragmentLoaded ->
            if (isFragmentLoaded) {
                hideProgAlertDialog()
                // Resetting the flag to false means a later re-delivery of the stored LiveData
                // value does not push the list again.
                doorAccessViewModel?.mutableDoorAccessFragmentLoaded?.postValue(false)
                doorAccessFragment?.setListData(doorAccessList)
            }
        }
    }

    private fun observeLiftAccessFragmentLoaded() {
        doorAccessViewModel?.mutableLiftAccessFragmentLoaded?.observe(this) { isFragmentLoaded ->
            if (isFragmentLoaded) {
                hideProgAlertDialog()
                doorAccessViewModel?.mutableLiftAccessFragmentLoaded?.postValue(false)
                liftAccessFragment?.setListData(doorAccessList)
            }
        }
    }

    private fun initAccessPagerAdapter(liftTypeListSize: Int, doorTypeListSize: Int) {
        // Only the first call creates the adapter, tab colours, tab listener and load observers;
        // later calls only rebuild the fragment list.
        if (adapter == null) {
            adapter = DoorAccessPagerAdapter(this, supportFragmentManager)

            binding.tlTabs.setTabTextColors(
                ContextCompat.getColor(this, R.color.inactiveTabTextColor),
                ContextCompat.getColor(this, R.color.activeTabTextColor)
            )

            binding.tlTabs.addOnTabSelectedListener {
                // Doors are added before elevators, so position 1 is the elevator tab whenever
                // both exist. With only elevators there is one tab at position 0, and the tab
                // strip is hidden anyway.
                setSearchViewHint(it?.position == 1)
                if (!searchEditText?.text.isNullOrEmpty()) {
                    // Switching tabs clears a typed query, which through onQueryTextChange also
                    // resets both fragments' filtering.
                    searchEditText?.setText("")
                    searchView?.isIconified = true
                }
            }
            observeDoorAccessFragmentLoaded()
            observeLiftAccessFragmentLoaded()
        }

        adapter?.fragmentList?.clear()
        if (doorTypeListSize > 0) {
            if (doorAccessFragment == null) {
                doorAccessFragment = DoorAccessFragment.newInstance(false)
            }
            doorAccessFragment?.let {
                adapter?.addFragment(it)
            }
        }

        if (liftTypeListSize > 0) {
            if (liftAccessFragment == null) {
                liftAccessFragment = DoorAccessFragment.newInstance(true)
            }
            liftAccessFragment?.let {
                adapter?.addFragment(it)
            }
        }

        adapter?.let {
            // Tabs show only when both door and elevator fragments were added.
            setVisible(binding.tlTabs, it.count > 1)
        }
        visible(binding.vpPager)

        // The adapter is reassigned after the list changes, so the pager and the tabs linked on
        // the next line pick up the new fragment set.
        binding.vpPager.adapter = adapter
        binding.tlTabs.setupWithViewPager(binding.vpPager)
    }

    private fun startService() {
        if (checkBluetooth()) {
            startBeaconService()
            hideBluetoothEnableBlock()
        }
    }

    private fun showDialogForAccessPermission() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle(resources.getString(R.string.common_enable_location_services))
        alertDialog.setMessage(resources.getString(R.string.for_use_door_access_you_need_location))
        alertDialog.setPositiveButton(resources.getString(R.string.common_update_settings)) { dialog, _ ->
            dialog.dismiss()
            // Going back to checkLocationPermission repeats the permission flow. Cancel closes the
            // whole screen, because door access cannot be used without location.
            checkLocationPermission()
        }
        alertDialog.setNegativeButton(resources.getString(R.string.common_cancel)) { dialog, _ ->
            dialog.dismiss()
            finish()
        }
        // Setting this on the builder makes the dialog shown by the builder unable to be dismissed
        // by back or an outside tap.
        alertDialog.setCancelable(false)
        alertDialog.create().apply { setCancelable(false); setCanceledOnTouchOutside(false) }
        alertDialog.show()
    }

    override fun initUi() {
        super.initUi()
        // Pages change only through the tabs, not by swiping.
        binding.vpPager.setSwipeLocked(true)
        binding.toolbar.title = intent?.getStringExtra("title") ?: resources.getString(R.string.door_access)

        binding.tvEnableBluetooth.setOnClickListener {
            val i = Intent()
            i.action = Settings.ACTION_BLUETOOTH_SETTINGS
            try {
                // Any failure to open Bluetooth settings is swallowed, so the tap then has no
                // effect.
                startActivity(i)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Besides returning the state, this shows the Bluetooth prompt as a side effect whenever
     * Bluetooth is off or no adapter exists.
     */
    fun checkBluetooth(): Boolean {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        isBluetoothEnabled = bluetoothAdapter != null && bluetoothAdapter!!.isEnabled

        if (!isBluetoothEnabled)
            showBluetoothEnableBlock()
        Timber.d("DoorAccessActivity isBluetoothEnabled: $isBluetoothEnabled")
        return isBluetoothEnabled
    }

    private fun addBluetoothReceiver() {
        // The null guard prevents registering a second receiver for the same state broadcasts.
        if (bluetoothBroadcastReceiver == null) {
            bluetoothBroadcastReceiver = BluetoothBroadCastReceiver()
            val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            registerReceiver(bluetoothBroadcastReceiver, intentFilter)
        }
    }

    private fun removeBluetoothReceiver() {
        if (bluetoothBroadcastReceiver != null) {
            try {
                unregisterReceiver(bluetoothBroadcastReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Cleared even if unregistering threw, so a later addBluetoothReceiver can register
            // again.
            bluetoothBroadcastReceiver = null
        }
    }

    private fun addObservableEventBus() {
        disposable = EventBus.events.subscribe ({ pref ->
            Timber.d("DoorAccessActivity, Event : ${pref.event}")
            when (pref.event) {
                "event_bluetooth_off" -> {
                    showBluetoothEnableBlock()
                }
                "event_bluetooth_on" -> {
                    // The prompt is hidden only when it is showing, because hiding also restarts
                    // the beacon service and refetches the list.
                    if (binding.bluetoothEnableBlock.isVisible) {
                        hideBluetoothEnableBlock()
                    }
                }
            }
        }, { throwable ->
            Timber.d("DoorAccessActivity, throwable : $throwable")
        })
    }

    private fun showBluetoothEnableBlock() {
        gone(binding.tlTabs)
        gone(binding.vpPager)
        gone(binding.tvNoResults)
        visible(binding.bluetoothEnableBlock)
        // Posts false to the view model's Bluetooth/location LiveData so its observers learn the
        // requirement is unmet.
        doorAccessViewModel?.observeOnBluetoothAndLocation()?.postValue(false)
    }

    private fun hideBluetoothEnableBlock() {
        gone(binding.bluetoothEnableBlock)
        visible(binding.vpPager)
        // Every call starts the beacon service and makes a new fetch request, so callers that
        // already started the service trigger it twice.
        startBeaconService()
        getDoorAccessDetails()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)

        val searchItem = menu.findItem(R.id.action_search)
        val searchManager = getSystemService(SEARCH_SERVICE) as SearchManager

        if (searchItem != null)
            searchView = searchItem.actionView as SearchView
        searchView?.let {
            // search_src_text is the SearchView's internal text field, styled here and kept so the
            // hint and text can be changed later.
            searchEditText = it.findViewById<View>(R.id.search_src_text) as EditText
            searchEditText?.setTextColor(ContextCompat.getColor(this, R.color.textColorSecondary))
            searchEditText?.setHintTextColor(ContextCompat.getColor(this, R.color.textHintColor))
            it.setSearchableInfo(searchManager.getSearchableInfo(componentName))
            // The door hint is the default because the first tab is the door tab whenever door
            // entries exist.
            setSearchViewHint(false)
        }
        searchView?.setOnQueryTextFocusChangeListener { _, hasFocus ->
            searchViewIsExpanded = hasFocus
        }
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Both fragments are filtered at once, and either may still be null if its type
                // had no entries.
                doorAccessFragment?.searchDoorAccess(newText)
                liftAccessFragment?.searchDoorAccess(newText)
                return true
            }
        })
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val doneItem = menu.findItem(R.id.action_done)
        val searchItem = menu.findItem(R.id.action_search)

        doneItem?.isVisible = false
        // Search is offered only to staff; the done item is always hidden on this screen.
        searchItem?.isVisible = !dataManager.isResident()

        return super.onPrepareOptionsMenu(menu)
    }

    private fun setSearchViewHint(isElevatorTab: Boolean) {
        // Does nothing until onCreateOptionsMenu has found the search field. The lowercased word
        // "doors" or "elevators" in the app locale is placed into the access_search_door format
        // string.
        searchEditText?.let {
            val searchHint = String.format(
                resources.getString(R.string.access_search_door),
                resources.getString(if (isElevatorTab) R.string.access_elevators else R.string.access_doors).lowercase(LocaleHelper.appLocale))
            it.hint = searchHint
        }
    }
}
