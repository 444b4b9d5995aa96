/*
 * Shows the digital-key dialog and only opens the door-unlock dialog after a location-permission,
 * Bluetooth and GPS check. A tap on the key image or its icon goes through openSaltoUnlockScreen,
 * as does a true OPEN_DIGITAL_KEY_ACTIVE_SCREEN argument at view creation. That method shows
 * SaltoDigitalKeyDoorOpenDialog as a child when checkPermission passes and a snackbar otherwise.
 * The activity-scoped SaltoSvnViewModel is shared with the child dialogs. Before showing a child,
 * this dialog resets the view model's door-dialog-closed flag to false, and it dismisses itself
 * when the Salto state becomes "STOP_SCAN".
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.distinctUntilChanged
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.DialogSaltoDigitalKeyBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.views.SnackbarUtil

/**
 * Bundle key read in onViewCreated; when true, the unlock flow starts as soon as the view exists,
 * with no tap needed.
 */
const val OPEN_DIGITAL_KEY_ACTIVE_SCREEN = "OPEN_DIGITAL_KEY_ACTIVE_SCREEN"

class SaltoDigitalKeyDialog : BaseDialogFragment() {

    companion object {
        /**
         * Defaults to false, so a plain newInstance() only shows the key screen and waits for a
         * tap.
         */
        fun newInstance(isOpenDigitalKeyActiveScree: Boolean = false) = SaltoDigitalKeyDialog().apply {
            arguments = Bundle().apply {
                putBoolean(OPEN_DIGITAL_KEY_ACTIVE_SCREEN, isOpenDigitalKeyActiveScree)
            }
        }
    }

    private var fragmentBinding: DialogSaltoDigitalKeyBinding? = null
    /**
     * Scoped to the activity, so the child dialogs shown here get this same instance and its
     * LiveData.
     */
    private val saltoSvnViewModel: SaltoSvnViewModel by activityViewModels()
    /**
     * Null on a device with no Bluetooth adapter, in which case checkPermission skips the
     * Bluetooth test.
     */
    private var bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
    /**
     * Lazy, so the context is read on first use; a null context or a service of another type gives
     * null, which checkPermission counts as a pass.
     */
    private val locationService: LocationManager? by lazy {
        context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentBinding = DialogSaltoDigitalKeyBinding.inflate(inflater, container, false)
        return fragmentBinding?.root ?: return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val gradientDrawable = fragmentBinding?.ivDigitalKey?.background as? GradientDrawable
        // mutate() gives this view its own drawable state, so setColor does not recolor other
        // views that share the same background.
        gradientDrawable?.mutate()
        context?.let { context ->
            gradientDrawable?.setColor(
                ContextCompat.getColor(
                    context, R.color.dark_sky_blue
                )
            )
        }
        fragmentBinding?.ivBack?.bringToFront()
        fragmentBinding?.ivBack?.requestFocus()
        fragmentBinding?.ivBack?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        fragmentBinding?.ivDigitalKey?.setOnClickListener {
            openSaltoUnlockScreen()
        }

        fragmentBinding?.ivDigitalKeyIcon?.setOnClickListener {
            openSaltoUnlockScreen()
        }

        fragmentBinding?.ivHelpIcon?.setOnClickListener {
            // Cleared before the help dialog opens, as in openSaltoUnlockScreen.
            saltoSvnViewModel.mutableIsOpenDoorDialogClosedLiveData.postValue(false)
            val saltoDoorOpenDialog = SaltoDoorOpenDialog.newInstance()
            Handler(Looper.getMainLooper()).post {
                saltoDoorOpenDialog.show(childFragmentManager, "SaltoDoorOpenDialog")
            }
        }

        // With distinctUntilChanged, a repeated state value fires only once; any state other than
        // "STOP_SCAN" is ignored.
        saltoSvnViewModel.observeOnSaltoState().distinctUntilChanged()
            .observe(viewLifecycleOwner) { state ->
            when (state) {
                "STOP_SCAN" -> {
                    dismissAllowingStateLoss()
                }

                else -> {}
            }
        }

        // Runs after the listeners and the observer are set, so an auto-opened unlock screen goes
        // through the same check as a tap.
        arguments?.let {
            if (it.getBoolean(OPEN_DIGITAL_KEY_ACTIVE_SCREEN)) {
                openSaltoUnlockScreen()
            }
        }
    }

    private fun openSaltoUnlockScreen() {
        // The false value is posted to the main thread before the show is posted, so the child's
        // observer sees false rather than a true left over from an earlier close.
        saltoSvnViewModel.mutableIsOpenDoorDialogClosedLiveData.postValue(false)
        if (checkPermission()) {
            val saltoDigitalKeyDoorOpenDialog = SaltoDigitalKeyDoorOpenDialog.newInstance()
            Handler(Looper.getMainLooper()).post {
                saltoDigitalKeyDoorOpenDialog.show(
                    childFragmentManager,
                    "SaltoDigitalKeyDoorOpenDialog"
                )
            }
        }
    }

    /**
     * A null context fails the first test, because let yields null and null is not equal to
     * PERMISSION_GRANTED. Example: with the permission granted but Bluetooth off, this returns
     * false and shows the snackbar on ivDigitalKey.
     */
    private fun checkPermission(): Boolean {
        if (context?.let {
                ContextCompat.checkSelfPermission(it, BaseUtil.locationPermission)
            } == PackageManager.PERMISSION_GRANTED &&
            (bluetoothAdapter == null || bluetoothAdapter?.isEnabled == true) &&
            (locationService == null || locationService!!.isProviderEnabled(LocationManager.GPS_PROVIDER))
        ) {
            return true
        } else {
            SnackbarUtil.displaySnackbar(
                fragmentBinding?.ivDigitalKey,
                context?.resources?.getString(R.string.salto_permission_error)
            )
            return false
        }
    }
}
