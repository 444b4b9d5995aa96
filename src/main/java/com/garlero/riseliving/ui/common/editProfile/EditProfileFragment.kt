/*
 * Lets the user edit their profile name, phone, e-mail and avatar, and send the changes through
 * EditProfileViewModel. onViewCreated asks the view model for the screen data, loads the current
 * avatar, wires the click listeners and starts observing state and events. The result of an update
 * drives the progress indicator, error dialogs and a success snackbar, and the activity-scoped
 * SharedViewModel is refreshed on success. A new avatar comes from the gallery or the camera; the
 * camera path keeps its target Uri in the view model across the capture, and viewModel.uri is
 * later turned into a Base64 string for the update request.
 */
package com.garlero.riseliving.ui.common.editProfile

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentEditProfileBinding
import com.garlero.riseliving.hideKeyboard
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.UpdateUserProfileRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.changePassword.ChangePasswordFragment
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.CommonContract
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.SnackbarUtil
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * One onClick handles the back arrow, save, both avatar views and both change-password views.
 */
@AndroidEntryPoint(BaseFragment::class)
class EditProfileFragment : Hilt_EditProfileFragment(), View.OnClickListener {
    lateinit var binding: FragmentEditProfileBinding

    internal val viewModel by viewModels<EditProfileViewModel>()
    private val sharedViewModel by activityViewModels<SharedViewModel>()

    companion object {
        // The Bundle becomes the fragment's arguments, which the FragmentManager keeps when the
        // fragment is recreated.
        fun newInstance(args: Bundle): EditProfileFragment {
            val fragment = EditProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * FLAG_SECURE is set as both value and mask, so this turns the flag on for the activity window
     * without touching other flags. That blocks screenshots once this fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Restore secure window flag on the hosting activity
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentEditProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The data request starts before the observers are attached, so the first UI state may be
        // ready before collection begins.
        viewModel.fetchUIData()
        initializeUI()
        setOnClickListeners()
        observeLivedata()
    }

    override fun onResume() {
        super.onResume()
        // Residents and staff share this screen, so the logged screen name depends on the role.
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentEditProfile)

        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffEditProfile)
        }
    }

    private fun initializeUI() {
        // With no context the avatar is not loaded and the view keeps its layout default.
        context?.let {
            ImageLoader.loadAvatarImage(
                dataManager.avatar,
                dataManager.symbolName,
                binding.ivEditProfilePicture, it,
                binding.progressBarEditProfilePicture,
                false
            )
        }
    }

    private fun observeLivedata() {
        lifecycleScope.launch {
            // Collection runs in the fragment's lifecycleScope and hands each UI state to the
            // closure class, which gets this fragment.
            viewModel.editProfileUIState.collect(EditProfileFragmentObserveLivedataInvokeSuspendInlinedCollectClosure1x1(this@EditProfileFragment))
        }

        viewModel.snackBarEvent.observe(viewLifecycleOwner) {
            // The event carries a string resource id, which is turned into text here before it is
            // shown.
            displayError(context?.resources?.getString(it))
        }

        viewModel.updateUserEvent.observe(viewLifecycleOwner) { result ->
            when (result) {
                is Result.Failure -> {
                    hideProgress()
                    showDialogAlert(
                        result.exception.message ?: context?.resources?.getString(R.string.common_something_went_wrong),
                        ""
                    )
                }
                // Loading shows the progress indicator; Failure and Success both hide it before
                // showing their own message.
                Result.Loading -> {
                    showProgress(context?.resources?.getString(R.string.user_updating_profile_message))
                }
                is Result.Success -> {
                    hideProgress()
                    // SharedViewModel belongs to the activity, so other screens in the same
                    // activity share this refresh after a save.
                    sharedViewModel.homeCheckApi()
                    context?.let { ctx ->
                        val snackBarDismissListener = EditProfileFragmentObserveLivedataClosure3x1x1x1(this)
                        view?.let {
                            SnackbarUtil.displaySnackbarShortWithListener(ctx, it, result.data.message.toString(), snackBarDismissListener)
                        }
                    }
                }
            }
        }
    }

    private fun setOnClickListeners() {
        binding.ivBack.setOnClickListener(this)
        binding.tvSaveProfile.setOnClickListener(this)
        binding.ivEditProfilePicture.setOnClickListener(this)
        binding.ivClickPicture.setOnClickListener(this)
        binding.tvChangePassword.setOnClickListener(this)
        binding.ivChangePassword.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Views are matched by id, so both avatar views lead to the same dialog, and so do both
        // change-password views.
        when (v?.id) {
            binding.ivBack.id -> {
                activity?.onBackPressed()
            }

            binding.tvSaveProfile.id -> {
                context?.hideKeyboard(view)
                // Names are trimmed before sending, but phone and e-mail are sent as typed.
                val firstName = binding.etFirstName.text.toString().trim()
                val lastName = binding.etLastName.text.toString().trim()
                val phone = binding.etPhoneNumber.text.toString()
                val eMail = binding.etEmail.text.toString()
                val oldEmail = viewModel.editProfileUIState.value.email
                if (oldEmail.trim().equals(binding.etEmail.text.toString(), ignoreCase = true)) {
                    updateUserProfile(firstName, lastName, phone, eMail)
                } else {
                    // A changed e-mail must be confirmed with the password
                    val builder: AlertDialog.Builder =
                        AlertDialog.Builder(requireActivity() as Context)
                    val inflater: LayoutInflater = this.layoutInflater
                    val dialogView: View =
                        inflater.inflate(R.layout.dialog_email_alert_confirm_password, nullParent)
                    builder.setView(dialogView)
                    val alertDialog: AlertDialog = builder.create()
                    dialogView.findViewById<TextView>(R.id.btnCancel).setOnClickListener {
                        alertDialog.dismiss()
                    }
                    // The text watcher gets the dialog's view so it can update that dialog while
                    // the password is typed.
                    dialogView.findViewById<EditText>(R.id.etPasswordConfirm)
                        .addTextChangedListener(
                            EditProfileFragmentOnClickClosure1x2(dialogView)
                        )
                    dialogView.findViewById<TextView>(R.id.btnSubmit).setOnClickListener{
                        // The update is sent only with a non-empty password; an empty field keeps
                        // the dialog open and shows a message.
                        if(dialogView.findViewById<EditText>(R.id.etPasswordConfirm).text.toString().isNotEmpty()) {
                            alertDialog.dismiss()
                            updateUserProfile(
                                firstName,
                                lastName,
                                phone,
                                eMail,
                                dialogView.findViewById<EditText>(R.id.etPasswordConfirm).text.toString()
                            )
                        }
                        else{
                            context?.resources?.getString(R.string.user_incorrect_password)?.let { it1 -> displayMessage(it1) }
                        }
                    }
                    val layoutParams = WindowManager.LayoutParams()
                    alertDialog.window?.setBackgroundDrawable(
                        ColorDrawable(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.transparent
                            )
                        )
                    )
                    alertDialog.show()
                    // The dialog cannot be closed by back or by tapping outside; only Cancel or a
                    // valid Submit closes it.
                    alertDialog.setCancelable(false)
                    // The attributes are read after show(), copied and set back unchanged.
                    layoutParams.copyFrom(alertDialog.window?.attributes)
                    alertDialog.window?.attributes = layoutParams
                }
            }

            binding.ivEditProfilePicture.id, binding.ivClickPicture.id -> {
                showDialogChangeAvatar()
            }
            binding.tvChangePassword.id, binding.ivChangePassword.id -> {
                // These keys set up the toolbar and hide the bottom tabs for the change-password
                // screen, which is pushed onto the back stack of the active menu.
                var bundle = Bundle().apply {
                    putString("toolbarType", "toolbarWithBackIcon")
                    putBoolean("isVisibleBottomTabs", false)
                    putBoolean("isDefaultToolbarVisible", false)
                }
                HandleBackStack.addFragmentAndBackStack(
                    HandleBackStack.activeMenu, ChangePasswordFragment.newInstance(bundle)
                )
            }
        }
    }

    /**
     * The password is empty unless the e-mail changed and the user confirmed with a password.
     */
    private fun updateUserProfile(
        firstName: String,
        lastName: String,
        phoneNo: String,
        email: String,
        password: String = ""
    ) {
        val request = UpdateUserProfileRequest()
        request.apply {
            setFirstname(firstName)
            setLastname(lastName)
            setPhoneNo(phoneNo)
            setEmail(email)
            setPassword(password)
        }
        // When there is no connection, nothing is sent and getImageData is not called.
        if (checkConnection(context)) {
            viewModel.updateUserProfileInformation(request, getImageData())
        }
    }

    private val permissionResult =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { isGranted ->
            if (isGranted != null) {
                // The camera starts only if no permission in the map was denied. An empty map
                // holds no false, so it also starts the camera.
                if (isGranted.containsValue(false).not()) {
                    clickPicture()
                }
            }
        }

    fun verifyPermissionGrantedForClickingPicture() {

        // Only CAMERA is checked here, but a missing context or a missing CAMERA grant requests
        // both CAMERA and storagePermission.
        if (context == null || context?.let {
                ContextCompat.checkSelfPermission(
                    it, Manifest.permission.CAMERA
                )
            } != PackageManager.PERMISSION_GRANTED) {

            permissionResult.launch(
                arrayOf(
                    Manifest.permission.CAMERA, storagePermission
                )
            )

        } else clickPicture()
    }

    /**
     * Returns null when no image was chosen. Otherwise it reads the bitmap through the content
     * resolver and encodes it with the activity cast to BaseActivity, so it is also null without
     * an activity.
     */
    fun getImageData(): String? {
        viewModel.uri?.let {
            val bitmap = context?.contentResolver?.let { it1 ->
                ViewUtil.getBitmap(
                    it1,
                    it
                )
            }
            return activity?.let { ViewUtil.bitmapToBase64(it as BaseActivity, bitmap) }
        }
        return null
    }

    private fun showDialogChangeAvatar() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        val inflater: LayoutInflater = this.layoutInflater
        val dialogView: View =
            inflater.inflate(R.layout.dialog_update_profile_picture, nullParent)
        builder.setView(dialogView)
        val alertDialog: AlertDialog = builder.create()
        // The dialog is shown before its window is changed; then it sits at the bottom, spans the
        // full width and dims what is behind it.
        alertDialog.show()
        val window: Window? = alertDialog.window
        if (window != null) {
            val wlp: WindowManager.LayoutParams = window.attributes
            wlp.gravity = Gravity.BOTTOM
            // Assigning the flags replaces all earlier window flags with FLAG_DIM_BEHIND alone.
            wlp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window.attributes = wlp
        }
        dialogView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            alertDialog.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.tvCameraRoll).setOnClickListener {
            // The picker asks for any image type; the dialog closes right after the picker starts.
            actionOpenGallery.launch(arrayOf("image/*"))
            alertDialog.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.tvTakePicture).setOnClickListener {
            alertDialog.dismiss()
            // The dialog closes before the permission check, so a permission prompt does not
            // appear over it.
            verifyPermissionGrantedForClickingPicture()
        }
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private val actionOpenGallery = registerForActivityResult(CommonContract()) { resultUri ->
        if (resultUri != null) {
            lifecycleScope.launch(
                block = EditProfileFragmentActionOpenGalleryClosure1x1(this@EditProfileFragment, resultUri, resultUri)
            )
        }
    }

    private fun clickPicture() {
        lifecycleScope.launch {
            // When the view model says the media store cannot be written, no photo Uri is made and
            // the camera is not opened.
            if (viewModel.canWriteInMediaStore.not()) return@launch
            val uri = viewModel.createPhotoUri()

            // TakePicture reports only a Boolean, so the target Uri is kept in the view model for
            // the result callback to read.
            viewModel.saveTemporarilyPhotoUri(uri)
            actionTakePicture.launch(uri)
        }
    }

    private val actionTakePicture =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { isPicSaved: Boolean ->
            if (isPicSaved) {
                viewModel.getTemporaryPhotoUri()?.let {
                    ImageLoader.loadUriWithGlide(
                        context,
                        binding.ivEditProfilePicture,
                        it
                    )
                    // Setting viewModel.uri is what lets getImageData include this photo in the
                    // next save.
                    viewModel.uri = it
                    viewModel.loadCameraMedia(it)
                    // The temporary Uri is cleared so a later capture result cannot reuse this
                    // photo.
                    viewModel.saveTemporarilyPhotoUri(null)
                }
            }
        }

    override fun onStop() {
        super.onStop()
        // The keyboard is hidden whenever the fragment stops, including when another screen is
        // pushed over it.
        hideKeyboard(view)
    }
}
