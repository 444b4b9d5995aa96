/*
 * Shows and saves the user's settings: chat availability, visitor call options, kiosk display and
 * proximity notifications, plus links to notification settings, the app's system settings page and
 * language change. onViewCreated registers clicks, fills the switches from dataManager and the
 * feature table, then observes the view model's update event. Save builds an
 * UpdateUserProfileRequest from the switch states and sends it only when a connection exists;
 * success refreshes shared home data, shows a snackbar and goes back once it closes. The proximity
 * switch writes its choice to dataManager at once instead of going through save.
 */
package com.garlero.riseliving.ui.common.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.FragmentSettingsBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.beacon.BeaconHelper
import com.garlero.riseliving.ui.common.change_language.ChangeLanguageFragment
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.profile.notificationsSettings.NotificationsSettingsActivity
import com.garlero.riseliving.utils.views.SnackbarUtil

import org.jetbrains.anko.alert

/**
 * Implements View.OnClickListener so one onClick dispatches by view id for the five views
 * registered in setOnClickListeners.
 */
class SettingsFragment : BaseFragment(), View.OnClickListener {

    private lateinit var binding: FragmentSettingsBinding
    private val viewModel: SettingsViewModel by viewModels()
    /**
     * Scoped to the activity rather than this fragment, so homeCheckApi reaches the state other
     * screens in the same activity observe.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels()

    override fun onDestroy() {
        super.onDestroy()
        // Sets FLAG_SECURE on the host window when this fragment is destroyed, so the activity's
        // content is kept out of screenshots and screen recording afterwards.
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, with the screen name chosen by role.
        if(dataManager.isResident())
            sendFirebaseAnalyticsScreenView(analyticsNames.residentMyProfileSettings)
        else
            sendFirebaseAnalyticsScreenView(analyticsNames.staffMyProfileSettings)
    }

    companion object {
        fun newInstance(args: Bundle): SettingsFragment {
            val fragment = SettingsFragment()
            // Arguments set through the bundle are kept by the fragment framework when the
            // fragment is recreated.
            fragment.arguments = args
            return fragment
        }//newInstance
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are set before initValidations, which may hide some of those views or attach
        // further listeners of its own.
        setOnClickListeners()
        initValidations()
        observeLiveData()
    }

    private fun observeLiveData() {
        viewModel.updateSettingsEvent.observe(viewLifecycleOwner) { event ->
            when {
                event is Result.Failure -> {
                    // Uses the exception message, or the generic error string when the message is
                    // null, then hides the progress shown by Loading.
                    showDialogAlert(event.exception.message ?: context?.resources?.getString(R.string.common_something_went_wrong), "")
                    hideProgress()
                }
                event is Result.Success -> {
                    // Refreshes shared home data first; the screen then closes only after the
                    // snackbar is dismissed, and nothing is shown if the view or context is
                    // already gone.
                    sharedViewModel.homeCheckApi()
                    hideProgress()
                    view?.let {
                        context?.let { cntx ->
                            SnackbarUtil.displaySnackbarShortWithListener(cntx, it, cntx.resources.getString(R.string.user_message_settings_updated), object : SnackbarUtil.OnSnackbarDismissListener {
                                override fun onSnackbarDismissed() {
                                    activity?.onBackPressed()
                                }
                            })
                        }

                    }

                }
                event == Result.Loading -> {
                    // Progress stays up until a Failure or Success event hides it.
                    showProgress()
                }
            }
        }
    }

    private fun setOnClickListeners() {
        binding.ivBack.setOnClickListener(this)
        binding.tvSaveSettings.setOnClickListener(this)
        binding.clManageLocationSettings.setOnClickListener(this)
        binding.clManageNotificationSetting.setOnClickListener(this)
        binding.clChangeLanguage.setOnClickListener(this)
    }

    private fun initValidations() {
        if (!dataManager.isResident()) {
            // Non-resident users never see the visitor or messaging sections.
            binding.clVisitors.gone()
            binding.clMessaging.gone()
        } else {
            // Each section appears only when its feature slug has a row in the local database.
            binding.clVisitors.setVisible(dbHelper.getFeatureBySlugFromDB("bgfd") != null)

            binding.clMessaging.setVisible(dbHelper.getFeatureBySlugFromDB("chat") != null)

            // Comparing with true turns a null preference into false, so null leaves the switch
            // unchecked.
            binding.switchGroupChat.isChecked = true == dataManager.getAvailableForGroupChat()
            binding.switchPublicChat.isChecked = true == dataManager.getAvailableForChat()
            binding.switchDisplayOnVisitorKiosk.isChecked = dataManager.isAllowedInKiosk()
            //Visitor call settings
            if (true == dataManager.isPropertyEnableCallForVisitorVideo()) {
                binding.llVisitorCallVideo.visible()
                //Visitor video call
                binding.switchVisitorCallVideo.isChecked = true == dataManager.isUserEnableCallForVisitorVideo()
            } else {
                binding.llVisitorCallVideo.gone()
            }
            if (true == dataManager.isPropertyEnableCallForVisitorPhone()) {
                //Visitor phone call
                binding.switchVisitorCall.isChecked = true == dataManager.isUserEnableCallForVisitorPhone()
                binding.llVisitorCall.visible()
            } else {
                binding.llVisitorCall.gone()
            }
        }
        // The proximity row appears only for residents whose beacon flag is true; null counts as
        // off.
        if (dataManager.isResident() && dataManager.isBeaconEnable() != null && true == dataManager.isBeaconEnable()){
            binding.clProximityNotification.visible()
            // Set before the checked-change listener is attached, so restoring the stored value
            // does not run the enable or confirm logic.
            binding.switchProximityNotification.isChecked = dataManager.isBeaconBackGroundPermissionGranted()
            binding.clProximityNotification.setOnClickListener{
                // Tapping anywhere on the row flips the switch, which then goes through the
                // checked-change listener below.
                binding.switchProximityNotification.isChecked = !binding.switchProximityNotification.isChecked
            }
            binding.switchProximityNotification.setOnCheckedChangeListener{_, isChecked ->
                if(isChecked){
                    // Enabling stores the flag immediately and has BeaconHelper check the beacon
                    // service and location permission; this choice is not part of the save
                    // request.
                    dataManager.setBeaconBackGroundPermissionGranted(true)
                    (activity as? BaseActivity)?.apply {
                        BeaconHelper.getInstance(applicationContext).checkBeaconService(this@SettingsFragment.dataManager)
                        BeaconHelper.getInstance(applicationContext).checkBeaconLocationPermission(this, true)
                    }
                }else{
                    // Disabling asks for confirmation first; the stored flag stays true until OK
                    // is pressed.
                    showBeaconStopConfirmation()
                }
            }
        }else{
            binding.clProximityNotification.gone()
        }
    }

    private fun showBeaconStopConfirmation(){
        activity?.let { activity->
            val confirmationString = activity.resources.getString(R.string.user_beacon_permission_deny_confirmation)
            val alertTitle = context?.resources?.getString(R.string.user_beacon_alert)
            activity.alert(confirmationString, alertTitle) {
                positiveButton(android.R.string.ok) {
                    dataManager.setBeaconBackGroundPermissionGranted(false)
                }
                negativeButton(android.R.string.cancel) {
                    // Rechecking the switch fires the checked-change listener with true, so Cancel
                    // runs the enable path again: the flag is stored as true and the beacon checks
                    // repeat.
                    binding.switchProximityNotification.isChecked = true
                }
            }.show()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            binding.ivBack.id -> {
                activity?.onBackPressed()
            }
            binding.clManageNotificationSetting.id -> {
                startActivity(Intent(context, NotificationsSettingsActivity::class.java))
            }
            binding.clManageLocationSettings.id -> {
                val intent = Intent()
                // Opens the system details page for this app's package, where the user manages its
                // permissions such as location.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts("package", context?.packageName, null)
                intent.data = uri
                startActivity(intent)
            }
            binding.tvSaveSettings.id -> {
                val request = UpdateUserProfileRequest()
                // Every switch state is read at save time, including switches whose rows are
                // hidden.
                request.availableForChat = binding.switchPublicChat.isChecked
                request.availableForGroupChat = binding.switchGroupChat.isChecked

                request.enableCallForVisitor = binding.switchVisitorCall.isChecked
                request.enableCallForVisitorVideo = binding.switchVisitorCallVideo.isChecked
                request.allowedInKiosk = binding.switchDisplayOnVisitorKiosk.isChecked
                // Without a connection no request is sent and no update event is emitted.
                if (checkConnection(context)) {
                    viewModel.uploadSettingsToServer(request)
                }
            }
            binding.clChangeLanguage.id -> {
                val args = Bundle()
                // These keys tell the host how to show the toolbar and bottom tabs for the
                // language screen, which is pushed onto the back stack of the active menu tab.
                args.putString("toolbarType", "toolbarWithBackIcon")
                args.putBoolean("isDefaultToolbarVisible", false)
                args.putBoolean("isVisibleBottomTabs", false)
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, ChangeLanguageFragment.newInstance(args))
            }
        }
    }

}
