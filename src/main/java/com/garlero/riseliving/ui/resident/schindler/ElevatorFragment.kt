/*
 * Lets a resident call an elevator by choosing a current floor (a terminal) and a destination
 * floor, then sending the call request. After the view is created, the fragment gets its view
 * model and asks for the terminal list. The terminal observer fills paired id and name lists and
 * sets up the current-floor picker, then fetches destination floors for the chosen terminal. The
 * floor observer fills a second pair of lists, and the call button sends both selected ids. A
 * "terminal_id" argument turns on NFC mode, which locks the current floor, auto-selects a
 * destination and may start a 30-second timeout.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentCallElevatorBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.resident.schindler.CallElevatorRequest
import com.garlero.riseliving.models.resident.schindler.CallElevatorResponse
import com.garlero.riseliving.models.resident.schindler.FloorResponse
import com.garlero.riseliving.models.resident.schindler.RecentElevatorItem
import com.garlero.riseliving.models.resident.schindler.RecentElevatorResponse
import com.garlero.riseliving.models.resident.schindler.TerminalResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.GenericAdapter
import com.garlero.riseliving.ui.common.bottomSheet.AlertBottomSheetFragment
import com.garlero.riseliving.ui.common.circularProgressTimer.TimeFormatEnum
import com.garlero.riseliving.ui.common.circularProgressTimer.viewModel.TimerViewModel
import com.garlero.riseliving.ui.resident.schindler.viewmodel.SchindlerViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class ElevatorFragment: BaseFragment(){

    /**
     * Set in onCreateView and never cleared here; every view access uses safe calls, so a null
     * binding turns UI updates into no-ops.
     */
    var fragmentCallElevatorBinding: FragmentCallElevatorBinding? = null

    private val timerViewModel: TimerViewModel by viewModels()

    /**
     * One zoom picker instance per number picker; each is reused across scroll events, and the
     * isAdded check guards against showing the same instance twice.
     */
    private val currentFloorZoomFragment = CurrentFloorZoomFragment()
    private val gotoFloorZoomFragment = CurrentFloorZoomFragment()

    private var schindlerViewModel : SchindlerViewModel?= null

    // Index 0 of each list holds a placeholder entry ("-1" / prompt text)
    internal var terminalIdList = ArrayList<String>()
    /**
     * Kept index-aligned with terminalIdList and used as the labels shown by the current-floor
     * picker.
     */
    private var terminalNameList = ArrayList<String>()
    private var onGoingFloorIdList = ArrayList<String>()
    private var onGoingFloorNameList = ArrayList<String>()

    /**
     * Index into the terminal lists, where 0 is the placeholder; it is -1 when an NFC terminal id
     * is missing from the list.
     */
    internal var terminalPosition = 0
    /**
     * Index into the going-to lists; reset to 0 whenever a new terminal is selected.
     */
    internal var onGoingFloorPosition = 0

    /**
     * Backing list for the recent-calls strip; click positions from the adapter index into it.
     */
    var recentElevatorList = ArrayList<RecentElevatorItem>()

    val recentElevatorAdapter = GenericAdapter<RecentElevatorItem>(R.layout.item_recent_elevator)
    /**
     * Built lazily on first show, so the builder gets the fragment's context at that point rather
     * than at construction.
     */
    private val timeOutBottomSheet: AlertBottomSheetFragment by lazy {
        AlertBottomSheetFragment.Builder(context)
                .setMessage(R.string.elevator_nfc_tap_timeout_error)
                .setActionBtnLabel(R.string.common_done)
                .setActionClickListener(ElevatorFragmentTimeOutBottomSheetClosure2x1(this))
                .build()
    }

    private val noFloorAlertBottomSheet: AlertBottomSheetFragment by lazy {
        AlertBottomSheetFragment.Builder(context)
                .setMessage(R.string.elevator_no_accessible_floor_nfc_error)
                .setActionBtnLabel(R.string.common_done)
                .setActionClickListener(ElevatorFragmentNoFloorAlertBottomSheetClosure2x1(this))
                .build()
    }

    private val callElevatorErrorBottomSheet: AlertBottomSheetFragment by lazy {
        AlertBottomSheetFragment.Builder(context)
                .setMessage(R.string.elevator_retry_nfc_tap)
                .setActionBtnLabel(R.string.common_done)
                .setActionClickListener(ElevatorFragmentCallElevatorErrorBottomSheetClosure2x1(this))
                .build()
    }

    /**
     * Inflates the layout and keeps the binding for the rest of the fragment's methods.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentCallElevatorBinding = FragmentCallElevatorBinding.inflate(inflater, container, false)
        context ?: return fragmentCallElevatorBinding?.root
        return fragmentCallElevatorBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model must exist before initUi, because every request goes through
        // schindlerViewModel and a null value would silently skip it.
        schindlerViewModel = ViewModelProvider(this).get(SchindlerViewModel::class.java)
        initUi()
        onClick()
    }


    private fun initUi(){
        // The progress shown here is hidden by the terminal observer once the terminal list
        // arrives.
        showProgress()

        // Recent calls are only loaded and shown when the physical-presence flag is off.
        if (!getDbHelper().isSchindlerPhyicalPresence()) {
            initRecentElevatorAdapter()
            getRecentElevator()
        }

        getCurrentTerminal()
    }

    fun onClick(){
        fragmentCallElevatorBinding?.tvCallElevator?.setOnClickListener{
            // Both indexes must point past the placeholder, so "-1" or an out-of-range index is
            // never sent. For example, ids ["-1","T1","T2"] with terminalPosition 2 and floors
            // ["-1","F1"] with position 1 call callElevator("T2","F1").
            if (terminalPosition in 1..<terminalIdList.size &&
                onGoingFloorPosition in 1..<onGoingFloorIdList.size) {

                // Any running timeout timer is cancelled before the request, so the timeout sheet
                // cannot appear during the call.
                fragmentCallElevatorBinding?.pbTimer?.cancelTimer()
                callElevator(terminalIdList[terminalPosition], onGoingFloorIdList[onGoingFloorPosition])
            }
        }
    }

    /**
     * On success with non-empty data, replaces the list contents and shows the strip. Empty data
     * leaves the strip as it was, and an error message goes to displayError.
     */
    private val recentElevatorListObserver = Observer<RecentElevatorResponse> { response->
        if (response != null && response.errorMessage.isNullOrEmpty()){
            if (!response.data.isNullOrEmpty()) {
                recentElevatorList.clear()
                response.data?.let { recentElevatorList.addAll(it) }
                recentElevatorAdapter.addItems(recentElevatorList)

                fragmentCallElevatorBinding?.rvRecentElevatorView?.visible()
                fragmentCallElevatorBinding?.tvRecent?.visible()
            }
        } else response?.errorMessage?.let { displayError(it) }
    }

    internal fun getRecentElevator(){
        // Repeats the presence check so that calls from elsewhere still skip loading when the flag
        // is on.
        if (!getDbHelper().isSchindlerPhyicalPresence()){
            schindlerViewModel?.getRecentElevatorRequestList()?.observe(viewLifecycleOwner, recentElevatorListObserver)
        }
    }

    private fun initRecentElevatorAdapter() {
        // A horizontal list with nested scrolling off, so the strip scrolls on its own inside the
        // page.
        val wrapContentLinearLayoutManager = WrapContentLinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        fragmentCallElevatorBinding?.rvRecentElevatorView?.adapter = recentElevatorAdapter
        fragmentCallElevatorBinding?.rvRecentElevatorView?.isNestedScrollingEnabled = false
        fragmentCallElevatorBinding?.rvRecentElevatorView?.layoutManager = wrapContentLinearLayoutManager

        recentElevatorAdapter.setOnListItemViewClickListener(object : GenericAdapter.OnListItemViewClickListener {
            override fun onClick(view: View, position: Int) {
                // Guards against a position that is stale relative to the current list.
                if (position in 0 ..<recentElevatorList.size){
                    recentElevatorConfirmation(recentElevatorList[position])
                }
            }
        })
    }

    companion object {
        /**
         * Passing a bundle that contains "terminal_id" puts the fragment into NFC mode (see
         * isNfcTap).
         */
        fun newInstance(bundle: Bundle?) : ElevatorFragment {
            return ElevatorFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Hides progress, then either rebuilds the terminal lists and picker or shows a not-found
     * state. An empty list shows response.msg, and an error shows errorMessage.
     */
    private val terminalListObserver = Observer<TerminalResponse> {
            response ->

        hideProgress()

        if (response != null && response.errorMessage.isNullOrEmpty()) {
            terminalIdList.clear()
            terminalNameList.clear()

            if (!response?.data?.terminalList.isNullOrEmpty()) {
                // The placeholder goes in first, so the first terminal from the response sits at
                // index 1.
                terminalIdList.add("-1")
                (context?.resources?.getString(R.string.elevator_access_select_current_floor))?.let {
                    terminalNameList.add(it)
                }

                response?.data?.terminalList.let {
                    it?.forEach {
                        it.id?.let { id -> terminalIdList.add(id) }
                        it.name?.let { name -> terminalNameList.add(name) }
                    }
                }

                fragmentCallElevatorBinding?.mvpCurrentFloor?.minValue = 0

                if (isNfcTap()) {
                    // indexOf returns -1 when the argument is absent. For example, "T2" in
                    // ["-1","T1","T2"] gives 2, which loads floors, while -1 or 0 hides the
                    // going-to views instead.
                    terminalPosition = terminalIdList.indexOf(arguments?.getString("terminal_id"))
                    fragmentCallElevatorBinding?.mvpCurrentFloor?.setEnabled(false)

                    if (terminalPosition in 1 ..<terminalIdList.size)
                        onCurrentFloorSelection()
                    else {
                        fragmentCallElevatorBinding?.mvpGoingTo?.gone()
                        fragmentCallElevatorBinding?.tvGoingTo?.gone()
                        fragmentCallElevatorBinding?.tvEmptyOngoingFloor?.gone()
                    }
                } else {
                    // Manual mode preselects the first real terminal and loads its floors right
                    // away.
                    terminalPosition = 1
                    onCurrentFloorSelection()
                    // Scrolling the picker opens the zoom picker over the full terminal name list.
                    fragmentCallElevatorBinding?.mvpCurrentFloor?.setOnScrollListener { _, _ ->
                        if (!currentFloorZoomFragment.isAdded && !currentFloorZoomFragment.isVisible) {
                            currentFloorZoomFragment.setListener(context?.resources?.getString(R.string.elevator_access_current_floor), terminalNameList, ElevatorFragmentTerminalListObserverClosure1x3x1(this@ElevatorFragment))
                            currentFloorZoomFragment.show(childFragmentManager, "CurrentFloorZoomFragment")
                        }
                    }
                }

                // The picker spans indexes 0..size-1, covering the placeholder plus each terminal.
                // With two terminals, maxValue is 2 and the formatter shows
                // terminalNameList[value].
                fragmentCallElevatorBinding?.mvpCurrentFloor?.maxValue = terminalNameList.size - 1
                fragmentCallElevatorBinding?.mvpCurrentFloor?.value = terminalPosition
                fragmentCallElevatorBinding?.mvpCurrentFloor?.setFormatter { position -> terminalNameList[position] }

                fragmentCallElevatorBinding?.tvEmptyCurrentFloor?.gone()
                fragmentCallElevatorBinding?.mvpCurrentFloor?.visible()
                fragmentCallElevatorBinding?.tvCurrentFloor?.visible()

            } else currentFloorNotFound(response?.msg)
        } else currentFloorNotFound(response?.errorMessage)

    }

    private fun getCurrentTerminal(){
        schindlerViewModel?.getTerminalList()?.observe(viewLifecycleOwner, terminalListObserver)
    }

    /**
     * Resets the destination and fetches floors for the current terminal. terminalPosition must be
     * a valid index into terminalIdList, or the lookup throws.
     */
    internal fun onCurrentFloorSelection() {

        showProgress()

        onGoingFloorPosition = 0
        getOnGoingFloorList(terminalIdList[terminalPosition])
    }

    /**
     * Clears both going-to lists first, so each response rebuilds them from scratch rather than
     * appending.
     */
    private val onGoingFloorListObserver = Observer<FloorResponse> { response ->

        hideProgress()
        onGoingFloorIdList.clear()
        onGoingFloorNameList.clear()

        when {
            response != null && response.errorMessage.isNullOrEmpty() -> {
                when {
                    !response?.floorList.isNullOrEmpty() -> {

                        updateOnGoingToFloorResponse(
                            context?.resources?.getString(R.string.elevator_select_going_to_floor),
                            response
                        )
                        // Runs for every non-empty floor list, not only for NFC taps, so floor 1
                        // is preselected in both modes. The timeout starts only under the
                        // compliance check.
                        autoSelectGoingToFloorOnNfcTap()

                    }

                    // In NFC mode with no floors, the picker shows only the placeholder and the
                    // server message, and an alert sheet opens.
                    isNfcTap() -> {
                        onGoingFloorPosition = 0

                        updateOnGoingToFloorResponse(response?.msg, null)
                        noFloorAlertBottomSheet.show(childFragmentManager, "noFloorAlertBottomSheet")
                    }

                    else -> {
                        // In manual mode with no floors, the same placeholder-only picker is shown
                        // without the alert.
                        onGoingFloorPosition = 0
                        updateOnGoingToFloorResponse(response?.msg, null)
                    }
                }
            }
            else -> onGoingFloorNotFound(response?.errorMessage)
        }
    }

    private fun getOnGoingFloorList(terminalId : String){
        schindlerViewModel?.getOnGoingFloorList(terminalId)?.observe(viewLifecycleOwner, onGoingFloorListObserver)

    }

    /**
     * Success needs a non-null msg, currentFloor and destinationFloor; if any is null, the
     * observer returns after hiding progress and shows nothing. Errors open a retry sheet in NFC
     * mode and otherwise go to displayError.
     */
    private val callElevatorObserver = Observer<CallElevatorResponse> {
        response ->

        hideProgress()

        if (response != null && response.errorMessage.isNullOrEmpty()){

            ElevatorSuccessFragment(
                response.msg ?: return@Observer,
                response.callElevator?.currentFloor ?: return@Observer,
                response.callElevator?.destinationFloor ?: return@Observer,
                ElevatorFragmentCallElevatorObserverFragmentClosure1x1x1x1x1(this)

            ).show(childFragmentManager, "ElevatorSuccessFragment")

        } else if (isNfcTap()) {
            callElevatorErrorBottomSheet.show(childFragmentManager, "callElevatorErrorBottomSheet")
        } else response?.errorMessage?.let { displayError(it) }
    }

    /**
     * Builds the request from the two ids. Only picker-driven calls set the NFC flag; recent-call
     * requests leave it at its default from CallElevatorRequest.
     */
    private fun callElevator(terminalId: String?, onGoingFloorId: String?, isRecentRequest: Boolean = false){

        showProgress()

        val callElevatorRequest = CallElevatorRequest().apply {
            this.terminalId = terminalId
            this.floorId = onGoingFloorId
        }

        if (!isRecentRequest) callElevatorRequest.NFC = isNfcTap()

        schindlerViewModel?.callElevatorRequest(callElevatorRequest)?.observe(viewLifecycleOwner, callElevatorObserver)

    }


    private fun isNfcTap() : Boolean{
            // NFC mode depends only on the key being present, even if its value is null.
            return arguments?.containsKey("terminal_id") == true
    }

    internal fun isCaliforniaCompliance() : Boolean{
            // True only when the physical-presence flag is on and the fragment was opened through
            // an NFC tap.
            return getDbHelper().isSchindlerPhyicalPresence() && isNfcTap()
    }

    private fun autoSelectGoingToFloorOnNfcTap(){
        // Index 1 is the first real floor after the placeholder. The call button is shown so the
        // user can confirm it.
        onGoingFloorPosition = 1
        fragmentCallElevatorBinding?.mvpGoingTo?.value = onGoingFloorPosition

        fragmentCallElevatorBinding?.tvCallElevator?.visible()

        if (isCaliforniaCompliance()){
            startTimeOutTimer()
        }
    }

    private fun startTimeOutTimer(){

        // If startTimer returns true, the existing countdown continues and no second finish
        // observer is added.
        fragmentCallElevatorBinding?.pbTimer?.visible()
        // A timer that is already running is resumed instead of restarted
        if (fragmentCallElevatorBinding?.pbTimer?.startTimer(timerViewModel) == true)
            return

        // Sets up a 30-second countdown that ticks every second.
        fragmentCallElevatorBinding?.pbTimer?.setCircularTimerListener(ElevatorFragmentStartTimeOutTimerClosure()
            , 30L
            , TimeFormatEnum.SECONDS
            , 1L
        )

        fragmentCallElevatorBinding?.pbTimer?.startTimer(timerViewModel)
        // On finish, the timer is cleared and hidden. Only the "TIMER_FINISHED" value opens the
        // timeout sheet.
        timerViewModel.observeOnTimerFinish().observe(viewLifecycleOwner, Observer {
            fragmentCallElevatorBinding?.pbTimer?.clearOnFinish()
            fragmentCallElevatorBinding?.pbTimer?.gone()
            if (it == "TIMER_FINISHED") timeOutBottomSheet.show(childFragmentManager, "timeOutBottomSheet")
        })

    }

    private fun updateOnGoingToFloorResponse(initialFloorInfo: String?, floorResponse: FloorResponse?){
        // The "-1" placeholder aligns with the label at name index 0. With a null floorResponse,
        // the placeholder is the only entry.
        onGoingFloorIdList.add("-1")
        initialFloorInfo?.let { onGoingFloorNameList.add(it) }

        floorResponse?.floorList.let {
            it?.forEach {
                it.id?.let { id -> onGoingFloorIdList.add(id) }
                it.name?.let { name -> onGoingFloorNameList.add(name) }
            }
        }


        // Opens the zoom picker over the going-to labels when the user scrolls.
        fragmentCallElevatorBinding?.mvpGoingTo?.setOnScrollListener { _, _ ->
            if (!gotoFloorZoomFragment.isAdded && !gotoFloorZoomFragment.isVisible) {
                gotoFloorZoomFragment.setListener(context?.resources?.getString(R.string.elevator_access_going_to), onGoingFloorNameList, ElevatorFragmentUpdateOnGoingToFloorResponseClosure3x1(this))
                gotoFloorZoomFragment.show(childFragmentManager, "CurrentFloorZoomFragment")
            }
        }

        // Picker setup is wrapped so that an exception from the value, bounds or formatter is
        // printed instead of propagating.
        try {
            fragmentCallElevatorBinding?.mvpGoingTo?.value = onGoingFloorPosition
            fragmentCallElevatorBinding?.mvpGoingTo?.maxValue = onGoingFloorNameList.size - 1
            // Any position outside 1..size-1 shows the prompt label at index 0.
            fragmentCallElevatorBinding?.mvpGoingTo?.setFormatter {
                position ->
                if (position in 1..<onGoingFloorNameList.size) onGoingFloorNameList[position] else onGoingFloorNameList[0]
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        fragmentCallElevatorBinding?.tvEmptyOngoingFloor?.gone()
        fragmentCallElevatorBinding?.mvpGoingTo?.visible()
        fragmentCallElevatorBinding?.tvGoingTo?.visible()

        // The picker stays disabled when there are no real floors to choose.
        fragmentCallElevatorBinding?.mvpGoingTo?.setEnabled(!floorResponse?.floorList.isNullOrEmpty())
    }

    /**
     * Asks for confirmation with the text "prompt current → destination". Yes calls the elevator
     * with the stored ids and isRecentRequest = true, bypassing the pickers and the NFC flag.
     */
    private fun recentElevatorConfirmation(recentElevatorData : RecentElevatorItem){
        AlertDialog.Builder(context)
                .setMessage((context?.resources?.getString(R.string.elevator_access_recent_elevator_call_message)) +
                        " ${recentElevatorData.currentFloor?.name} → ${recentElevatorData.destinationFloor?.displayName}")
            .setTitle(context?.resources?.getString(R.string.elevator_access_confirm_request))
            .setPositiveButton(context?.resources?.getString(R.string.common_yes)) { dialog, _ ->
                dialog.dismiss()
                callElevator(recentElevatorData.currentFloor?.id, recentElevatorData.destinationFloor?.id, true)
            }
            .setNegativeButton(context?.resources?.getString(R.string.common_no)) { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    /**
     * Replaces the current-floor picker with a message. A null or empty errorMessage falls back to
     * the no-floor-found string.
     */
    private fun currentFloorNotFound(errorMessage : String?){
        fragmentCallElevatorBinding?.mvpCurrentFloor?.gone()
        fragmentCallElevatorBinding?.tvCurrentFloor?.visible()

        fragmentCallElevatorBinding?.tvEmptyCurrentFloor?.text = errorMessage.isNullOrEmpty()
            .let {
                if (it)
                    context?.resources?.getString(R.string.elevator_access_no_floor_found)
                else errorMessage
            }

        fragmentCallElevatorBinding?.tvEmptyCurrentFloor?.visible()
    }

    /**
     * Same as currentFloorNotFound, but for the going-to section.
     */
    private fun onGoingFloorNotFound(errorMessage : String?){

        fragmentCallElevatorBinding?.mvpGoingTo?.gone()

        fragmentCallElevatorBinding?.tvGoingTo?.visible()

        fragmentCallElevatorBinding?.tvEmptyOngoingFloor?.text = errorMessage.isNullOrEmpty()
            .let {
                if (it)
                    context?.resources?.getString(R.string.elevator_access_no_floor_found)
                else errorMessage
            }

        fragmentCallElevatorBinding?.tvEmptyOngoingFloor?.visible()
    }
}
