/*
 * Reads the property and unit ids from its arguments, then either starts the Auth0 sign-up at once
 * or validates the form on Sign up and hands an AddUserAppRequest to SignUpStepTwoViewModel. A
 * single observer of signUpEvent drives the progress indicator, the success dialog and the error
 * display for both paths. On success the dialog's callback asks WelcomeActivity to clear its
 * fragments; under any other host activity the callback does nothing.
 */
package com.garlero.riseliving.ui.common.signupStepTwo.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.viewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.AddUserAppRequest
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.base.BaseFragmentWithBackground
import com.garlero.riseliving.ui.common.signupStepTwo.viewModel.SignUpStepTwoViewModel
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.utils.Utils
import dagger.hilt.android.AndroidEntryPoint

/**
 * Sign-up step two: the resident's name, contact and password for the property and unit of step one (or the Auth0
 * sign-up when the property uses it); the server's message ends the sign-up and the welcome screen shows again.
 */
@AndroidEntryPoint(BaseFragmentWithBackground::class)
class SignUpStepTwoFragment : Hilt_SignUpStepTwoFragment() {

    private val viewModel: SignUpStepTwoViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_sign_up_step_two, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        changeBackground(view)
        // The keys must match those the caller puts in the bundle; a missing one becomes an empty
        // string and is passed on unchecked.
        val propertyId = arguments?.getString("property_id").orEmpty()
        val unitId = arguments?.getString("UNIT_NUMBER").orEmpty()
        viewModel.signUpEvent.observe(viewLifecycleOwner) {
            // Hidden first for every value, so only Loading leaves it showing.
            hideProgress()
            // A null message from the server falls back to the user_sign_up_done string.
            when (it) {
                is Result.Loading -> showProgress()
                is Result.Success -> showDialog(it.data ?: getString(R.string.user_sign_up_done)) {
                    (activity as? WelcomeActivity)?.clearAllFragment(this)
                }
                is Result.Failure -> displayError(it.exception.message)
            }
        }
        view.findViewById<View>(R.id.ivBack).setOnClickListener { activity?.onBackPressed() }
        // A missing flag counts as false, so the form path is the default.
        if (arguments?.getBoolean("is_sign_up_via_auth0") == true) {
            val signUpViaAuth0 = {
                viewModel.signUpViaAuth0(activity, propertyId, unitId, arguments?.getBoolean("signup_approval_required") == true)
            }
            // Runs as soon as the view is created, so the Auth0 flow starts without a tap and
            // starts again each time the view is recreated.
            signUpViaAuth0()
            // after a refusal, Sign up starts the Auth0 sign-up again
            view.findViewById<Button>(R.id.btnSignUp).setOnClickListener { signUpViaAuth0() }
            // Returns before the form listener below is set, so on the Auth0 path the form fields
            // are never read.
            return
        }
        view.findViewById<Button>(R.id.btnSignUp).setOnClickListener {
            // Reads the field afresh on each call and trims it, so leading and trailing spaces are
            // never sent.
            fun text(id: Int) = view.findViewById<EditText>(id).text.toString().trim()
            val email = text(R.id.etEmail)
            when {
                // Phone is optional; first name, last name and password must be non-empty after
                // trimming, and this is checked before the email format.
                text(R.id.etFirstName).isEmpty() || text(R.id.etLastName).isEmpty() || text(R.id.etPassword).isEmpty() ->
                    displayError(getString(R.string.common_field_validator))
                !Utils.isEmailAddressValid(email) -> displayError(getString(R.string.user_invalid_email))
                else -> viewModel.registerUser(AddUserAppRequest(text(R.id.etFirstName), text(R.id.etLastName), email,
                    text(R.id.etPhone), text(R.id.etPassword), propertyId, unitId))
            }
        }
    }
}
