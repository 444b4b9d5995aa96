/*
 * Wraps the Auth0 Android SDK to run browser-based login, sign-up and logout, and to fetch the
 * user profile. Each outcome goes to OnAuth0Result as a (result, error) pair in which one side is
 * empty. initAuth0Helper must run first, because it builds the Auth0 account and the
 * AuthenticationAPIClient. Until then every other method does nothing and never calls back. login
 * and signup return an access token, which getProfile then exchanges for the email or, for
 * sign-up, a success text read from a claim.
 */
package com.garlero.riseliving.ui.common.auth0

import android.app.Activity
import android.content.Context
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.auth0.android.result.UserProfile
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.login.inteface.OnAuth0Result
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.SingletonHolder
import timber.log.Timber

open class Auth0Helper internal constructor(val context: Context) {

    /**
     * Set by initAuth0Helper. While null, login, signup and logout skip their whole body, so the
     * callback is never invoked.
     */
    private var account: Auth0? = null
    /**
     * Built from account and used only by getProfile.
     */
    private var client: AuthenticationAPIClient? = null
    private var dataManager: DataManager? = null

    /**
     * Calling this again replaces account and client with ones built from the current client id
     * and domain resource.
     */
    fun initAuth0Helper(dataManager: DataManager) {
        this.dataManager = dataManager
        account = Auth0(dataManager.getAuth0ClientId(), context.resources.getString(R.string.auth0_domain))
        account?.let {
            client = AuthenticationAPIClient(it)
        }

    }

    fun login(activity: Activity, email: String, auth0Audience: String, callback: OnAuth0Result) {
        // Values are strings, and "mode" tells the hosted page that this is a login, as opposed to
        // signup's "signUp". The cast below is needed because withParameters takes Map<String,
        // Any?>.
        val parameters = HashMap<String, String>()
        parameters["mode"] = "login"
        parameters["platform"] = "Android"
        parameters["email"] = email
        parameters["app_type"] = "rise_native"
        parameters["bundle_identifier"] = BaseUtil.getBundleIdentifier()
        account?.let {
            // The scheme must match the redirect scheme registered by the app, or the browser
            // cannot hand the result back.
            WebAuthProvider.login(it)
                .withScheme("com.garlero.esrt")
                .withAudience(auth0Audience)
                .withScope("openid profile email")
                .withParameters(parameters as Map<String, Any?>)
                .start(activity, object : Callback<Credentials, AuthenticationException> {
                    // Failure sends an empty token plus the SDK description, so callers can tell
                    // the two cases apart by which string is empty.
                    override fun onFailure(exception: AuthenticationException) {
                        callback.onAuth0Result("", exception.getDescription())
                    }

                    // Only the access token is passed on; the other fields of Credentials are not
                    // forwarded.
                    override fun onSuccess(credentials: Credentials) {
                        callback.onAuth0Result(credentials.accessToken, "")
                    }
                })
        }
    }

    /**
     * Runs the same browser flow as login but sends property, unit, approval flag and a fixed
     * user_type_id instead of an email. It requests the signup_success_text scope so getProfile
     * can later read the message.
     */
    fun signup(activity: Activity, auth0Audience: String, propertyId: String, unitId: String, approvalRequired: Boolean, callback: OnAuth0Result) {
        val parameters = HashMap<String, String>()
        parameters["mode"] = "signUp"
        parameters["platform"] = "Android"
        parameters["property_id"] = propertyId
        parameters["units_id"] = unitId
        parameters["user_type_id"] = "4"
        // Sent as "true" or "false", since every parameter value is a string.
        parameters["approval_required"] = approvalRequired.toString()
        parameters["app_type"] = "rise_native"
        parameters["bundle_identifier"] = BaseUtil.getBundleIdentifier()
        account?.let {
            WebAuthProvider.login(it)
                .withScheme("com.garlero.esrt")
                .withAudience(auth0Audience)
                .withScope("openid profile signup_success_text")
                .withParameters(parameters as Map<String, Any?>)
                .start(activity, object : Callback<Credentials, AuthenticationException> {
                    override fun onFailure(exception: AuthenticationException) {
                        Timber.d("Auth0Helper, signup, onFailure, exception: " + exception)
                        callback.onAuth0Result("", exception.getDescription())
                    }

                    override fun onSuccess(credentials: Credentials) {
                        Timber.d("Auth0Helper, signup, onSuccess")
                        callback.onAuth0Result(credentials.accessToken, "")
                    }
                })
        }
    }

    /**
     * On success the result slot carries the common_success string rather than a token.
     */
    fun logout(activity: Activity, callback: OnAuth0Result) {
        account?.let {
            WebAuthProvider.logout(it)
                .withScheme("com.garlero.esrt")
                .start(activity, object : Callback<Void?, AuthenticationException> {
                    override fun onSuccess(payload: Void?) {

                        Timber.d("Auth0Helper, logout, onSuccess")
                        callback.onAuth0Result(context.resources.getString(R.string.common_success), "")
                    }

                    override fun onFailure(exception: AuthenticationException) {
                        // Uses exception.message, not getDescription as login and signup do.
                        callback.onAuth0Result("", exception.message)
                        Timber.d("Auth0Helper, logout, onFailure, exception: " + exception)
                    }
                })
        }
    }

    /* Authentication API */
    fun getProfile(accessToken: String, callback: OnAuth0Result ,type: String = "login") {
        // Skipped entirely, without a callback, when initAuth0Helper has not run.
        client?.let {
            it.userInfo(accessToken)?.start(object : Callback<UserProfile, AuthenticationException> {

                override fun onFailure(error: AuthenticationException) {
                    Timber.d("Auth0Helper, getProfile, onFailure, exception: " + error)
                    callback.onAuth0Result("", error.message)
                }

                override fun onSuccess(profile: UserProfile) {
                    Timber.d("Auth0Helper, getProfile, onSuccess")
                    // Only the exact value "signUp" takes this branch, matching signup's mode. The
                    // default "login", or any other value, returns the email instead.
                    if (type == "signUp") {
                        Timber.d("Auth0Helper, getProfile, onSuccess, profile.getExtraInfo(): " + profile.getExtraInfo())
                        // The claim key is the base URL for this context followed by
                        // "signup_success_text". If getBaseUrl returns B, the key is B +
                        // "signup_success_text", and a missing key yields the generic error
                        // string.
                        if (profile.getExtraInfo().containsKey(BaseUtil.getBaseUrl(context) + "signup_success_text")) {
                            callback.onAuth0Result(profile.getExtraInfo()[BaseUtil.getBaseUrl(context) + "signup_success_text"].toString(), "")
                        } else {
                            callback.onAuth0Result("", context.resources.getString(R.string.common_something_went_wrong))
                        }
                    } else {
                        callback.onAuth0Result(profile.email, "")
                    }
                }
            })
        }
    }

    companion object : SingletonHolder<Auth0Helper, Context>(Auth0HelperCompanionClosure)
}
