/*
 * Shows a list of doors or elevators a user can unlock and keeps it in step with nearby beacons.
 * Door lists arrive from a view model shared with the activity or through setListData. They are
 * copied into a full list and a displayed list that search, type filtering and sorting rebuild
 * before the adapter is refreshed. Beacon scans arrive on an event bus: a changed set of beacons
 * resets and recomputes each door's beacon flag and re-sorts the list. A tap on a row posts a
 * position to the fragment-scoped view model, and the fragment sends the open request through the
 * shared view model, then handles any error for that row.
 */
package com.garlero.riseliving.ui.common.doorAccess

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconItem
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.doorAccess.viewModel.DoorAccessViewModel
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable
import org.altbeacon.beacon.Beacon
import timber.log.Timber

class DoorAccessFragment : BaseFragment() {


    /**
     * Built in initAdapter around searchDoorBeaconList; updateList pushes each rebuilt list to it.
     */
    var doorAccessAdapter: DoorAccessAdapter? = null

    /**
     * Beacons from the last accepted scan event, used to spot a changed scan and to match doors.
     */
    private var beaconsList: MutableList<Beacon> = arrayListOf()

    /**
     * Event-bus subscription made for each created view and disposed in onDestroyView.
     */
    private var disposable: Disposable? = null

    /**
     * Fragment-scoped; its open-door and open-elevator LiveData carry the row positions to open.
     */
    private val doorAccessViewModel: DoorAccessViewModel by viewModels()

    /**
     * Activity-scoped, so the door list, booking-date flag, loaded flags and open requests are
     * shared with the host and sibling fragments.
     */
    private val doorAccessSharedViewModel: DoorAccessViewModel by activityViewModels()

    /**
     * Mode read from arguments; "DOOR_ACCESS_MAIN" and "DOOR_ACCESS_BOOKING_DETAIL_WITH_BEACON"
     * change layout, beacon handling and sorting.
     */
    private var doorAccessType: String = "DOOR_ACCESS_MAIN"

    /**
     * Set from the shared booking-date LiveData; while false, beacon events are ignored.
     */
    private var isBookingDateCondition: Boolean = true

    /**
     * Full unfiltered list; search always starts again from this copy.
     */
    var doorBeaconsList: ArrayList<DoorBeaconItem> = arrayListOf()

    /**
     * List actually shown, after the search, type filter and sorting.
     */
    var searchDoorBeaconList: ArrayList<DoorBeaconItem> = arrayListOf()

    /**
     * Last query; a non-empty value makes each list refresh run the search again instead of
     * showing the full list.
     */
    var searchText: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_door_access, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The mode must be read before initUi and the observers, because they branch on it.
        doorAccessType = arguments?.getString("DOOR_ACCESS_TYPE") ?: "DOOR_ACCESS_MAIN"
        // Shared state is reset before any observer is attached, so values left by an earlier
        // instance are not handled again.
        doorAccessSharedViewModel.resetPreviousInstances()
        initUi()
        initAdapter()
        observeOnDoorBeaconList()
        observeBookingDate()
        addObservableEventBus()
        // The IS_ELEVATOR key picks which position LiveData to watch and which loaded flag to
        // post. Without the key, only doors are watched and no loaded flag is posted.
        if (arguments?.containsKey("IS_ELEVATOR") == true) {
            if (isElevatorInBundle()) {
                observeOnOpenElevatorAPI()
                doorAccessSharedViewModel.mutableLiftAccessFragmentLoaded.postValue(true)
            } else {
                observeOnOpenDoorAPI()
                doorAccessSharedViewModel.mutableDoorAccessFragmentLoaded.postValue(true)
            }
        } else {
            observeOnOpenDoorAPI()
        }
        setBackgroundColor(view)
    }

    /**
     * Disposing here stops bus callbacks from touching a destroyed view; a fresh subscription is
     * made in onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
    }

    /**
     * Sets up the RecyclerView and the header. Main mode fills the height and builds the header
     * from a resident or staff format string with the lowercased door or elevator word. Other
     * modes wrap content, drop the list padding and use the booking header text.
     */
    fun initUi() {
        view?.findViewById<RecyclerView>(R.id.rvData)?.layoutManager =
            DoorAccessFragmentInitUiClosure(context)
        view?.findViewById<RecyclerView>(R.id.rvData)?.visible()
        if (doorAccessType == "DOOR_ACCESS_MAIN") {
            val controlParams = view?.findViewById<ConstraintLayout>(R.id.clMainDoorAccessBlock)?.layoutParams
            controlParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            view?.findViewById<TextView>(R.id.tvHeader)!!.text = if (dataManager.isResident) {
                context?.resources?.getString(R.string.select_door)
                    ?.format(if (isElevatorInBundle()) context?.resources?.getString(R.string.access_elevator)?.lowercase(
                        LocaleHelper.appLocale) else context?.resources?.getString(R.string.access_door)?.lowercase(LocaleHelper.appLocale))
            } else {
                context?.resources?.getString(R.string.select_door_staff)
                    ?.format(if (isElevatorInBundle()) context?.resources?.getString(R.string.access_elevator)?.lowercase(
                        LocaleHelper.appLocale) else context?.resources?.getString(R.string.access_door)?.lowercase(LocaleHelper.appLocale))
            }
            view?.findViewById<View>(R.id.tvHeader)!!.setMargins(context?.resources?.getDimensionPixelSize(R.dimen.dimen_20dp),
                context?.resources?.getDimensionPixelSize(R.dimen.dimen_10dp),
                context?.resources?.getDimensionPixelSize(R.dimen.dimen_20dp),
                context?.resources?.getDimensionPixelSize(R.dimen.dimen_20dp))
        } else {
            view?.findViewById<ConstraintLayout>(R.id.clMainDoorAccessBlock)?.layoutParams?.height =
                ViewGroup.LayoutParams.WRAP_CONTENT
            val controlParams = view?.findViewById<RecyclerView>(R.id.rvData)
            controlParams?.setPadding(0, 0, 0, 0)
            view?.findViewById<TextView>(R.id.tvHeader)!!.text = context?.resources?.getString(R.string.reservation_unlock_beacon_door_booking_page)
        }
        context?.let {
            // For this one service id the header uses 14sp medium text; every other id, or none,
            // gets 16sp light.
            if (arguments?.getString("service_id") == "5629c5583949c780667d5c5f") {
                view?.findViewById<TextView>(R.id.tvHeader)!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.resources.getDimension(R.dimen.dimen_14sp))
                view?.findViewById<TextView>(R.id.tvHeader)!!.typeface =
                    ViewUtil.getFontTypeFace(it, "sf_pro_text_medium.ttf")
            } else {
                view?.findViewById<TextView>(R.id.tvHeader)!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.resources.getDimension(R.dimen.dimen_16sp))
                view?.findViewById<TextView>(R.id.tvHeader)!!.typeface =
                    ViewUtil.getFontTypeFace(it, "sf_pro_display_light.otf")
            }
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so the elevator factory, which stores no colour,
     * gives a colour value of 0.
     */
    fun setBackgroundColor(view: View) {
        arguments?.let {
            view.setBackgroundColor(it.getInt("DOOR_ACCESS_VIEW_BACKGROUND_COLOR"))
        }
    }

    fun initAdapter() {
        context?.let {
            // The adapter keeps the list object passed here, and receives the fragment-scoped view
            // model for row actions.
            doorAccessAdapter = DoorAccessAdapter(
                it,
                searchDoorBeaconList,
                dataManager.isResident,
                arguments?.getString("service_id"),
                doorAccessViewModel
            )
            view?.findViewById<RecyclerView>(R.id.rvData)?.adapter = doorAccessAdapter
        }
    }

    /**
     * Each emission replaces both lists, so the search text and type filter are applied again to
     * the new data inside updateDoorAccessListData.
     */
    private fun observeOnDoorBeaconList() {
        doorAccessSharedViewModel.apply {
            observeOnDoorBeaconList().observe(viewLifecycleOwner) {
                view?.findViewById<TextView>(R.id.tvNoResults)?.gone()
                view?.findViewById<RecyclerView>(R.id.rvData)?.visible()
                doorBeaconsList.clear()
                searchDoorBeaconList.clear()
                doorBeaconsList.addAll(it)
                searchDoorBeaconList.addAll(it)
                updateDoorAccessListData()
                showHeader()
                Timber.d("DoorAccessFragment - observeOnDoorBeaconList - doorBeaconList:- $it")
            }
        }
    }

    /**
     * A null position is skipped; other positions are checked against the shown list in
     * openDoorAccessAPI.
     */
    private fun observeOnOpenDoorAPI() {
        doorAccessViewModel.apply {
            mutableOpenDoorAPI.observe(viewLifecycleOwner) { position ->
                position?.let { openDoorAccessAPI(it) }
            }
        }
    }

    private fun observeOnOpenElevatorAPI() {
        doorAccessViewModel.apply {
            mutableOpenElevatorAPI.observe(viewLifecycleOwner) { position ->
                position?.let { openDoorAccessAPI(it) }
            }
        }
    }

    private fun observeBookingDate() {
        doorAccessSharedViewModel.apply {
            observeOnBookingDate().observe(viewLifecycleOwner) {
                isBookingDateCondition = it
            }
        }
    }

    /**
     * Same reload as the shared-list observer, but residents also have the latest scan applied at
     * once, so doors match beacons without waiting for the next event. A null list leaves both
     * lists empty.
     */
    fun setListData(doorList: ArrayList<DoorBeaconItem>?) {
        view?.findViewById<TextView>(R.id.tvNoResults)?.gone()
        view?.findViewById<RecyclerView>(R.id.rvData)?.visible()
        searchDoorBeaconList.clear()
        doorBeaconsList.clear()
        doorList?.let { doorBeaconsList.addAll(it) }
        doorList?.let {
            searchDoorBeaconList.addAll(it)
        }
        updateDoorAccessListData()
        showHeader()
        if (dataManager.isResident) {
            filterDoorsWithBeacons()
        }
        Timber.d("DoorAccessFragment - setListData - doorBeaconsList:- $doorBeaconsList")
    }

    private fun showHeader() {
        view?.findViewById<TextView>(R.id.tvHeader)?.setVisible(searchDoorBeaconList.isNotEmpty())
    }

    /**
     * Only "event_beacons" events are handled. Errors are logged, and RxJava ends the subscription
     * after an error.
     */
    private fun addObservableEventBus() {
        disposable = EventBus.events
            .subscribe({ event ->

                Timber.d("DoorAccessFragment - addObservableEventBus - Event : ${event.event}")
                if (event.event == "event_beacons") {
                    Timber.d("DoorAccessFragment - addObservableEventBus - doorAccessType: $doorAccessType, isBookingDateCondition: $isBookingDateCondition, beacons: ${event.beacons}")
                    // Beacons are used only in main mode or booking-with-beacon mode, and only
                    // while the booking-date condition holds.
                    if ((doorAccessType == "DOOR_ACCESS_MAIN" || doorAccessType == "DOOR_ACCESS_BOOKING_DETAIL_WITH_BEACON") && isBookingDateCondition) {
                        val beacons = event.beacons
                        // Any change passes: an empty scan, no stored scan, a new beacon, or a
                        // different count. For example stored [A,B] with incoming [A,B] is
                        // skipped, but incoming [A] differs in size and is processed.
                        if (beacons != null && (beacons.isEmpty()
                                || beaconsList.isEmpty()
                                || !beaconsList.containsAll(beacons)
                                || beacons.size != beaconsList.size)
                        ) {
                            if (searchDoorBeaconList.isNotEmpty()) {
                                // Each flag is reset first, so a door whose beacon has gone is
                                // disabled again unless it opens without a beacon.
                                // filterDoorsWithBeacons only ever sets the flag to true.
                                searchDoorBeaconList.forEach {
                                    it.isCorrespondingBeaconEnabled = (it.doorOpenWithoutBeacon == true)
                                }
                                updateDoorList()
                            }
                            beaconsList.clear()
                            beaconsList.addAll(beacons)
                            filterDoorsWithBeacons()
                        }
                    }
                    Timber.d("DoorAccessFragment - addObservableEventBus - EVENT_BEACONS, beaconsList: $beaconsList")
                }

            }, { throwable ->
                Timber.d("DoorAccessFragment - addObservableEventBus - throwable : $throwable")
            })
    }

    /**
     * Two comparator passes run when there are at least two items. Main mode goes further only if
     * some door needs a beacon and has both its beacon and door flags true.
     */
    private fun updateDoorList() {
        if (searchDoorBeaconList.size > 1) {
            searchDoorBeaconList.sortWith(DoorAccessFragmentUpdateDoorListInlinedSortByClosure<DoorBeaconItem>())
        }

        if (searchDoorBeaconList.size > 1) {
            searchDoorBeaconList.sortWith(DoorAccessFragmentUpdateDoorListInlinedSortByDescendingClosure<DoorBeaconItem>())
        }

        if (doorAccessType == "DOOR_ACCESS_MAIN") {
            val firstDoor = searchDoorBeaconList.firstOrNull {
                !it.doorOpenWithoutBeacon && it.isCorrespondingBeaconEnabled == true && it.isDoorEnabled == true
            } ?: return

            if (searchDoorBeaconList.size > 1) {
                // Sort order based on door enabled or disabled
                searchDoorBeaconList.sortWith(DoorAccessFragmentClosure())
            }

            // Finds the first disabled door. For example enabled, enabled, disabled, disabled
            // gives index 2.
            var index = -1
            searchDoorBeaconList.forEachIndexed { idx, item ->
                if (!item.isDoorEnabled && index == -1) {
                    index = idx
                }
            }

            // The list is split only if some door before the index is enabled; index 0 or -1
            // leaves the order alone. The disabled tail is sorted with its own comparator and the
            // two parts are joined again.
            if (index > 0) {
                val itemsOne = searchDoorBeaconList.subList(0, index)
                val itemsTwo = searchDoorBeaconList.subList(index, searchDoorBeaconList.size)

                if (itemsTwo.size > 1) {
                    itemsTwo.sortWith(DoorAccessFragmentClosure2())
                }

                val finalList = arrayListOf<DoorBeaconItem>()
                itemsOne.addAll(itemsTwo)
                finalList.addAll(itemsOne)
                searchDoorBeaconList.clear()
                searchDoorBeaconList.addAll(finalList)
            }
        }
    }

    /**
     * Every door is checked against every stored beacon, so work grows with doors times beacons.
     * Matching needs both lists to be non-empty, but the shown list is always refreshed at the
     * end.
     */
    fun filterDoorsWithBeacons() {
        Timber.d("DoorAccessFragment - filterDoorsWithBeacons - beaconsList: ${beaconsList.size}")
        if (beaconsList.isNotEmpty() && searchDoorBeaconList.isNotEmpty()) {
            searchDoorBeaconList.forEach { doorBeacon ->
                beaconsList.forEach { beacon ->
                    try {
                        // Built from the first three identifiers as strings. With fewer than three
                        // identifiers its fields stay at their defaults.
                        val beaconItem = DoorBeaconItem().Beacons()
                        if (beacon.identifiers.size >= 3) {
                            beaconItem.uuid = beacon.id1.toString()
                            beaconItem.major = beacon.id2.toString()
                            beaconItem.minor = beacon.id3.toString()
                        }
                        // contains uses equals, so a match depends on how Beacons defines equality
                        // for uuid, major and minor.
                        if ((doorBeacon.beacons?.contains(beaconItem) == true) || doorBeacon.doorOpenWithoutBeacon == true) {
                            doorBeacon.isCorrespondingBeaconEnabled = true
                        }
                        // Only main mode with an enabled restriction sets isDoorEnabled, from the
                        // current day and time. Otherwise the flag keeps its value.
                        if (doorAccessType == "DOOR_ACCESS_MAIN"
                            && doorBeacon.restriction != null
                            && doorBeacon.restriction?.enable == true
                        ) {
                            doorBeacon.isDoorEnabled = BaseUtil.isCurrentDayTimeInBetweenDoorDayTime(
                                context, doorBeacon, dataManager
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            updateDoorList()
        }
        val finalListForDoor = beaconsList
        val finalListForDoorTwo = doorBeaconsList
        Timber.d("DoorAccessFragment - filterDoorsWithBeacons - Final list, beaconsList: $finalListForDoor, doorBeaconsList:- $finalListForDoorTwo")
        updateDoorAccessListData()
    }

    /**
     * With no query, the type-filtered list is shown as is. With a query, the search rebuilds the
     * list from the full list.
     */
    private fun updateDoorAccessListData() {
        filterDoorAccessList()
        if (searchText.isEmpty()) {
            setDoorAccessListVisibility()
            doorAccessAdapter?.updateList(searchDoorBeaconList)
        } else {
            searchDoorAccess(searchText)
        }
    }

    private fun isElevatorInBundle(): Boolean {
        return (arguments != null && arguments?.getBoolean("IS_ELEVATOR") == true)
    }

    /**
     * Case-insensitive substring match on the name, so doors with a null name never match. An
     * empty query matches every door that has a name.
     */
    fun searchDoorAccess(query: String) {
        searchText = query
        searchDoorBeaconList.clear()
        for (i in doorBeaconsList) {
            if (i.name?.lowercase()?.contains(query.lowercase()) == true) {
                searchDoorBeaconList.add(i)
            }
        }
        filterDoorAccessList()
        doorAccessAdapter?.updateList(searchDoorBeaconList)
        setDoorAccessListVisibility()
    }

    /**
     * Only runs when IS_ELEVATOR was passed: true keeps items with type 4, false keeps all others.
     * A new list object is assigned instead of changing the old one.
     */
    private fun filterDoorAccessList() {
        if (arguments?.containsKey("IS_ELEVATOR") == true) {
            searchDoorBeaconList = if (isElevatorInBundle()) {
                ArrayList(searchDoorBeaconList.filter { it.type == 4 })
            } else {
                ArrayList(searchDoorBeaconList.filter { it.type != 4 })
            }
        }
    }

    /**
     * The header and list appear together only when something is shown. The no-results text
     * appears otherwise.
     */
    private fun setDoorAccessListVisibility() {
        view?.findViewById<RecyclerView>(R.id.rvData)?.setVisible(searchDoorBeaconList.isNotEmpty())
        view?.findViewById<TextView>(R.id.tvHeader)?.setVisible(searchDoorBeaconList.isNotEmpty())
        view?.findViewById<TextView>(R.id.tvNoResults)?.setVisible(searchDoorBeaconList.isEmpty())
    }

    /**
     * Positions outside the shown list are ignored. isBeaconOpen is true in booking-with-beacon
     * mode, or in main mode for a door that needs a beacon. For example, main mode with
     * doorOpenWithoutBeacon true sends false.
     */
    private fun openDoorAccessAPI(position: Int) {
        if (position >= 0 && position < searchDoorBeaconList.size) {
            val isBeaconOpen =
                doorAccessType == "DOOR_ACCESS_BOOKING_DETAIL_WITH_BEACON" || (doorAccessType == "DOOR_ACCESS_MAIN" && searchDoorBeaconList[position].doorOpenWithoutBeacon != true)
            doorAccessSharedViewModel.openDoorAccess(
                false,
                arguments?.getString("DOOR_ACCESS_BOOKING_RESERVATION_ID"),
                searchDoorBeaconList[position].id,
                dataManager.isResident,
                isBeaconOpen
            )?.observe(viewLifecycleOwner, openDoorAccessObserver)
        }
    }

    /**
     * The progress indicator is hidden for every response. An empty error ends the handling there.
     * Otherwise the error is shown and the matching row, if its view holder is on screen, has its
     * data cleared through the adapter.
     */
    private val openDoorAccessObserver: Observer<OpenAuthenticatedDoorResponse> =
        Observer { response ->
            hideProgress()
            if (response.errorMessage.isNullOrEmpty()) {
                return@Observer
            }
            displayError(response.errorMessage)
            val pos = searchDoorBeaconList.indexOfFirst {
                it.id == response.doorId
            }
            if (pos >= 0) {
                val holder =
                    view?.findViewById<RecyclerView>(R.id.rvData)!!.findViewHolderForAdapterPosition(pos) ?: return@Observer
                if (holder !is DoorAccessAdapter.DoorAccessViewHolder) {
                    return@Observer
                }
                doorAccessAdapter?.clearData(pos, holder)
            }
        }

    /**
     * The first factory sets mode, service id, reservation id and background colour for door
     * screens. The second sets only the elevator flag, so that fragment runs in the default main
     * mode.
     */
    companion object {
        fun newInstance(
            type: String,
            serviceId: String,
            color: Int,
            reservationId: String?
        ): DoorAccessFragment {
            val fragment = DoorAccessFragment()
            val args = Bundle()
            args.putString("DOOR_ACCESS_TYPE", type)
            args.putString("service_id", serviceId)
            args.putString("DOOR_ACCESS_BOOKING_RESERVATION_ID", reservationId)
            args.putInt("DOOR_ACCESS_VIEW_BACKGROUND_COLOR", color)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(
            isElevator: Boolean
        ): DoorAccessFragment {
            val fragment = DoorAccessFragment()
            val args = Bundle()
            args.putBoolean("IS_ELEVATOR", isElevator)
            fragment.arguments = args
            return fragment
        }
    }
}
