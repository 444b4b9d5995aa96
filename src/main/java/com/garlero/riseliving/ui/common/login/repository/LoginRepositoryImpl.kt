/*
 * Backs the login flow with network, Auth0, Firebase and local-database operations. Network calls
 * run on Dispatchers.IO and turn exceptions into Result.Failure, while callback-based Auth0 and
 * Firebase APIs are bridged into suspend functions with suspendCoroutine. The injected DataManager
 * is shared state: checkAuth0 writes the Auth0 client id and audience into it, and the Auth0 calls
 * initialize Auth0Helper from it, so checkAuth0 should run first. Database saves chain into an
 * integration check and a base-data load from the server.
 */
package com.garlero.riseliving.ui.common.login.repository

import android.app.Activity
import android.content.Context

import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.garlero.riseliving.App
import com.garlero.riseliving.interfaces.OnDBDataLoadedListener
import com.garlero.riseliving.models.common.LoginResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.auth0.CheckAuth0Response
import com.garlero.riseliving.models.common.user.UsersData
import com.garlero.riseliving.models.staff.LoginRequest
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.common.auth0.Auth0Helper
import com.garlero.riseliving.ui.common.login.inteface.OnAuth0Result
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager

import io.realm.RealmObject

import javax.inject.Inject

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

class LoginRepositoryImpl @Inject constructor(
    private val context: Context,
    private val serverAPI: ServerAPI,
    private val dbHelper: DBHelper,
    private val dataManager: DataManager
) : ILoginRepository, OnDBDataLoadedListener {

    override fun getDataManager(): DataManager {
        return dataManager
    }

    /**
     * Any exception from the API call or from processNetworkCall is returned as Result.Failure
     * instead of propagating to the caller.
     */
    override suspend fun loginUser(loginRequest: LoginRequest): Result<LoginResponse> = withContext(Dispatchers.IO) {
        return@withContext try {
            Result.Success(processNetworkCall(context, serverAPI.loginUser(loginRequest)))
        } catch (exception: Exception) {
            Result.Failure(exception)
        }
    }

    override suspend fun checkAuth0(email: String,
                                    client: String,
                                    action: String): Result<CheckAuth0Response> = withContext(Dispatchers.IO) {
        try {
            val apiResponse = processNetworkCall(context, serverAPI.checkAuth0(email, client, action))
            val result = Result.Success(apiResponse)
            // Both branches return the same Success, so the branch only decides whether Auth0
            // config is cached. Client id and audience are each stored only when non-null, so a
            // missing field leaves the previously saved value in place.
            return@withContext if (apiResponse.getAuth0Data() != null &&
                apiResponse.getAuth0Data()?.getConfigData() != null
            ) {
                with(dataManager) {
                    val configData = apiResponse.getAuth0Data()?.getConfigData()
                    configData?.getClientId()?.also {
                        setAuth0ClientId(it)
                    }
                    configData?.getAudience()?.also {
                        setAuth0Audience(it)
                    }
                }
                result
            } else {
                result
            }
        } catch (exception: Exception) {
            // Only the message of the caught exception is kept; its type and stack trace are not
            // carried into the Failure.
            Result.Failure(Exception(exception.message))
        }
    }

    /**
     * The caller's listener fires last, inside the async save callback, after the integration
     * check and the base-data load call have both returned, in that order.
     */
    override fun saveUserDataToDB(userData: UsersData?, onDBDataLoadedListener: OnDBDataLoadedListener) {
        dbHelper.saveObjectToDBAsync(userData as RealmObject?, object : OnDBDataLoadedListener {
            override fun onDBDataSaved() {
                Timber.d("LoginRepositoryImpl - saveUserDataToDB - callback")

                IntegrationHelper.getInstance(context).checkPreviousUserIntegration()

                App.baseServerDataHelper.loadBaseInfoFromServerAndSaveToDB(context, dataManager, dbHelper)

                onDBDataLoadedListener.onDBDataSaved()
            }
        })
    }

    /**
     * Serves as the listener that getAndSaveHomeCheck passes along, so a saved home check leads to
     * a base-data load from the server.
     */
    override fun onDBDataSaved() {
        Timber.d("LoginRepositoryImpl - onDBDataSaved - callback")
        App.baseServerDataHelper.loadBaseInfoFromServerAndSaveToDB(context, dataManager, dbHelper)
    }

    override fun getAndSaveHomeCheck() {
        BaseServerDataHelper.getHomeCheckAndSave(context, dataManager = dataManager, onDBDataLoadedListener = this)
    }


    /**
     * Wraps the Firebase instance-id task: the success listener resumes with Success and the
     * failure listener resumes with Failure.
     */
    override suspend fun getInstanceIdFromFirebase(): Result<InstanceIdResult> = suspendCoroutine { cont ->
         FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener {
            cont.resume(Result.Success(it))
        }
         FirebaseInstanceId.getInstance().instanceId
            .addOnFailureListener { exception ->
                cont.resume(Result.Failure(exception))
            }
    }

    override suspend fun startAuth0Integration(activity: Activity?,
                                               email: String): Result<Pair<String?, String?>> = suspendCoroutine { cont ->
        if (activity == null) {
            // A null activity ends the call at once with a Failure, and the return keeps the Auth0
            // login from starting.
            cont.resume(Result.Failure(Exception("Activity is null")))
            return@suspendCoroutine
        }
        activity?.let {
            with(Auth0Helper.getInstance(context)) {
                // Auth0Helper is initialized from dataManager before login, and the audience
                // passed below is the value that checkAuth0 stored.
                initAuth0Helper(dataManager)
                login(
                    activity,
                    email,
                    dataManager.getAuth0Audience(),
                    object : OnAuth0Result {
                        override fun onAuth0Result(accessToken: String?, errorMessage: String?) {
                            // Only an empty (non-null) error message counts as success
                            if(errorMessage?.isEmpty() == true) {
                                cont.resume(Result.Success(Pair(accessToken, errorMessage)))
                            } else {
                                // A null or non-empty message is thrown out of the suspend call
                                // rather than returned as Result.Failure, so callers must catch
                                // it.
                                cont.resumeWithException(Exception(errorMessage))
                            }
                        }
                    }
                )
            }
        }
    }

    override suspend fun getProfile(
        accessToken: String
    ): Result<Pair<String?, String?>> = suspendCoroutine { cont ->
        with(Auth0Helper.getInstance(context)) {
            // Same bridging as startAuth0Integration but with no activity check; Auth0Helper is
            // re-initialized from dataManager on every call.
            initAuth0Helper(dataManager)
            getProfile(
                accessToken,
                object : OnAuth0Result {
                    override fun onAuth0Result(accessToken: String?, errorMessage: String?) {
                        // The callback's first string is returned unchanged in the pair; only an
                        // empty error message counts as success, and anything else, null included,
                        // is thrown.
                        if(errorMessage?.isEmpty() == true) {
                            cont.resume(Result.Success(Pair(accessToken, errorMessage)))
                        } else {
                            cont.resumeWithException(Exception(errorMessage))
                        }
                    }
                }
            )
        }
    }
}
