/*
 * Shows the signed-in user's profile screen: an avatar, a package pin code with generate and reset
 * actions, an expandable card holding a QR code, and a list of options such as orders, payment
 * methods and sign-out. Lifecycle callbacks build the UI, attach click handling and subscribe to
 * LiveData events from a screen-scoped view model and an activity-scoped shared one. Each event
 * maps Loading, Success and Failure to progress indicators, view updates or alert dialogs.
 * Expanding the card snapshots the current ConstraintSets into fields that the collapse click
 * later reapplies. The activity window is marked FLAG_SECURE while this screen is shown, unless
 * the view model reports that screenshots are enabled.
 */
package com.garlero.riseliving.ui.common.userProfile

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.databinding.FragmentUserProfileBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ScreenshotState
import com.garlero.riseliving.splitPincode
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.auth0.Auth0Helper
import com.garlero.riseliving.ui.common.editProfile.EditProfileFragment
import com.garlero.riseliving.ui.common.login.inteface.OnAuth0Result
import com.garlero.riseliving.ui.common.shared.SharedViewModel
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.list.OrderHistoryListActivity
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.CacheUtils
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.qrcode.QRGContents
import com.garlero.riseliving.utils.qrcode.QRGEncoder
import com.garlero.riseliving.visible

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable

import org.jetbrains.anko.internals.AnkoInternals

import timber.log.Timber

class UserProfileFragment : BaseFragment(), View.OnClickListener {

    private val viewModel: UserProfileViewModel by viewModels()
    /**
     * Scoped to the host activity, so the home check and QR refresh requested here go through the
     * same instance that other fragments of that activity use.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels()
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentUserProfileBinding
    /**
     * Set to true when the QR card is expanded; the back button and onStop use it to request a
     * fresh QR code.
     */
    var shouldGenerateQRCode = false
    /**
     * Copied from dataManager in initUI so the logout success handler still knows the Auth0 mode
     * and client id, and can write the id back before the Auth0 logout starts.
     */
    private var isLoggedinViaAuth0 = false
    private var auth0ClientId:String = ""
    private var logoutProgressDialog: AlertDialog? = null
    private var profileBlockGradientDrawable: GradientDrawable? = null
    /**
     * Controls whether a successful pin reset shows the confirmation alert: false for the
     * automatic reset when no pin is stored, true for resets the user taps.
     */
    private var isShowResetPinCodeMsg = true

    /**
     * Holds the root layout's constraints as they were just before the last expand; the collapse
     * click reapplies it.
     */
    var constraintSetCardViewCollapsed = ConstraintSet()
    /**
     * Same kind of snapshot for the profile block's inner layout, taken in setViewsAnimation.
     */
    private var constraintSetCollapsed = ConstraintSet()
    /**
     * Lazy, so the block's height is read once, on first use in setViewsAnimation, and never read
     * again; if it is first read before a layout pass it would be 0.
     */
    val cardViewHeight by lazy { binding.clCollapseProfilePicture.height }

    /**
     * Asks the shared view model for the home check before the view exists; its result arrives
     * through homeCheckEvent, which re-runs setViewsVisibility and initUI. The window is secured
     * from creation so screenshots of the profile are blocked.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sharedViewModel.homeCheckApi()
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
    }

    companion object {
        private const val USER_IMAGE_BITMAP: String = "user_image_bitmap"
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param args Args to be passed to fragment
         * @return A new instance of fragment UserProfileFragment.
         */
        fun newInstance(args: Bundle): UserProfileFragment {
            val fragment = UserProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The flag belongs to the activity window, so it is cleared here or it would stay on the
     * activity after this screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUserProfileBinding.inflate(inflater, container, false)
        // Runs before onViewCreated, so it sees the layout's initial visibility, and the binding
        // has no manager set yet.
        setViewsVisibility()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
        setUpUserProfileOptionsAdapter()
        setOnClickListeners()
        observeLiveData()
    }

    /**
     * The secure flag is set again on every resume, so returning from the edit screen, where
     * screenshots were enabled, secures this screen again. The analytics screen name depends on
     * dataManager.isResident; null counts as staff.
     */
    override fun onResume() {
        super.onResume()
        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        if (dataManager.isResident == true) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentMyProfile)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffMyProfile)
        }
    }

    /**
     * Builds a non-cancelable, title-less progress dialog with a transparent background and the
     * signing-out text; logOutEvent shows it on Loading and dismisses it on Success or Failure.
     * Without a context every step is skipped and logoutProgressDialog ends up null, so those
     * calls do nothing.
     */
    private fun initAlertDialog() {
        val builder = context?.let { AlertDialog.Builder(it) }

        val inflater: LayoutInflater? = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        val dialogView: View? = inflater?.inflate(R.layout.custom_progress_dialog, null)
        val textView = dialogView?.findViewById<TextView>(R.id.tvMessage)
        textView?.text = resources.getString(R.string.common_signing_out)
        builder?.setView(dialogView)
        logoutProgressDialog = builder?.create().apply {
            this?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            this?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            this?.setCancelable(false)
            this?.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * One handler serves all seven views; onClick tells them apart by view id.
     */
    private fun setOnClickListeners() {
        binding.tvGeneratePinCode.setOnClickListener(this)
        binding.ivBack.setOnClickListener(this)
        binding.tvEditProfile.setOnClickListener(this)
        binding.ivExpandProfile.setOnClickListener(this)
        binding.ivCollapseProfile.setOnClickListener(this)
        binding.tvResetPinCode.setOnClickListener(this)
        binding.ivRetry.setOnClickListener(this)
    }

    /**
     * The list order here is the row order shown. The adapter receives the view model, and
     * openActivityEvent later compares emitted labels against these same localized strings, so a
     * label string change affects both places.
     */
    private fun setUpUserProfileOptionsAdapter() {
        context?.let {
            val optionList:ArrayList<String> = arrayListOf(
                it.resources.getString(R.string.user_my_orders),
                it.resources.getString(R.string.common_manage_payment_methods),
                it.resources.getString(R.string.common_settings),
                it.resources.getString(R.string.common_about_the_app),
                it.resources.getString(R.string.common_support),
                it.resources.getString(R.string.common_signout)
            )
            binding.rvUserProfileOptions.adapter = UserProfileRVAdapter(it,dbHelper, optionList, dataManager,viewModel)
        }
    }

    /**
     * Called from onViewCreated and again on every true homeCheckEvent. Each run rebinds the
     * manager, reloads the avatar, recomputes the pin UI, builds a new logout dialog and posts
     * another delayed QR check.
     */
    fun initUI(){
        binding.manager = dataManager
        // Mutate so color changes apply only to this view's background
        profileBlockGradientDrawable = binding.clCollapseProfilePicture.background as? GradientDrawable
        profileBlockGradientDrawable?.mutate()

        isLoggedinViaAuth0 = dataManager.isLoggedInViaAuth0 == true
        auth0ClientId = dataManager.auth0ClientId ?: ""

        loadProfilePicture()
        setUserPincode()
        initAlertDialog()
        // Waits 100 ms on the main looper, then simulates a tap on the expand button when the
        // arguments contain IS_OPEN_QR_CODE; only the key's presence is checked, not its value.
        Handler(Looper.getMainLooper()).postDelayed ({
            //for open directly QR code screen
            if (arguments?.containsKey("IS_OPEN_QR_CODE") == true) {
                binding.ivExpandProfile.performClick()
            }
        }, 100)
    }

    /**
     * Set the package pin code and hide generate pincode button if user has setting property
     * */
    private fun setUserPincode(){
        // Only a true setting takes the first branch, which never reveals the generate button;
        // null or false both call setPinCode(true), which shows it when no pin is stored.
        if ((dataManager.isRiseRecivePropertySetting != null) &&
            (dataManager.isRiseRecivePropertySetting == true)) {
            // Display unique package pin code to resident if setting Prop is enabled
            setPinCode(false)
        } else{
            //else display the package pin code UI
            setPinCode(true)
        }

        // With no stored pin, a reset is requested at once with the success alert suppressed;
        // generatePinCodeEvent then saves and shows the returned pin.
        if(dataManager.packagePinCodeValue.isNullOrEmpty()){
            isShowResetPinCodeMsg = false
            viewModel.resetPinCode()
        }
    }

    private fun loadProfilePicture() {
        // Skipped when the fragment has no context.
        context?.let {
            ImageLoader.loadAvatarImage(dataManager.avatar,dataManager.symbolName,binding.ivProfilePicture,it,binding.progressBarProfilePicture,false)
        }
    }

    private fun setViewsVisibility() {
        // The QR feature counts as on when this feature slug is found in the local database. Then
        // the QR code is requested, and the QR icon and expand button are shown unless the
        // collapse button is already visible, which means the card is expanded.
        if(dbHelper.getFeatureBySlugFromDB("qrrsvt") != null){
            viewModel.getQrCode()
            Timber.d("QR Code ${dbHelper.getFeatureBySlugFromDB("qrrsvt")}")
            if(binding.ivCollapseProfile.visibility != View.VISIBLE) {
                binding.ivQRCode.visible()
                binding.ivExpandProfile.visible()
            }
        }

        // The name keeps its compound drawables only when both the user record and the property
        // settings report vaccinationStatus true. In any other case, including a missing record,
        // they are removed and the padding set to zero.
        if(dbHelper.getUserData()?.vaccinationStatus == true && dbHelper.getValidateSettingPropertyData()?.vaccinationStatus == true){

        }else {
            binding.tvResidentName.setCompoundDrawables(null, null, null, null)
            binding.tvResidentName.compoundDrawablePadding =0
        }
    }

    private fun observeLiveData() {

        //Livedata for the trigger of reusable home check api
        sharedViewModel.homeCheckEvent.observe(viewLifecycleOwner){ shoulDoApiCall ->
            if (shoulDoApiCall == true) {
                setViewsVisibility()
                initUI()
            }
        }

        // Failure hides the spinner and shows the retry icon and a toast with the exception
        // message, or a generic text when it is null. Success hides both and encodes qrCodeText,
        // doing nothing when that text is null.
        viewModel.qrCodeEvent.observe(viewLifecycleOwner) { event ->
            when (event) {
                is Result.Failure -> {
                    binding.progressBarExpandedQR.gone()
                    binding.ivRetry.visible()
                    val message = event.exception.message
                    Toast.makeText(context, message
                        ?: context?.resources?.getString(R.string.common_something_went_wrong), Toast.LENGTH_SHORT).show()
                }
                is Result.Success -> {
                    binding.progressBarExpandedQR.gone()
                    binding.ivRetry.gone()
                    event.data.qrCodeData?.qrCodeText?.let {
                        generateQrCode(it)
                    }
                }
                Result.Loading -> {
                    binding.progressBarExpandedQR.visible()
                }
            }
        }

        // Loading shows the signing-out dialog; both Success and Failure dismiss it first.
        viewModel.logOutEvent.observe(viewLifecycleOwner) { event ->
            when (event) {
                is Result.Failure -> {
                    logoutProgressDialog?.dismiss()
                    val message = event.exception.message
                    showDialogAlert(message ?: context?.resources?.getString(R.string.common_something_went_wrong), "")
                }

                is Result.Success -> {
                    logoutProgressDialog?.dismiss()
                    //Sign out from auth0
                    if(isLoggedinViaAuth0) {
                        context?.let { ctx ->
                            activity?.let { activity ->
                                dataManager.setAuth0ClientId(auth0ClientId)
                                val auth0Helper = Auth0Helper.getInstance(ctx)
                                auth0Helper.initAuth0Helper(dataManager)
                                auth0Helper.logout(activity, object : OnAuth0Result {
                                    override fun onSuccess() {
                                        startActivity(Intent(ctx, WelcomeActivity::class.java))
                                    }

                                    override fun onFailure(error: String?) {
                                        showDialogAlert(error, "")
                                    }
                                })
                            }
                        }
                    }else {
                        // Without Auth0 the welcome screen opens as soon as the logout result
                        // succeeds.
                        startActivity(Intent(context, WelcomeActivity::class.java))
                    }
                }
                Result.Loading -> {
                    logoutProgressDialog?.show()
                }
            }
        }

        // Shared by the automatic reset in setUserPincode and both pin buttons. Success saves the
        // trimmed pin and shows it through setPinCode(false), which never reveals the generate
        // button; a null pin leaves the views as they are.
        viewModel.generatePinCodeEvent.observe(viewLifecycleOwner) { event ->
            when (event) {
                is Result.Failure -> {
                    hideProgress()
                    val message = event.exception.message
                    showDialogAlert(message ?: context?.resources?.getString(R.string.common_something_went_wrong), "")
                }

                is Result.Success -> {
                    hideProgress()
                    if (isShowResetPinCodeMsg) {
                        showDialogAlert(context?.resources?.getString(R.string.common_pin_reset_successful), "")
                    }
                    event.data.pinCode?.trim()?.let { data ->
                        dataManager.setPackagePinCode(data)
                        setPinCode(false)
                    }

                }
                Result.Loading -> {
                    val message = context?.resources?.getString(R.string.user_message_resetting_pincode)
                    showProgress(message)
                }
            }
        }

        // Events carry an option label; only the orders and payment labels open a screen here, and
        // this observer ignores any other label.
        viewModel.openActivityEvent.observe(viewLifecycleOwner){ activity ->
            if (!activity.isNullOrEmpty()){
                context?.let {
                    if (activity == it.resources.getString(R.string.user_my_orders)){
                        AnkoInternals.internalStartActivity(it,
                            OrderHistoryListActivity::class.java, emptyArray())
                    }else if(activity == it.resources.getString(R.string.common_manage_payment_methods)) {
                        Utils.startPaymentActivity(it, dataManager.isCustomPaymentEnable, dataManager.customPaymentUrl)
                    }
                }
            }
        }

        // Messages are shown in an alert dialog; null or empty ones are dropped.
        viewModel.snackBarEvent.observe(viewLifecycleOwner) { message ->
            if (!message.isNullOrEmpty()) {
                showDialogAlert(message, "")
            }
        }

        // Success stores the trimmed pin from the profile result when present. In both outcomes
        // setPinCode(true) then refreshes the pin views and shows the generate button if no pin is
        // stored.
        viewModel.profileInfoEvent.observe(viewLifecycleOwner) { event ->
            when (event) {
                is Result.Failure -> {
                    setPinCode(true)
                }

                is Result.Success -> {
                    event.data.profileResult?.let { data ->
                        data.packagePinCode?.trim()?.let { packagePinCode ->
                            dataManager.setPackagePinCode(packagePinCode)
                        }
                    }
                    setPinCode(true)
                }
                Result.Loading -> {}
            }
        }

        // Only Enabled changes the window, lifting the secure flag; Disabled and Idle leave it as
        // it is, and onResume sets it again.
        viewModel.screenshotEvent.observe(viewLifecycleOwner) { state ->
            when(state) {
                ScreenshotState.Disabled -> {}
                ScreenshotState.Enabled -> { activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE) }
                ScreenshotState.Idle -> {}
            }
        }
    }


    override fun onClick(view: View?) {
        val id = view?.id
        when {
            // Before going back, a card that was expanded asks the shared view model for a new QR
            // code, so the code carries a new expiry.
            id == binding.ivBack.id -> {
                //To generate new code as per the new expiry time
                if (shouldGenerateQRCode) {
                    sharedViewModel.getQrCode()
                }
                activity?.onBackPressed()
            }
            // Screenshots are enabled before the edit screen is pushed onto the active menu's back
            // stack, with the default toolbar and bottom tabs hidden.
            id == binding.tvEditProfile.id -> {
                viewModel.enableScreenshot()
                HandleBackStack.addFragmentAndBackStack(
                    HandleBackStack.activeMenu,
                    EditProfileFragment.newInstance(Bundle().apply {
                        putString("toolbarType", "toolbarWithBackIcon")
                        putBoolean("isDefaultToolbarVisible",false)
                        putBoolean("isVisibleBottomTabs", false)
                    })
                )
            }
            // Order matters: setViewsAnimation snapshots the inner block layout and
            // setCardViewExpandAnimation the root layout, each before changing it, and the
            // collapse branch restores those snapshots.
            id == binding.ivExpandProfile.id -> {
                // Change to true to generate and set new QR code as per new expiry time when back pressed
                shouldGenerateQRCode = true
                setViewsAnimation()
                setCardViewExpandAnimation()
            }

            // Both pin buttons request a reset only when checkConnection passes, and they turn the
            // success alert back on.
            id == binding.tvGeneratePinCode.id -> {
                //To generate new code and update the view
                if (checkConnection(context)) {
                    isShowResetPinCodeMsg = true
                    viewModel.resetPinCode()
                }
            }

            id == binding.tvResetPinCode.id  -> {
                if (checkConnection(context)) {
                    isShowResetPinCodeMsg = true
                    viewModel.resetPinCode()
                }
            }

            // Reverses the expand: restores the collapsed text and block colors, then applies the
            // snapshots taken during expand, first to the block and then to the root.
            id == binding.ivCollapseProfile.id  -> {
                //Change resident name color to textColorPrimary
                binding.tvResidentName.setTextColor(ContextCompat.getColor(view!!.context, R.color.textColorPrimary))
                //Change tenant text color to textColorDarkGrey
                binding.tvTenant.setTextColor(ContextCompat.getColor(view.context, R.color.textColorDarkGrey))
                //Change profile block background color to lightBackground
                profileBlockGradientDrawable?.setColor(ContextCompat.getColor(view.context, R.color.lightBackground))
                //Change profile block stroke and it's color to smoothBlueBackground
                profileBlockGradientDrawable?.setStroke(view.context.resources.getDimensionPixelSize(R.dimen.dimen_1dp), ContextCompat.getColor(view.context, R.color.smoothBlueBackground))

                constraintSetCollapsed.applyTo(binding.clCollapseProfilePicture)
                constraintSetCardViewCollapsed.applyTo(binding.clUserProfileRoot)
            }

            // Requests the QR code again; the result returns through qrCodeEvent.
            id == binding.ivRetry.id -> {
                viewModel.getQrCode()
            }

        }
    }

    /**
     * Encoding runs on the io scheduler through the deferred Flowable, and the bitmap is set on
     * the main thread. On error the stack trace is printed and the spinner hidden.
     */
    private fun generateQrCode(userId:String) {
        val userImage= binding.ivExpandedQRCode
        processImageAsFlowable(userId).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    it?.apply {
                        userImage.setImageBitmap(this)
                        // Flushes pending data-binding changes right away instead of on the next
                        // frame.
                        binding.executePendingBindings()
                    }
                },
                {
                    it.printStackTrace()
                    binding.progressBarExpandedQR.gone()
                })
    }

    /**
     * This methods generates the QR Code asynchronously
     * and displays the output as {@link Flowable<Bitmap>}
     *
     * @param userId text to encode in the QR code
     *
     * @return return the output
     */
    private fun processImageAsFlowable(userId: String): Flowable<Bitmap> {
        // defer postpones the cache lookup and the encoding until subscription, so they run on the
        // io scheduler chosen in generateQrCode. The cache key is the constant prefix plus the
        // text; for example, userId 42 gives user_image_bitmap42, so the same text reuses one
        // bitmap. A miss encodes a TEXT QR bitmap sized by the dimen_250dp resource in pixels and
        // caches it; any exception becomes Flowable.error.
        return Flowable.defer(Callable {
            try {
                if (CacheUtils.getInstance(context) != null && CacheUtils.getInstance(context).lru.get(USER_IMAGE_BITMAP + userId) != null) {
                    val cachedBitmap = CacheUtils.getInstance(context).lru.get(USER_IMAGE_BITMAP + userId)
                    Flowable.just(cachedBitmap)
                } else {
                    val dimIntValue =
                        resources.getDimensionPixelSize(R.dimen.dimen_250dp) //size of the QR image
                    val outputBitmap = QRGEncoder(
                        userId,
                        Bundle(),
                        QRGContents.Type.TEXT,
                        dimIntValue
                    ).encodeAsBitmap()
                    if (outputBitmap != null) {
                        CacheUtils.getInstance(context).lru.put(USER_IMAGE_BITMAP + userId, outputBitmap)
                    }
                    Flowable.just(outputBitmap)
                }
            } catch (e: Exception) {
                Flowable.error(e)
            }
        })
    }

    /**
     * Snapshots the root layout into constraintSetCardViewCollapsed, then stretches the card's
     * height (0 means match constraint) down to the expanded guideline and hides the option list.
     * applyTo changes the layout at once, with no transition.
     */
    private fun setCardViewExpandAnimation() {
        val constraintSetExpand = ConstraintSet()
        constraintSetExpand.clone(binding.clUserProfileRoot)
        constraintSetCardViewCollapsed.clone(binding.clUserProfileRoot)

        constraintSetExpand.constrainHeight(binding.cardCollapseProfilePicture.id,0)
        constraintSetExpand.connect(binding.cardCollapseProfilePicture.id, ConstraintSet.BOTTOM,binding.guidelineExpandedCardView.id, ConstraintSet.TOP)
        constraintSetExpand.setVisibility(binding.rvUserProfileOptions.id, View.GONE)
        constraintSetExpand.applyTo(binding.clUserProfileRoot)
    }

    /**
     * Sizes the background image to the block's cached height and switches the colors to the
     * expanded look. It then builds constraints that center the name and tenant, widen the
     * background to 100%, shrink the holder rectangle to 0%, center the picture, and swap the
     * expand button for the collapse button and the expanded QR area.
     */
    private fun setViewsAnimation() {
        val layoutParams = binding.ivUserProfileBackgroundImage.layoutParams
        layoutParams.height = cardViewHeight
        binding.ivUserProfileBackgroundImage.layoutParams = layoutParams

        context?.apply {
            // Change profile block background color to white
            profileBlockGradientDrawable?.setColor(ContextCompat.getColor(this, R.color.white))

            // Change profile block stroke and it's color to bgSmoothBlue
            profileBlockGradientDrawable?.setStroke(
                this@apply.resources.getDimensionPixelSize(R.dimen.dimen_1dp),
                ContextCompat.getColor(this@apply, R.color.bgSmoothBlue)
            )

            //Change resident name color to black
            binding.tvResidentName.setTextColor(ContextCompat.getColor(this, R.color.black))

            //Change tenant name color to textColorGrey
            binding.tvTenant.setTextColor(ContextCompat.getColor(this, R.color.textColorGrey))
        }

        val constraintSetExpand = ConstraintSet()
        constraintSetExpand.clone(binding.clCollapseProfilePicture)
        constraintSetExpand.clear(binding.ivUserProfileBackgroundImage.id, ConstraintSet.BOTTOM)
        // Cloned before applyTo runs, so the snapshot still holds the layout from before the
        // expand.
        constraintSetCollapsed.clone(binding.clCollapseProfilePicture)

        // Center the resident name horizontally within the profile block
        constraintSetExpand.connect(binding.tvResidentName.id, ConstraintSet.LEFT, binding.clCollapseProfilePicture.id, ConstraintSet.LEFT)
        constraintSetExpand.connect(binding.tvResidentName.id, ConstraintSet.RIGHT, binding.clCollapseProfilePicture.id, ConstraintSet.RIGHT)
        // setMargin takes pixels, so these 20 and the tenant's 10 do not scale with screen
        // density.
        constraintSetExpand.setMargin(binding.tvResidentName.id, ConstraintSet.LEFT,20)
        constraintSetExpand.setMargin(binding.tvResidentName.id, ConstraintSet.START,20)
        constraintSetExpand.setMargin(binding.tvResidentName.id, ConstraintSet.RIGHT,20)
        constraintSetExpand.setMargin(binding.tvResidentName.id, ConstraintSet.END,20)
        constraintSetExpand.constrainWidth(binding.tvResidentName.id, 0)
        constraintSetExpand.setHorizontalBias(binding.tvResidentName.id, 0.5f)

        // Change margin of tenant below resident name
        constraintSetExpand.setMargin(binding.tvTenant.id, ConstraintSet.LEFT,10)
        constraintSetExpand.setMargin(binding.tvTenant.id, ConstraintSet.START,10)
        constraintSetExpand.setMargin(binding.tvTenant.id, ConstraintSet.RIGHT,10)
        constraintSetExpand.setMargin(binding.tvTenant.id, ConstraintSet.END,10)
        constraintSetExpand.connect(binding.tvTenant.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSetExpand.connect(binding.tvTenant.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSetExpand.setHorizontalBias(binding.tvTenant.id, 0.5f)

        // Change profile block height
        constraintSetExpand.clear(binding.ivUserProfileBackgroundImage.id, ConstraintSet.BOTTOM)
        constraintSetExpand.constrainPercentWidth(binding.llHolderRectangle.id, 0f) // change width to 0%
        constraintSetExpand.constrainPercentWidth(binding.ivUserProfileBackgroundImage.id, 1f) // change width to 100%

        // Update the constraints of user image file
        constraintSetExpand.connect(binding.cardProfilePicture.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        constraintSetExpand.connect(binding.cardProfilePicture.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        constraintSetExpand.setMargin(binding.cardProfilePicture.id, ConstraintSet.LEFT,0)
        constraintSetExpand.setMargin(binding.cardProfilePicture.id, ConstraintSet.START,0)

        constraintSetExpand.setAlpha(binding.ivQRCode.id,0f)
        constraintSetExpand.setAlpha(binding.ivExpandProfile.id,0f)
        constraintSetExpand.setAlpha(binding.ivCollapseProfile.id,1f)

        constraintSetExpand.setVisibility(binding.ivExpandProfile.id, View.GONE)
        constraintSetExpand.setVisibility(binding.ivCollapseProfile.id,View.VISIBLE)
        constraintSetExpand.setVisibility(binding.clExpandProfilePicture.id,View.VISIBLE)

        constraintSetExpand.applyTo(binding.clCollapseProfilePicture)
    }

    /**
     * Leaving the screen after the card was expanded refreshes the QR code, but only for an active
     * user and while the fragment is still added.
     */
    override fun onStop() {
        super.onStop()

        //To generate new code as per the new expiry time
        if (dataManager.isActive == true && shouldGenerateQRCode && isAdded) {
            viewModel.getQrCode()
        }
    }

    /**
     * A stored pin is split by splitPincode and shown as its first three parts joined by spaces;
     * the generate button is hidden and reset is shown. If the split result is empty, the views
     * stay unchanged. With no stored pin the pin views are hidden, and the generate button is
     * shown only when the flag is true; otherwise its visibility stays as it was.
     */
    private fun setPinCode(isButtonGeneratePincodeVisible: Boolean){
        if (!dataManager.packagePinCodeValue.isNullOrEmpty()) {
            val outPinCode = dataManager.packagePinCodeValue?.let { splitPincode(it, 2) }

            if (!outPinCode.isNullOrEmpty()) {
                binding.tvGeneratePinCode.gone()
                binding.tvUniquePinCodeLabel.visible()
                binding.tvUniquePinCode.visible()
                binding.tvResetPinCode.visible()
                binding.tvUniquePinCode.text = "${outPinCode[0]} ${outPinCode[1]} ${outPinCode[2]}"
            }
        } else {
            binding.tvUniquePinCodeLabel.gone()
            binding.tvUniquePinCode.gone()
            binding.tvResetPinCode.gone()
            if (isButtonGeneratePincodeVisible) {
                binding.tvGeneratePinCode.visible()
            }
        }
    }
}
