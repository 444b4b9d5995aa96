/*
 * Runs the login screen through two routes, both ending in one login request. A press of the login
 * button first sends the validated email to checkAuth0. If Auth0 is enabled, the Auth0 sign-in and
 * a profile lookup supply the email and an access token. Otherwise refreshUiForNormalLogin shows
 * the password field, and the next press sends email and password. Either way the credentials are
 * stored in the fragment's fields, then getInstanceIdFromFirebase is called, and its observer
 * sends them to loginUser. A successful login is saved through saveLoginData, and the save event
 * calls startApp, which opens the next screen and finishes the activity.
 */
package com.garlero.riseliving.ui.common.login.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels

import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.App
import com.garlero.riseliving.BuildConfig
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentLoginBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.network.apiHelper.exception.ApiException
import com.garlero.riseliving.onNext
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithBackground
import com.garlero.riseliving.ui.common.forgotPassword.ForgotPasswordActivity
import com.garlero.riseliving.ui.common.hello.HelloActivity
import com.garlero.riseliving.ui.common.intro.IntroSliderActivity
import com.garlero.riseliving.ui.common.login.viewModel.LoginUserViewModel
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.visible

import dagger.hilt.android.AndroidEntryPoint

import org.jetbrains.anko.startActivity
import org.json.JSONObject

/**
 * Handles the clicks for the back icon, the forgot-password link and the login button through its
 * own onClick.
 */
@AndroidEntryPoint(BaseFragmentWithBackground::class)
class LoginFragment : Hilt_LoginFragment(), View.OnClickListener {

    /**
     * Null until onCreateView inflates the layout. Every use goes through safe calls, so code that
     * runs without a view does nothing instead of crashing.
     */
    private var binding: FragmentLoginBinding? = null
    /**
     * One flag written by the email stream, the password stream and both error helpers, so it
     * holds whatever the most recent of them set. onContentLoadStart refuses to continue unless it
     * is true.
     */
    private var emailPasswordValid = false
    /**
     * email, password and accessToken must all be set before getInstanceIdFromFirebase is called,
     * because the instance-id observer reads them when it calls loginUser. On the password route
     * accessToken stays empty.
     */
    private var email = ""
    private var password = ""
    private var accessToken = ""
    /**
     * Built by initDialog. It is shown during the instance-id, login and Auth0 steps and dismissed
     * by their observers and by startApp.
     */
    private var loginProgressDialog: AlertDialog? = null
    /**
     * Starts true, so the first valid press goes to the Auth0 check. refreshUiForNormalLogin sets
     * it to false, and startApp copies the final value into dataManager.
     */
    private var loggedInViaAuth0 = true
    private val loginViewModel: LoginUserViewModel by viewModels()
    /**
     * Shown only while checkAuth0 is loading. It is set to null after an Auth0 success, so
     * initDialog builds a new one on the next press.
     */
    private var emailCheckProgressDialog: AlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment host attaches the returned root view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // For this one flavor the email hint is built from an HTML string resource. The
        // two-argument fromHtml overload exists only from API 24 (N), so older devices use the
        // deprecated single-argument form.
        if (BuildConfig.FLAVOR == "cwservices") {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding?.tilEmailWrapper?.hint =
                    Html.fromHtml(context?.resources?.getString(R.string.user_cws_email_hint), Html.FROM_HTML_MODE_COMPACT)
            } else {
                binding?.tilEmailWrapper?.hint =
                    Html.fromHtml(context?.resources?.getString(R.string.user_cws_email_hint))
            }
        }
        // Inside apply the receiver is the binding, so ivBack, btnLogin and mainLayout are views
        // from the binding, and this@LoginFragment is needed to pass the fragment as the listener.
        binding?.apply {
            ivBack.setOnClickListener(this@LoginFragment)
            tvForgotPassword.setOnClickListener(this@LoginFragment)
            btnLogin.setOnClickListener(this@LoginFragment)
            // Login starts deactivated and is activated only when the email stream reports a valid
            // address.
            btnLogin.isActivated = false
            setEmailValidationCheck()
            setBackGround()
            dataManager.clearAppUpgradePreferences()
            //Removing keys if present
            TokenHelper.removeKeys()
            // All observers are registered before checkIntentData. An auto-login calls
            // getInstanceIdFromFirebase at once, and its result has to reach
            // observeInstanceIdResponse.
            observeLoginResponse()
            observeUserDataSaveResponse()
            observeCheckAuth0Response()
            observeInstanceIdResponse()
            checkIntentData()
            changeBackground(mainLayout)
            adjustUIForTargets()
            initDialog()
            showCWServiceEmailMessage()
        }
    }

    /**
     * Auto-login path. When the arguments set IS_AUTO_LOGIN, the fields are filled from the
     * extras, and a login starts only if both email and password are present. The Auth0 check and
     * the emailPasswordValid flag are both bypassed.
     */
    private fun checkIntentData() {
        val bundle = arguments
        if (bundle != null) {
            if (bundle.getBoolean(IS_AUTO_LOGIN, false)) {
                bundle.getString(EXTRA_EMAIL)?.let {
                    // The email stream is already subscribed, so setting the text here also runs
                    // the green or red validation display.
                    binding?.etEmail?.setText(it)
                }
                bundle.getString(EXTRA_PASSWORD)?.let {
                    binding?.etPassword?.setText(it)
                }
                val emailId = bundle.getString(EXTRA_EMAIL)
                val password = bundle.getString(EXTRA_PASSWORD)
                // If only one of the two extras is present, the field is filled but no request is
                // sent.
                if (emailId != null && password != null) {
                    this.email = emailId
                    this.password = password
                    loginViewModel.getInstanceIdFromFirebase()
                }
            }
        }
    }

    /**
     * Sets white text and whiteActive hints on both input fields, whatever flavor is active.
     */
    private fun adjustUIForTargets() {
        context?.let {
            binding?.apply {
                etEmail.setTextColor(ContextCompat.getColor(it, R.color.white))
                etEmail.setHintTextColor(ContextCompat.getColor(it, R.color.whiteActive))
                etPassword.setTextColor(ContextCompat.getColor(it, R.color.white))
                etPassword.setHintTextColor(ContextCompat.getColor(it, R.color.whiteActive))
            }
        }
    }

    /**
     * textChanges emits the current text as soon as it is subscribed. skip(1) drops that first
     * value, so an empty field shows no error before the user types.
     */
    private fun setEmailValidationCheck() {
        binding?.apply {
            val emailStream = RxTextView.textChanges(etEmail)
                .skip(1)
                .map { email ->
                    Utils.isEmailAddressValid(email.toString())
                }
            // The first subscription drives the shared validity flag and the login button's
            // activated state. The second one below draws the line colour and status icon.
            rxAddSubscription(emailStream.onNext { valid ->
                emailPasswordValid = valid
                showCWServiceEmailMessage()
                if (emailPasswordValid) {
                    btnLogin.isActivated = true
                    // Alpha 255 makes the button background fully opaque. Nothing here lowers it
                    // again when input turns invalid.
                    btnLogin.background.alpha = 255
                } else {
                    btnLogin.isActivated = false
                }
            })
            // The invalid branch goes through showEmailValidError, which also resets btnLogin and
            // emailPasswordValid.
            rxAddSubscription(emailStream.subscribe { valid ->
                context?.let { context ->
                    ivEmailStatusIcon.visible()
                    if (valid) {
                        vEmailLine.setBackgroundColor(
                            ContextCompat.getColor(
                                context, android.R.color.holo_green_dark
                            )
                        )
                        tvEmailError.gone()
                        ivEmailStatusIcon.setImageResource(R.drawable.vector_ic_done)
                        ivEmailStatusIcon.setColorFilter(
                            ContextCompat.getColor(
                                context,
                                android.R.color.white
                            )
                        )
                    } else {
                        showEmailValidError(context)
                    }
                    // The call order matters: showEmailValidError has just made tvEmailError
                    // visible, and this call hides it again when the field is empty in that
                    // flavor, so clearing the field shows the hint message instead of the error.
                    showCWServiceEmailMessage()
                }
            })
        }
    }

    /**
     * Called only from refreshUiForNormalLogin, so password validation starts when the password
     * field is revealed.
     */
    private fun setPasswordValidationCheck() {
        binding?.apply {
            val passwordStream = RxTextView.textChanges(etPassword)
                .skip(1)
                .map {
                    // The rule is only a minimum length: "ab" gives false, and "abc" gives true.
                    it.length >= 3
                }
            rxAddSubscription(passwordStream.onNext { valid ->
                emailPasswordValid = valid
                if (emailPasswordValid) {
                    btnLogin.isActivated = true
                    btnLogin.background.alpha = 255
                } else {
                    btnLogin.isActivated = false
                }
            })
            rxAddSubscription(passwordStream.subscribe { valid ->
                context?.let { context ->
                    ivPasswordStatusIcon.visible()
                    if (valid) {
                        vPasswordLine.setBackgroundColor(
                            ContextCompat.getColor(
                                context, android.R.color.holo_green_dark
                            )
                        )
                        tvPasswordError.gone()
                        ivPasswordStatusIcon.setImageResource(R.drawable.vector_ic_done)
                        ivPasswordStatusIcon.setColorFilter(
                            ContextCompat.getColor(
                                context, android.R.color.white
                            )
                        )
                    } else {
                        showPasswordValidError(context)
                    }
                }
            })
        }
    }

    /**
     * Method to show email validation error
     */
    private fun showEmailValidError(context: Context) {
        // Also clears emailPasswordValid, so onContentLoadStart rejects the next press until a
        // valid emission sets it back to true.
        binding?.apply {
            btnLogin.isActivated = false
            emailPasswordValid = false
            vEmailLine.setBackgroundColor(
                ContextCompat.getColor(
                    context, android.R.color.holo_red_dark
                )
            )
            tvEmailError.visible()
            ivEmailStatusIcon.setImageResource(R.drawable.ic_close_white)
            ivEmailStatusIcon.setColorFilter(
                ContextCompat.getColor(
                    context, android.R.color.holo_red_dark
                )
            )
        }
    }

    /**
     * The message shows only in the checked flavor while the email is empty. In that same case any
     * email error is hidden, so the two never appear together.
     */
    private fun showCWServiceEmailMessage() {
        binding?.tvCWSEmailMessage?.setVisible(
            BuildConfig.FLAVOR == "cwservices"
                    && (binding?.etEmail?.text.isNullOrEmpty())
        )
        if (BuildConfig.FLAVOR == "cwservices"
            && binding?.etEmail?.text.isNullOrEmpty()
        ) {
            binding?.tvEmailError?.gone()
        }
    }

    /**
     * Method to show password validation error
     */
    private fun showPasswordValidError(context: Context) {
        // Marks the password line and icon red and clears the shared flag, the same way the email
        // helper does.
        binding?.apply {
            btnLogin.isActivated = false
            emailPasswordValid = false
            vPasswordLine.setBackgroundColor(
                ContextCompat.getColor(
                    context, android.R.color.holo_red_dark

                )
            )
            tvPasswordError.visible()
            ivPasswordStatusIcon.setImageResource(R.drawable.ic_close_white)
            ivPasswordStatusIcon.setColorFilter(
                ContextCompat.getColor(
                    context, android.R.color.holo_red_dark
                )
            )
        }
    }

    /**
     * Every emission first dismisses the progress dialog. Only Loading shows it again, so Success
     * and Failure leave it hidden.
     */
    private fun observeLoginResponse() {
        loginViewModel.mutableLoginUserData
            .observe(viewLifecycleOwner) {
                loginProgressDialog?.dismiss()
                when (it) {
                    is Result.Loading -> {
                        // The button stays disabled through Success, because the next screen
                        // follows, and only Failure re-enables it.
                        binding?.btnLogin?.isEnabled = false
                        loginProgressDialog?.show()
                    }
                    is Result.Success -> {
                        it.data.loginData?.let { loginData ->
                            if (loginData.showPasswordExpiryWarning == true && loginData.passwordExpiryWarningMessage.isNotEmpty()) {
                                // When the response asks for a password-expiry warning with a
                                // non-empty message, logging and saving wait in the dialog's
                                // callback, so navigation happens only after the user responds.
                                showDialog(
                                    loginData.passwordExpiryWarningMessage
                                ) {
                                    (context?.applicationContext as? App)?.plantDatadogLogger(
                                        loginData.userData?.email, loginData.propertyData?.id,
                                        loginData.propertyData?.name
                                    )
                                    // saveLoginData leads to userDataSaveEvent, whose observer
                                    // calls startApp.
                                    loginViewModel.saveLoginData(it.data)
                                }
                            } else {
                                (context?.applicationContext as? App)?.plantDatadogLogger(
                                    loginData.userData?.email, loginData.propertyData?.id,
                                    loginData.propertyData?.name
                                )
                                // Same logging and save as the dialog callback, run at once when
                                // no warning applies.
                                loginViewModel.saveLoginData(it.data)
                            }
                        }
                    }
                    is Result.Failure -> {
                        binding?.btnLogin?.isEnabled = true
                        val e = it.exception
                        // Only ApiException failures produce a message. Any other exception just
                        // re-enables the button.
                        if (e is ApiException) {
                            (e as? ApiException)?.errorModel?.let { errorModel ->
                                // show custom dialog to force password reset.
                                if (!errorModel.code.isNullOrEmpty() &&
                                    "force_password_reset" == errorModel.code
                                ) {
                                    // A force_password_reset code with a message shows that
                                    // message and leaves the observer. If the message is null,
                                    // handling falls through to the checks below.
                                    errorModel.msg?.let { msg -> showDialog(msg) {}; return@observe }
                                }
                                // The checks are tried in order: code with playStoreUrl goes to
                                // BaseServerDataHelper, then a plain msg is shown, then
                                // errorResponse is parsed as field errors.
                                if (!errorModel.code.isNullOrEmpty()
                                    && !errorModel.playStoreUrl.isNullOrEmpty()
                                ) {
                                    errorModel.playStoreUrl?.let { url ->
                                        context?.let { context ->
                                            BaseServerDataHelper.checkLoginAndValidateSettingsStatus(
                                                context,
                                                errorModel.code, errorModel.msg, url
                                            )
                                        }
                                    }
                                } else if (!errorModel.msg.isNullOrEmpty()) {
                                    displayError(errorModel.msg)
                                } else if (errorModel.errorResponse?.isNotEmpty() == true) {
                                    errorModel.errorResponse?.let { data ->
                                        val jsonObject = JSONObject(data)
                                        // optString returns "" for a missing key. For example,
                                        // {"password":"Too short"} marks only the password field
                                        // and shows "Too short".
                                        var emailPasswordError = jsonObject.optString("email")
                                        if (emailPasswordError.isNotEmpty()) {
                                            context?.let { context ->
                                                showEmailValidError(context)
                                                displayError(emailPasswordError)
                                            }
                                        }
                                        emailPasswordError = jsonObject.optString("password")
                                        if (emailPasswordError.isNotEmpty()) {
                                            context?.let { context ->
                                                showPasswordValidError(context)
                                                displayError(emailPasswordError)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
    }

    /**
     * Only Success is handled. Loading and Failure from the save step show nothing here.
     */
    private fun observeUserDataSaveResponse() {
        loginViewModel.userDataSaveEvent
            .observe(viewLifecycleOwner) {
                if (it is Result.Success) {
                    startApp()
                }
            }
    }

    /**
     * The email-check dialog is dismissed on every emission, and Loading shows it again.
     */
    private fun observeCheckAuth0Response() {
        loginViewModel.checkAuth0Event
            .observe(viewLifecycleOwner) { event ->
                emailCheckProgressDialog?.dismiss()
                when (event) {
                    is Result.Loading -> {
                        binding?.btnLogin?.isEnabled = false
                        emailCheckProgressDialog?.show()
                    }
                    is Result.Success -> {
                        // true moves on to the Auth0 flow, and false switches the screen to
                        // email/password mode.
                        event.data.auth0Data?.isAuth0Enabled?.let { isAuth0Enabled ->
                            if (isAuth0Enabled) {
                                startAuth0Integration()
                            } else {
                                binding?.btnLogin?.isEnabled = true
                                refreshUiForNormalLogin()
                            }
                            // Dropping the reference makes initDialog build a new dialog on the
                            // next onContentLoadStart.
                            emailCheckProgressDialog = null
                        }
                    }
                    is Result.Failure -> {
                        binding?.btnLogin?.isEnabled = true
                        // When the failure has a message, only that message is shown and
                        // loggedInViaAuth0 stays true, so the next press repeats the Auth0 check.
                        // The password field is revealed only when there is no message.
                        if (event.exception.message?.isNotEmpty() == true) {
                            displayError(event.exception.message)
                        } else {
                            displayError(context?.resources?.getString(R.string.user_text_auth0_login_failed))
                            refreshUiForNormalLogin()
                        }
                    }
                    else -> { /*DO nothing*/
                    }
                }
            }
    }

    private fun startAuth0Integration() {

        // Removing earlier observers first keeps repeated Auth0 attempts from stacking several
        // observers on the same event.
        loginViewModel.auth0IntegrationEvent.removeObservers(viewLifecycleOwner)
        loginViewModel.auth0IntegrationEvent
            .observe(viewLifecycleOwner) { auth0IntegrationEvent ->
                when (auth0IntegrationEvent) {
                    is Result.Loading -> {
                        loginProgressDialog?.show()
                    }
                    is Result.Success -> {
                        // The token is the first member of the result pair.
                        val accessToken = auth0IntegrationEvent.data.first
                        // getProfile returns Unit, so profile is null only when the token is null.
                        // That case alone triggers the generic error below.
                        val profile = if (accessToken != null) {
                            getProfile(accessToken)
                        } else null
                        if (profile == null) {
                            loginProgressDialog?.dismiss()
                            displayError(context?.resources?.getString(R.string.common_something_went_wrong))
                            binding?.btnLogin?.isEnabled = true
                            refreshUiForNormalLogin()
                        }
                    }
                    is Result.Failure -> {
                        loginProgressDialog?.dismiss()
                        displayError(auth0IntegrationEvent.exception.message)
                        binding?.btnLogin?.isEnabled = true
                        refreshUiForNormalLogin()
                    }
                    else -> {}
                }
            }

        // Called after the observer is attached, so the Loading emission is received. The current
        // email text is passed along with the host activity.
        loginViewModel.startAuth0Integration(
            activity,
            binding?.etEmail?.text.toString()
        )
    }

    private fun getProfile(accessToken: String) {

        // Uses the same remove-then-observe step as startAuth0Integration, so only one profile
        // observer is ever attached.
        loginViewModel.getProfileDataEvent.removeObservers(viewLifecycleOwner)
        loginViewModel.getProfileDataEvent
            .observe(viewLifecycleOwner) {
                when (it) {
                    is Result.Loading -> {
                        // Shows the dialog only when it exists and is not already showing, because
                        // the Auth0 step may have shown it already.
                        if (loginProgressDialog != null && !loginProgressDialog!!.isShowing)
                            loginProgressDialog?.show()
                    }
                    is Result.Success -> {
                        val emailData = it.data.first
                        emailData?.let { emailId ->
                            this.email = emailId
                            this.accessToken = accessToken
                            loginViewModel.getInstanceIdFromFirebase()
                        }
                            ?: run {
                                loginProgressDialog?.dismiss()
                                displayError(context?.resources?.getString(R.string.common_something_went_wrong))
                                binding?.btnLogin?.isEnabled = true
                                refreshUiForNormalLogin()
                            }
                    }
                    is Result.Failure -> {
                        loginProgressDialog?.dismiss()
                        displayError(it.exception.message)
                        binding?.btnLogin?.isEnabled = true
                        refreshUiForNormalLogin()
                    }
                    else -> {}
                }
            }

        loginViewModel.getProfile(accessToken)
    }

    /**
     * Switches to email/password mode. The Auth0 check is skipped from now on, the password field
     * and forgot-password link appear, and the validity flag is reset so the password must be
     * re-entered.
     */
    fun refreshUiForNormalLogin() {
        binding?.apply {
            emailCheckProgressDialog?.dismiss()
            emailPasswordValid = false
            loggedInViaAuth0 = false
            btnLogin.text = context?.resources?.getString(R.string.login_text)
            clPassword.visibility = View.VISIBLE
            tvForgotPassword.visibility = View.VISIBLE
            // Subscribes password validation only now, while the password field first becomes
            // visible.
            setPasswordValidationCheck()
        }
    }

    /**
     * Runs on a login-button press. If checkConnection returns false, nothing further happens
     * here. If the input is invalid, the field-validator message is shown.
     */
    override fun onContentLoadStart() {
        // Rebuilds any dialog reference that was cleared, for example the email-check dialog after
        // an Auth0 success.
        initDialog()
        hideKeyboard(binding?.root)
        if (checkConnection(context)) {
            if (emailPasswordValid) {
                if (loggedInViaAuth0) {
                    loginViewModel.checkAuth0(binding?.etEmail?.text.toString())
                } else {
                    this.email = binding?.etEmail?.text.toString()
                    this.password = binding?.etPassword?.text.toString()
                    // On the password route the current field texts are stored before the
                    // instance-id request, because its observer reads them.
                    loginViewModel.getInstanceIdFromFirebase()
                }
            } else {
                displayError(context?.resources?.getString(R.string.common_field_validator))
            }
        }
    }

    /**
     * Each dialog is built only if its reference is null, so repeated calls reuse them. Both
     * dialogs have no title, a transparent window background and cannot be cancelled by back or an
     * outside tap.
     */
    private fun initDialog() {
        context?.let { context ->
            if (emailCheckProgressDialog == null) {
                emailCheckProgressDialog =
                    AlertDialog.Builder(context).setView(R.layout.custom_wait_dialog).create()
                emailCheckProgressDialog?.apply {
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    window?.setBackgroundDrawable(
                        ColorDrawable(
                            Color.TRANSPARENT
                        )
                    )
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                }
            }
            if (loginProgressDialog == null) {
                loginProgressDialog =
                    AlertDialog.Builder(context).setView(R.layout.custom_progress_dialog).create()
                loginProgressDialog?.apply {
                    requestWindowFeature(Window.FEATURE_NO_TITLE)
                    window?.setBackgroundDrawable(
                        ColorDrawable(
                            Color.TRANSPARENT
                        )
                    )
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                }
            }
        }
    }

    /**
     * The lambda parameters activity and context have the same names as fragment properties, which
     * this suppresses.
     */
    @Suppress("NAME_SHADOWING")
    override fun onClick(view: View?) {
        binding?.apply {
            activity?.let { activity ->
                when (view?.id) {
                    ivBack.id -> activity.onBackPressed()
                    // The current email text, even if invalid or empty, is passed to
                    // ForgotPasswordActivity under EXTRA_EMAIL.
                    tvForgotPassword.id -> context?.let { context ->
                        context.startActivity<ForgotPasswordActivity>(
                            EXTRA_EMAIL to etEmail.text.toString()
                        )
                    }
                    btnLogin.id -> {
                        onContentLoadStart()
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Method used to start Home Screen
     */
    private fun startApp() {
        // Chooses the next screen, saves the login mode and finishes the host activity. Any
        // exception is printed and swallowed, so then neither the saving nor finish runs.
        try {
            loginProgressDialog?.dismiss()
            // When getUserType gives null, the comparison with 4 is false, so the user goes to
            // HelloActivity.
            if (dataManager.getUserType()?.toInt() == 4) {
                if (BuildConfig.FLAVOR != "burbank" &&
                    BuildConfig.FLAVOR != "sterlingBay" && BuildConfig.FLAVOR != "cwservices"
                    && BuildConfig.FLAVOR != "vtsaccelerate" && BuildConfig.FLAVOR != "shvo"
                    && BuildConfig.FLAVOR != "bluehive"
                ) {
                    // For user type 4 outside the listed flavors, the intro slider opens unless
                    // the arguments mark a deep-link redirect and carry intentData.
                    if (arguments?.getBoolean("DEEP_LINK_REDIRECTED", false) == true
                        && arguments?.getString("intentData") != null
                    ) {
                        (activity as? WelcomeActivity)?.openHelloActivity()
                    } else {
                        context?.startActivity<IntroSliderActivity>()
                    }
                } else {
                    (activity as? WelcomeActivity)?.openHelloActivity()
                }
            } else context?.startActivity<HelloActivity>()
            // Saves whether this session came through Auth0, which is false once
            // refreshUiForNormalLogin has run.
            dataManager.loggedInViaAuth0 = loggedInViaAuth0
            // If the host is not a WelcomeActivity, the as? casts above open nothing, but the
            // activity is still finished.
            activity?.finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This observer is where both routes meet. A successful instance id sends the stored email,
     * password, accessToken and the new token to loginUser.
     */
    private fun observeInstanceIdResponse() {
        loginViewModel.instanceIdEvent
            .observe(viewLifecycleOwner) { instanceIdResult ->
                when (instanceIdResult) {
                    is Result.Loading -> {
                        // Show loading dialog
                        if (loginProgressDialog != null && !loginProgressDialog!!.isShowing) {
                            loginProgressDialog?.show()
                        }
                    }
                    is Result.Success -> {
                        // When the fragment has no context, the success is dropped and no login
                        // request is sent.
                        context?.let { context ->
                            loginViewModel.loginUser(
                                email, password, accessToken,
                                instanceIdResult.data.token, dataManager.getEndPointID(),
                                BaseUtil.isLocationSharingEnabled(context)
                            )
                        }
                    }
                    is Result.Failure -> {
                        // Only ApiException failures show a message. Every failure dismisses the
                        // progress dialog, but none re-enables the login button.
                        val e = instanceIdResult.exception
                        if (e is ApiException) {
                            e.errorModel?.let { error ->
                                displayError(error.msg)
                            }
                        }
                        loginProgressDialog?.dismiss()
                    }
                    else -> {}
                }

            }
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view each time the fragment resumes, not just the first time.
        sendFirebaseAnalyticsScreenView(analyticsNames.loginFragment)
    }

    /**
     * Argument keys read by checkIntentData. EXTRA_EMAIL is also the extra key passed to
     * ForgotPasswordActivity.
     */
    companion object {
        const val TAG = "LoginFragment"
        const val IS_AUTO_LOGIN = "is_autologin"
        const val EXTRA_EMAIL = "email"
        const val EXTRA_PASSWORD = "password"
    }
}
