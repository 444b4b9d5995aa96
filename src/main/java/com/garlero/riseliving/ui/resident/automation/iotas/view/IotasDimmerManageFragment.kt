/*
 * Shows a screen for one dimmer: the device name, its current level, an on/off button and a level
 * slider. Device state arrives from the activity-scoped shared view model's LiveData, which fills
 * iotasRoom and redraws the UI through setCurrentStatus. Button taps and the end of a slider drag
 * send a level through updateDimmerLevel to the fragment-scoped view model. The dimmerLevel field
 * is shared by all of these paths. updateDimmerLevel does nothing until the observer registered in
 * onViewCreated has delivered a room.
 */
package com.garlero.riseliving.ui.resident.automation.iotas.view

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentIotasDimmerManageBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.automation.iotas.model.IotasRoom
import com.garlero.riseliving.ui.resident.automation.iotas.viewmodel.IotasSmartHomeSharedViewModel
import com.garlero.riseliving.ui.resident.automation.iotas.viewmodel.IotasSmartHomeViewModel
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

@AndroidEntryPoint(BaseFragment::class)
class IotasDimmerManageFragment : Hilt_IotasDimmerManageFragment() {

    /**
     * Set in onCreateView; every use goes through safe calls, so nothing happens while it is null.
     */
    private var fragmentBinding: FragmentIotasDimmerManageBinding? = null

    /**
     * Activity-scoped, so the selected room comes from the same instance other fragments of this
     * activity use.
     */
    private val iotasSmartHomeSharedViewModel: IotasSmartHomeSharedViewModel by activityViewModels()
    private val iotasSmartHomeViewModel: IotasSmartHomeViewModel by viewModels()

    /**
     * Null until the shared LiveData first emits; updateDimmerLevel returns early while it is
     * null.
     */
    private var iotasRoom: IotasRoom? = null

    /**
     * Last level shown or requested; written by setCurrentStatus and updateDimmerLevel, read by
     * the button toggle and onStopTrackingTouch.
     */
    private var dimmerLevel: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentBinding = FragmentIotasDimmerManageBinding.inflate(inflater, container, false)

        context ?: return fragmentBinding?.root
        return fragmentBinding?.root
    }

    override fun onResume() {
        super.onResume()
        // Uses the resident screen name when dataManager.isResident() is true, otherwise the staff
        // name.
        sendFirebaseAnalyticsScreenView(
            analyticsNames.residentSmartHomeDimmerScreen.takeIf { dataManager.isResident() } ?: analyticsNames.staffSmartHomeDimmerScreen
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentBinding?.ivBack?.setOnClickListener {
            // Go back to previous activity
            activity?.onBackPressed()
        }

        // Set default dimmer level
        fragmentBinding?.sbRange?.progress = 1

        fragmentBinding?.tvStatusCta?.setOnClickListener {
            // Turn On or Off according to current status
            updateDimmerLevel(
                if (dimmerLevel > 0) {
                    0
                } else {
                    // Any positive level sends 0; a level of 0 sends 25500, which is above 100, so
                    // the success path waits for the device observer to finish.
                    25500
                }
            )
        }

        fragmentBinding?.sbRange?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progressValue: Int,
                fromUser: Boolean
            ) {
                // A drag to 0 snaps back to 1, so the slider alone cannot switch the light off;
                // the programmatic set calls back with fromUser false and reaches
                // setCurrentStatus(1).
                if (fromUser && progressValue == 0) {
                    fragmentBinding?.sbRange?.progress = 1
                } else {
                    // Set current dimmer status
                    setCurrentStatus(progressValue)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Nothing to do here
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Update dimmer level to server
                val progressValue = seekBar?.progress
                Timber.d("IotasDimmerManageFragment - onStopTrackingTouch - progressValue: $progressValue, dimmerLevel: $dimmerLevel")
                // Sends the field that onProgressChanged already updated through setCurrentStatus;
                // the local progress is only logged.
                updateDimmerLevel(dimmerLevel)
            }
        })

        observeOnIotasSmartDevice()
    }

    /**
     * This method updates the smartHomeDevice current status in the UI based on the dimmer status.
     */
    private fun setCurrentStatus(dimmerLevel: Int) {
        // Stored first so the button toggle and the end of a drag read the level now on screen.
        this.dimmerLevel = dimmerLevel

        var colorResId = 0
        fragmentBinding?.tvStatusCta?.let { statusCta ->
            val text: CharSequence?
            if (dimmerLevel == 0) {
                // Turn On
                colorResId = R.color.smart_home_turn_on
                // At level 0 the slider is parked at 3 but disabled below, so only the button can
                // turn the light on.
                fragmentBinding?.sbRange?.progress = 3
                text = context?.resources?.getString(R.string.iotas_turn_on)
            } else {
                // Turn Off
                colorResId = R.color.quick_action_bg
                text = context?.resources?.getString(R.string.common_turn_off)
            }
            statusCta.text = text
        }

        // Enable the seekbar only when smartDevice is turned on
        val isDimmerOn = dimmerLevel > 0
        // Level 0 disables the slider; any positive level enables it.
        fragmentBinding?.sbRange?.isClickable = isDimmerOn
        fragmentBinding?.sbRange?.isEnabled = isDimmerOn

        context?.let { context ->
            fragmentBinding?.tvCurrentStatus?.text =
                iotasRoom?.iotasSmartDevice?.getDimmerDisplayStatus(context, dimmerLevel)

            // Null when the button background is not a GradientDrawable, in which case the color
            // is left unchanged.
            ctaGradientDrawable?.apply {
                mutate()
                // We have used dynamic gradient background. So update the color
                setColor(ContextCompat.getColor(context, colorResId))
            }
        }
    }

    /**
     * Resolved once on first access; if the binding is null at that moment, null is cached for the
     * fragment's lifetime. mutate() keeps the color and radius changes from reaching other views
     * that share the drawable's state.
     */
    private val ctaGradientDrawable: GradientDrawable? by lazy {
        fragmentBinding?.tvStatusCta?.let {
            val drawable = it.background
            val gradientDrawable = (drawable as? GradientDrawable)
            gradientDrawable?.mutate()
            context?.resources?.let { res ->
                val cornerRadius =
                    res.getDimensionPixelSize(R.dimen.dimen_4dp).toFloat()
                gradientDrawable?.cornerRadius = cornerRadius
            }
            gradientDrawable
        }
    }

    /**
     * This method is used to update dimmer level status and data
     */
    private fun updateDimmerLevel(dimmerLevel: Int) {
        // The room object is what the view model needs; without it there is nothing to update.
        val smartDevice = iotasRoom ?: return

        val progressValue = fragmentBinding?.sbRange?.progress
        Timber.d("IotasDimmerManageFragment - updateDimmerLevel - progressValue: $progressValue, dimmerLevel: $dimmerLevel")

        // Set before the request so a second button tap toggles from the requested level, not from
        // the old one.
        this.dimmerLevel = dimmerLevel

        showProgress(context?.resources?.getString(R.string.iotas_dimmer_level_updating))

        // Observed with viewLifecycleOwner, so each call's result stops being delivered once the
        // view is destroyed.
        iotasSmartHomeViewModel.updateDeviceStatus(smartDevice, dimmerLevel)
            .observe(viewLifecycleOwner) { isSuccess ->
                Timber.d("IotasDimmerManageFragment - updateDimmerLevel, isSuccess: $isSuccess")
                // Example: failure hides progress and shows the retry message; success at 50 hides
                // progress and confirms; success at 25500 leaves the progress for the device
                // observer.
                if (!isSuccess) {
                    // Since update status is failed we can hide the progress bar.
                    hideProgress()
                    displayMessage(
                        context?.resources?.getString(R.string.operation_failed_try_again)
                    )
                } else if (dimmerLevel <= 100) {
                    // Levels above 100 keep the progress bar until the device observer reports the new level
                    hideProgress()
                    displayMessage(
                        context?.resources?.getString(R.string.iotas_dimmer_level_updated_successfully)
                    )
                }
            }
    }

    /**
     * This method is used to observe [IotasRoom] data from [IotasSmartHomeSharedViewModel]
     */
    private fun observeOnIotasSmartDevice() {
        // Each emission replaces iotasRoom, which later updates use.
        iotasSmartHomeSharedViewModel.smartHomeDeviceLiveData.observe(viewLifecycleOwner) { iotasRoom ->
            this@IotasDimmerManageFragment.iotasRoom = iotasRoom

            // Update Device name
            fragmentBinding?.tvTitle?.text = iotasRoom?.iotasSmartDevice?.deviceName

            // Update the dimmer status and its current value
            val dimmerLevel = iotasRoom?.iotasSmartDevice?.getDimmerLevel() ?: 0

            // Above 100, continue only once the light feature no longer has a pending value
            val isValueApplied = dimmerLevel > 100 && iotasRoom?.iotasSmartDevice?.iotasDeviceFeature?.features
                ?.firstOrNull { feature -> feature.isLight }?.valuePending == false
            // Example: level 25500 with the light feature's valuePending true, or with no light
            // feature (null is not false), returns with the UI unchanged; level 60 always
            // continues.
            if (dimmerLevel > 100 && !isValueApplied) return@observe

            // The message appears only if a progress indicator is still showing, which is the case
            // a level above 100 leaves open.
            if (isLoadingProgressShowing()) {
                displayMessage(
                    context?.resources?.getString(R.string.iotas_dimmer_level_updated_successfully)
                )
            }
            hideProgress()

            // Setting progress in code fires onProgressChanged with fromUser false, which also
            // calls setCurrentStatus before the explicit call below.
            fragmentBinding?.sbRange?.progress = dimmerLevel
            setCurrentStatus(dimmerLevel)
        }
    }

    companion object {

        /**
         * The bundle becomes the arguments only when it is non-null; the default leaves the
         * fragment without arguments.
         */
        fun newInstance(bundle: Bundle? = null): IotasDimmerManageFragment {
            val fragment = IotasDimmerManageFragment()
            if (bundle != null) fragment.arguments = bundle

            return fragment
        }
    }
}
