/*
 * Lets the user set a room's blinds level from 0 (shown as open) to 100 (shown as closed) with a
 * seek bar and two buttons. The room comes from the activity-scoped shared view model, and each
 * emission resets the title, the stored level, the status text and the bar. Changes are sent
 * through IotasSmartHomeViewModel.updateDeviceStatus, whose result drives a progress dialog and a
 * message. The listeners and the room observer all read and write the shared blindsLevel field,
 * and the observer is only attached after the listeners are set in onViewCreated.
 */
package com.garlero.riseliving.ui.resident.automation.iotas.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentIotasBlindsManageBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.automation.iotas.model.IotasRoom
import com.garlero.riseliving.ui.resident.automation.iotas.viewmodel.IotasSmartHomeSharedViewModel
import com.garlero.riseliving.ui.resident.automation.iotas.viewmodel.IotasSmartHomeViewModel

import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

@AndroidEntryPoint(BaseFragment::class)
class IotasBlindsManageFragment : Hilt_IotasBlindsManageFragment() {

    private var fragmentBinding: FragmentIotasBlindsManageBinding? = null

    private val iotasSmartHomeSharedViewModel by activityViewModels<IotasSmartHomeSharedViewModel>()

    private val iotasSmartHomeViewModel by viewModels<IotasSmartHomeViewModel>()

    private var iotasRoom: IotasRoom? = null

    /**
     * Last known level. setCurrentStatus clamps it to 0..100, and the buttons and the stop-drag
     * handler send it.
     */
    private var blindsLevel = 0

    companion object {
        fun newInstance(bundle: Bundle? = null): IotasBlindsManageFragment {
            val fragment = IotasBlindsManageFragment().apply {
                bundle?.let {
                    arguments = it
                }
            }
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        fragmentBinding = FragmentIotasBlindsManageBinding.inflate(inflater, container, false)
        context ?: return fragmentBinding?.root
        return fragmentBinding?.root
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(
            analyticsNames.residentSmartHomeBlindsScreen.takeIf {
                dataManager.isResident()
            } ?: analyticsNames.staffSmartHomeBlindsScreen
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentBinding?.ivBack?.setOnClickListener {
            activity?.onBackPressed()
        }
        fragmentBinding?.sbRange?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekbar: SeekBar?, progressValue: Int, fromUser: Boolean) {
                // Progress set from code, by the room observer or the buttons, returns here and
                // leaves blindsLevel and the status text unchanged.
                if (!fromUser) return
                // Dragging to 0 moves the thumb back to OPEN_STATE_PLACEHOLDER_PROGRESS (2) but
                // stores level 0, which shows as open. A drag that stops on 2 itself stores 2 and
                // shows "2%".
                if (fromUser && (progressValue <= 0)) {
                    fragmentBinding?.sbRange?.progress = OPEN_STATE_PLACEHOLDER_PROGRESS
                    setCurrentStatus(0)
                } else {
                    setCurrentStatus(progressValue)
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {}

            override fun onStopTrackingTouch(seekbar: SeekBar?) {
                Timber.d(
                    "IotasBlindsManageFragment - onStopTrackingTouch - blindsLevel: $blindsLevel, " +
                            "progressValue: ${seekbar?.progress}"
                )
                // Sends once when the drag ends, with the level stored by the last
                // onProgressChanged, not once per progress tick.
                updateBlindLevel(blindsLevel)
            }
        })
        fragmentBinding?.shcTurnOn?.setOnClickListener {
            // No request is sent when the stored level is already 100. Because the progress change
            // comes from code, blindsLevel and the status only change when the shared room data
            // emits again.
            if (blindsLevel != 100) {
                fragmentBinding?.sbRange?.progress = 100
                updateBlindLevel(100)
            }
        }
        fragmentBinding?.shcTurnOff?.setOnClickListener {
            if (blindsLevel != 0) {
                fragmentBinding?.sbRange?.progress = OPEN_STATE_PLACEHOLDER_PROGRESS
                updateBlindLevel(0)
            }
        }
        observeOnIotasSmartDevice()
    }

    /**
     * Clamps the stored level and picks the label. For example, 130 stores 100 and shows closed,
     * -5 stores 0 and shows open, and 45 shows "45%". The button states use the unclamped
     * argument, which gives the same result at both ends.
     */
    private fun setCurrentStatus(blindsLevel: Int) {
        this.blindsLevel = blindsLevel
        Timber.d("IotasBlindsManageFragment - setCurrentStatus - progressValue: ${fragmentBinding?.sbRange?.progress}, blindsLevel: $blindsLevel")
        fragmentBinding?.tvCurrentStatus?.text = when {
            blindsLevel <= 0 -> {
                this.blindsLevel = 0
                context?.resources?.getString(R.string.common_open)
            }

            blindsLevel >= 100 -> {
                this.blindsLevel = 100
                context?.resources?.getString(R.string.common_closed)
            }

            else -> "$blindsLevel%"
        }
        fragmentBinding?.shcTurnOff?.toggleDeviceActiveState(activeStatus = blindsLevel > 0)
        fragmentBinding?.shcTurnOn?.toggleDeviceActiveState(activeStatus = blindsLevel < 100)
    }

    private fun updateBlindLevel(blindLevel: Int) {
        // Does nothing until the observer has delivered a non-null room.
        iotasRoom?.also { iotasRoom ->
            showProgress(context?.resources?.getString(R.string.iotas_blind_level_updating))
            // The result observer is tied to viewLifecycleOwner, so it is removed together with
            // the view.
            iotasSmartHomeViewModel.updateDeviceStatus(
                iotasSmartRoom = iotasRoom,
                level = blindLevel
            ).observe(viewLifecycleOwner) { isSuccess ->
                Timber.d("IotasBlindsManageFragment - updateBlindLevel, isSuccess: $isSuccess")
                hideProgress()
                displayMessage(
                    context?.resources?.getString(
                        if (isSuccess) {
                            R.string.iotas_blind_level_updated_successfully
                        } else {
                            R.string.operation_failed_try_again
                        }
                    )
                )
            }
        }
    }

    private fun observeOnIotasSmartDevice() {
        iotasSmartHomeSharedViewModel.smartHomeDeviceLiveData.observe(viewLifecycleOwner) { room ->
            iotasRoom = room
            fragmentBinding?.tvTitle?.text = room?.iotasSmartDevice?.deviceName
            // A null room or device falls back to level 0, which is open.
            blindsLevel = room?.iotasSmartDevice?.getBlindsLevel() ?: 0
            setCurrentStatus(blindsLevel)
            // Level 0 is drawn at the placeholder position so the thumb is not at the far left.
            // Any other level is shown as is.
            fragmentBinding?.sbRange?.progress =
                if (blindsLevel == 0) OPEN_STATE_PLACEHOLDER_PROGRESS else blindsLevel
        }
    }
}
