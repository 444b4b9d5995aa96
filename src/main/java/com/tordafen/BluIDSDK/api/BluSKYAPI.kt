/*
 * Talks to the cloud's REST API over HttpURLConnection and keeps the signed-in user's tokens in
 * the user store. Login and refresh both go through loginCall, which posts JSON and, on success,
 * stores the returned UserData. personCards reads the stored access token and sends it as a Bearer
 * header. Every request goes through call, and error turns the status code and body into a
 * BluIDSDKError, or null on a 2xx code.
 */
package com.tordafen.BluIDSDK.api

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.tordafen.BluIDSDK.database.DBManager
import com.tordafen.BluIDSDK.models.BluIDSDKError
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType
import com.tordafen.BluIDSDK.models.Card
import com.tordafen.BluIDSDK.models.CredentialType
import com.tordafen.BluIDSDK.models.LoginResponse
import com.tordafen.BluIDSDK.models.UserCredentials
import com.tordafen.BluIDSDK.models.UserData
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * REST client of the BluB0X cloud (BluSKY): login, token refresh and the person cards of a person.
 * The signed-in user's token is kept in [m_userDB].
 */
internal class BluSKYAPI(private val m_baseUrl: String, private val m_userDB: DBManager<UserData>) {
    private val gson = Gson()

    private class HttpResult(val code: Int, val body: String)

    /**
     * Login sends no token; on success it replaces whatever user data was stored.
     */
    suspend fun login(credentials: UserCredentials): LoginResponse =
        loginCall("api/v1/login", JsonObject().apply {
            addProperty("Email", credentials.email)
            addProperty("Password", credentials.password)
        })

    suspend fun refreshLogin(): LoginResponse {
        // With no stored user data or no refresh token, this fails as LOGIN_EXPIRED without
        // sending a request.
        val refreshToken = m_userDB.read(UserData::class.java)?.refreshToken
            ?: return LoginResponse(BluIDSDKError(BluIDSDKErrorType.LOGIN_EXPIRED, "Not logged in"), null)
        return loginCall("api/v1/token/refresh", JsonObject().apply { addProperty("refresh_token", refreshToken) })
    }

    /**
     * Deleting the stored user data ends the session locally; no request is sent.
     */
    fun logout() = m_userDB.delete()

    suspend fun personCards(personID: String, credentialType: CredentialType): Pair<BluIDSDKError?, List<Card>?> {
        val token = m_userDB.read(UserData::class.java)?.accessToken
            ?: return Pair(BluIDSDKError(BluIDSDKErrorType.LOGIN_EXPIRED, "Not logged in"), null)
        val result = call("GET", "api/v1/persons/$personID/cards?credentialType=${credentialType.credentialType}", null, token)
        val error = result.error()
        if (error != null) return Pair(error, null)
        // The TypeToken keeps the List<Card> element type, which a plain class argument would lose
        // to erasure.
        return Pair(null, gson.fromJson<List<Card>>(result.body, object : TypeToken<List<Card>>() {}.type))
    }

    private suspend fun loginCall(path: String, body: JsonObject): LoginResponse {
        val result = call("POST", path, body.toString(), null)
        val error = result.error()
        // On failure the stored user data is left as it was.
        if (error != null) return LoginResponse(error, null)
        val userData = gson.fromJson(result.body, UserData::class.java)
        m_userDB.write(userData)
        return LoginResponse(null, userData)
    }

    private fun HttpResult.error(): BluIDSDKError? {
        if (code in 200..299) return null
        // Takes a string "message" field from a JSON body; a body that isn't JSON or has another
        // shape gives null through runCatching, and the raw body is used instead.
        val message = runCatching { gson.fromJson(body, JsonObject::class.java)?.get("message")?.asString }.getOrNull()
        val type = when (code) {
            -1 -> BluIDSDKErrorType.NETWORK_ERROR
            400 -> BluIDSDKErrorType.INVALID_INPUT
            401 -> BluIDSDKErrorType.LOGIN_EXPIRED
            403 -> BluIDSDKErrorType.SERVER_UNAUTHORIZED
            404 -> BluIDSDKErrorType.NOT_FOUND
            else -> BluIDSDKErrorType.SERVER_ERROR
        }
        // Example: a 401 whose body has message "x" gives LOGIN_EXPIRED with message "x" and code
        // 401.
        return BluIDSDKError(type, message ?: body, code)
    }

    /**
     * Runs on the IO dispatcher because HttpURLConnection blocks.
     */
    private suspend fun call(method: String, path: String, body: String?, token: String?): HttpResult = withContext(Dispatchers.IO) {
        try {
            // Trimming trailing slashes and adding one yields a single slash whether or not the
            // base URL ends in one.
            val connection = URL(m_baseUrl.trimEnd('/') + "/" + path).openConnection() as HttpURLConnection
            connection.requestMethod = method
            connection.setRequestProperty("Accept", "application/json")
            if (token != null) connection.setRequestProperty("Authorization", "Bearer $token")
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val code = connection.responseCode
            // Error codes are read from errorStream, which may be null, and then the body is
            // empty.
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            HttpResult(code, stream?.bufferedReader()?.use { it.readText() } ?: "")
        } catch (e: IOException) {
            HttpResult(-1, e.message ?: "")
        }
    }
}
