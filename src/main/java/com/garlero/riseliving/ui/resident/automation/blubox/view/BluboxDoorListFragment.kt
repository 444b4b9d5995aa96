/*
 * Shows the Blubox doors from a view model shared with the hosting activity as a slide-to-unlock
 * list, and reports each unlock attempt back as an access log. The base class drives the list:
 * initAdapter builds the adapter over this fragment's own bluBoxDoorsList, and getListData starts
 * observing discovered devices, which setDoorList copies into that list. A slide on a row reaches
 * onDoorSlide, which asks the view model to unlock. The unlock observer attached in onViewCreated
 * then shows a message or error and logs the outcome through saveAccessLog.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.blubox.adapter.BluboxDoorListAdapter
import com.garlero.riseliving.ui.resident.automation.blubox.exception.BluboxApiException
import com.garlero.riseliving.ui.resident.automation.blubox.interfaces.BluBoxDoorSlideListener
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.resident.automation.blubox.viewmodel.BluboxViewModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

import timber.log.Timber

class BluboxDoorListFragment : BaseFragmentWithScrollRecyclerView(), BluBoxDoorSlideListener {

    /**
     * activityViewModels scopes this instance to the hosting activity, so the device list and
     * unlock events are shared with anything else in that activity using the same view model.
     */
    private val bluboxViewModel: BluboxViewModel by activityViewModels()
    /**
     * The adapter is given this exact list instance, so it is cleared and refilled in place rather
     * than replaced; getDataListSize reports its size.
     */
    private val bluBoxDoorsList = ArrayList<BluBoxDeviceInformation>()
    /**
     * Set in initAdapter only when a context is available.
     */
    private var bluboxHelper: BluboxHelper? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_openpathdoor_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The heading fills the select_door_staff format string with the access_door text
        // lowercased in the app locale; nothing is set when there is no context.
        context?.resources?.getString(R.string.select_door_staff)?.let { resourceId ->
            view.findViewById<TextView>(R.id.tvHeading).text = String.format(resourceId, context?.resources?.getString(R.string.access_door)?.lowercase(LocaleHelper.appLocale))
        }
        // Turn off item animations for the door list
        view.findViewById<RecyclerView>(R.id.rvData).itemAnimator?.removeDuration = 0
        view.findViewById<RecyclerView>(R.id.rvData).itemAnimator?.addDuration = 0
        view.findViewById<RecyclerView>(R.id.rvData).itemAnimator?.moveDuration = 0

        onContentLoadStart()
        observeDeviceUnlockResponse()
    }

    fun setDoorList(doorList: ArrayList<BluBoxDeviceInformation>?) {
        Timber.d("BluboxDoorListFragment-setDoorList-BluboxDoorList: $doorList")
        // A null or empty list only hides the background, so bluBoxDoorsList keeps its previous
        // contents.
        if (doorList.isNullOrEmpty()) {
            view?.findViewById<ConstraintLayout>(R.id.clBackground)?.gone()
        } else {
            view?.findViewById<ConstraintLayout>(R.id.clBackground)?.visible()
            bluBoxDoorsList.clear()
            bluBoxDoorsList.addAll(doorList)
            // Reset after the copy so the adapter is rebuilt over the new contents.
            resetRecyclerViewAdapter()
        }
    }

    override fun initAdapter() {
        // Without a context neither the adapter nor the helper is created.
        context?.let {
            setRecyclerViewAdapter(
                BluboxDoorListAdapter(
                    context = it,
                    dataManager = dataManager,
                    bluBoxDoorsList = bluBoxDoorsList,
                    bluBoxDoorSlideListener = this
                )
            )
            bluboxHelper = BluboxHelper.getInstance(context = it)
        }
    }

    /**
     * The page number is ignored; the whole list arrives at once through the observed discovery
     * data.
     */
    override fun getListData(page: Int) {
        observeDeviceListResponse()
    }

    private fun observeDeviceListResponse() {
        // Bound to the view lifecycle, so the observer stops when the view is destroyed, and
        // LiveData delivers its latest value as soon as the view is active.
        bluboxViewModel.mutableDeviceDiscoveryData.observe(viewLifecycleOwner) { bluBoxDeviceInformation ->
            setDoorList(bluBoxDeviceInformation)
        }
    }

    override fun getLayoutManager(): WrapContentLinearLayoutManager = WrapContentLinearLayoutManager(context)

    override fun getDataListSize(): Int = bluBoxDoorsList.size

    private fun observeDeviceUnlockResponse() {
        bluboxViewModel.unlockDeviceEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Success -> {
                    Timber.d("BluboxDoorListFragment-observeDeviceUnlockResponse-UnlockDoorSuccess: Success")
                    displayMessage(context?.resources?.getString(R.string.blubox_access_granted))
                    // A null device leaves the log without reader info.
                    saveAccessLog(true, result.data as BluBoxDeviceInformation?)
                }
                is Result.Failure -> {
                    context?.let {
                        // Any exception that is not a BluboxApiException becomes null here, so it
                        // falls through to the generic error and its log has no reader info.
                        val exception = result.exception as? BluboxApiException
                        Timber.d("BluboxDoorListFragment-observeDeviceUnlockResponse-UnlockDoorError: ${exception?.bluBoxError?.type}")
                        exception?.let { error ->
                            // Login related errors move the helper into the login failed state
                            if (BluboxHelper.getInstance(context = it).loginFailedErrorList.contains(error.bluBoxError?.type)) {
                                BluboxHelper.getInstance(context = it).updateState("LOGIN_FAILED")
                            } else {
                                displayError(result.exception.message)
                            }
                        } ?: displayError(result.exception.message)
                        // Runs after either branch, but only when a context is present.
                        saveAccessLog(false, exception?.deviceInformation)
                    }
                }
                else -> Unit
            }
        }
    }

    private fun saveAccessLog(status: Boolean, deviceInformation: BluBoxDeviceInformation?) {
        val accessLogRequest = AccessLogRequest()
        // The platform and access type codes are fixed for every log; only status and reader info
        // vary.
        accessLogRequest.platformType = 9
        accessLogRequest.status = status
        accessLogRequest.accessType = 14
        deviceInformation?.let {
            val readerInfo = AccessLogRequest.ReaderInfo()
            readerInfo.readerId = it.deviceId
            // A missing name is sent as an empty string.
            readerInfo.readerName = it.name.orEmpty()
            accessLogRequest.readerInfo = readerInfo
        }
        bluboxViewModel.saveAccessLog(accessLogRequest)
    }

    companion object {
        fun newInstance(): BluboxDoorListFragment {
            return BluboxDoorListFragment()
        }
    }

    override fun onDoorSlide(deviceInformation: BluBoxDeviceInformation) {
        Timber.d("BluboxDoorListFragment-onDoorSlide-deviceInformation: $deviceInformation")
        // The outcome is not returned here; it arrives later through unlockDeviceEvent.
        bluboxViewModel.unlockBluboxDoor(deviceInformation)
    }

    override fun isLoadMoreInProgress(): Boolean = true
}
