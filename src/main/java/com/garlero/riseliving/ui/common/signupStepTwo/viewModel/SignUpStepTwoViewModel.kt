/*
 * Both entry points go through post, which sets Loading at once, then sets the call's Result and
 * turns any exception into Failure. registerUser keeps only the server's message from the
 * response. signUpViaAuth0 chains three repository calls in a fixed order and takes the first
 * value of the profile pair as the message.
 */
package com.garlero.riseliving.ui.common.signupStepTwo.viewModel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.AddUserAppRequest
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.common.signupStepTwo.repository.SignUpStepTwoRepositoryImpl
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Sign-up step two: registers the resident with the server, or signs them up through Auth0 (then reads the message
 * of the sign-up from the Auth0 profile and signs out of Auth0 again). [signUpEvent] holds the message to show.
 */
@HiltViewModel
class SignUpStepTwoViewModel @Inject constructor(
    private val repository: SignUpStepTwoRepositoryImpl
) : ViewModel() {

    val signUpEvent: LiveData<Result<String?>> = MutableLiveData()

    /**
     * Must be called on the main thread, since it sets the value directly before launching.
     */
    private fun post(call: suspend () -> Result<String?>) {
        val event = signUpEvent as MutableLiveData<Result<String?>>
        event.value = Result.Loading
        viewModelScope.launch {
            event.value = try {
                call()
            } catch (e: Exception) {
                Result.Failure(e)
            }
        }
    }

    fun registerUser(request: AddUserAppRequest) = post {
        when (val result = repository.registerUser(request)) {
            is Result.Success -> Result.Success(result.data.message)
            is Result.Failure -> result
            else -> Result.Loading
        }
    }

    fun signUpViaAuth0(activity: Activity?, propertyId: String, unitId: String, approvalRequired: Boolean) = post {
        val signUp = repository.startAuth0SignUpIntegration(activity, propertyId, unitId, approvalRequired)
        // The first value of a successful sign-up pair is the token; without one, the sign-up
        // result is returned as it is, and neither the profile read nor the sign-out runs.
        val token = (signUp as? Result.Success)?.data?.first ?: return@post signUp as Result.Failure
        val profile = repository.getAuth0Profile(token, "signUp")
        // Runs before the profile result is checked, so Auth0 is signed out whether the profile
        // read succeeded or failed; the sign-out's own result is not used.
        repository.callLogout(activity)
        when (profile) {
            is Result.Success -> Result.Success(profile.data.first)
            is Result.Failure -> profile
            else -> Result.Loading
        }
    }
}
