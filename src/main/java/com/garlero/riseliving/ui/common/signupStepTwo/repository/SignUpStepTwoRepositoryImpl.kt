/*
 * Turns Auth0 callbacks and a Retrofit call into suspend functions for the second sign-up step.
 * Each Auth0 method gets the Auth0Helper singleton, initialises it with dataManager and then waits
 * inside suspendCoroutine until the helper's callback resumes it. A non-empty second callback
 * argument is thrown as an exception instead of being returned as Result.Error, so callers need
 * both a try/catch and a Result check. registerUser runs a blocking Retrofit call on the IO
 * dispatcher and returns either Result.Success or Result.Error. A continuation can be resumed only
 * once, so each callback is expected to fire a single time.
 */
package com.garlero.riseliving.ui.common.signupStepTwo.repository

import android.app.Activity
import android.content.Context
import com.garlero.riseliving.models.common.AddUserAppRequest
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.RegisterUserResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.auth0.Auth0Helper
import com.garlero.riseliving.ui.common.login.inteface.OnAuth0Result
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class SignUpStepTwoRepositoryImpl @Inject constructor(
    private val context: Context,
    private val serverAPI: ServerAPI,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager) : ISignUpStepTwoRepository {

    // Auth0 callbacks: an empty message means success, otherwise the message is the error
    override suspend fun callLogout(activity: Activity?): Result<Pair<String, String>> = suspendCoroutine { cont ->
        if (activity == null) {
            // A missing activity surfaces as a thrown exception. The return stops the code from
            // going on to a second resume.
            cont.resumeWithException(Exception("Activity is not available"))
            return@suspendCoroutine
        }
        activity?.let {
            Auth0Helper.getInstance(context).let { auth0Helper ->
                auth0Helper.initAuth0Helper(dataManager)
                auth0Helper.logout(it,object : OnAuth0Result {
                    override fun onAuth0Result(profile: String, token: String) {
                        // On success the pair's second element is always empty, as in
                        // onAuth0Result(profile, "") producing Success(Pair(profile, "")).
                        if (token.isNullOrEmpty()) {
                            cont.resume(Result.Success(Pair(profile, token)))
                        } else {
                            cont.resumeWithException(Exception(token))
                        }

                    }
                })
            }
        }
    }

    /**
     * No activity is needed here, so there is no null check. The type argument is passed unchanged
     * to getProfile as its last parameter.
     */
    override suspend fun getAuth0Profile(token: String, type: String): Result<Pair<String, String>> = suspendCoroutine { cont ->

        Auth0Helper.getInstance(context).let { auth0Helper ->
            auth0Helper.initAuth0Helper(dataManager)
            auth0Helper.getProfile(token, object : OnAuth0Result {
                override fun onAuth0Result(profile: String, digitalKey: String) {
                    if (digitalKey.isNullOrEmpty()) {
                        cont.resume(Result.Success(Pair(profile, digitalKey)))
                    } else {
                        cont.resumeWithException(Exception(digitalKey))
                    }

                }
            }, type)
        }
    }

    override suspend fun registerUser(addUserAppRequest: AddUserAppRequest): Result<RegisterUserResponse> = withContext(Dispatchers.IO) {
        return@withContext try {
            // execute() blocks the calling thread until the response arrives, which is why this
            // block runs on Dispatchers.IO.
            val response = serverAPI.registerUser(addUserAppRequest).execute()
            val body = response.body()
            // A successful status with a null body is still reported as an error.
            if (response.isSuccessful && body != null) {
                Result.Success(body)
            } else {
                // message() is the HTTP reason phrase, so the resulting exception's message may be
                // empty.
                Result.Error(Exception(response.message()))
            }
        } catch (e: Exception) {
            // Network and conversion failures thrown by execute() are returned as Result.Error
            // instead of propagating to the caller.
            Result.Error(e)
        }
    }

    override suspend fun startAuth0SignUpIntegration(
        activity: Activity?,
        propertyId: String, unitId: String, approvalRequired: Boolean): Result<Pair<String, String>> = suspendCoroutine { cont ->
        if (activity == null) {
            cont.resumeWithException(Exception("Activity is not available"))
            return@suspendCoroutine
        }
        activity?.let {
            Auth0Helper.getInstance(context).let { auth0Helper ->
                auth0Helper.initAuth0Helper(dataManager)
                // The audience read from dataManager is sent with the property, unit and approval
                // flag. The callback's second argument carries the error text, and an empty value
                // means the sign-up succeeded.
                auth0Helper.signup(it, dataManager.getAuth0Audience(), propertyId, unitId, approvalRequired, object : OnAuth0Result {
                    override fun onAuth0Result(profile: String, error: String) {
                        if (error.isNullOrEmpty()) {
                            cont.resume(Result.Success(Pair(profile, error)))
                        } else {
                            cont.resumeWithException(Exception(error))
                        }
                    }
                })
            }
        }
    }
}
