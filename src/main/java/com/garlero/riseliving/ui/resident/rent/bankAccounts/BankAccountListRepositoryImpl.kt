/*
 * Wraps three resident payment requests (getting a link token, verifying a bank account and adding
 * a bank account) and turns each into a Result. Each method builds a Retrofit call from the
 * injected API, runs it through processNetworkCall with the context, and reports failures to
 * DataDogLogger under the "Payment" category. DataManager supplies the auth token for verification
 * and the property and user ids for adding an account. Any exception is caught, logged with the
 * request URL when one exists, and returned as a Failure.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.content.Context

import com.garlero.riseliving.DataDogLogger
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountRequest
import com.garlero.riseliving.models.resident.payments.AddNewBankAccountResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerificationBankAccountResponse
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.plaid.model.VerifyBankRequest
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.ui.util.data.DataManager

import javax.inject.Inject

import retrofit2.Call

class BankAccountListRepositoryImpl @Inject constructor(
    val context: Context,
    val serverResidentAPI: ServerResidentAPI,
    val manager: DataManager
) : IBankAccountListRepository {

    override suspend fun fetchLinkToken(packageName: String): Result<LinkTokenResponse> {
        // Declared outside the try so the catch block can log the request URL; it stays null if
        // building the call itself threw.
        var call: Call<LinkTokenResponse>? = null
        return try {
            val request = LinkTokenRequest(packageName)
            call = serverResidentAPI.getPlaidLinkToken(request)
            val response = processNetworkCall(context, call)
            // A null result becomes a Failure whose message falls back to the localized generic
            // error string, after the package name is logged as the request body.
            if (response == null) {
                DataDogLogger.sendIssue(
                    "Fetch Link Token Failed",
                    "Message: ${response?.msg}\nRequest Url: ${call.request().url}\nRequest Body: $packageName",
                    "Payment"
                )
                val exception = Exception(response?.msg ?: context.resources.getString(R.string.common_something_went_wrong))
                Result.Failure(exception)
            } else {
                Result.Success(response)
            }
        } catch (e: Exception) {
            // The safe calls on call keep logging from throwing again when the exception happened
            // before the call was assigned.
            DataDogLogger.sendIssue(
                "Fetch Link Token Failed",
                "Message: ${e.message}\nRequest Url: ${call?.request()?.url}\nRequest Body: $packageName",
                "Payment"
            )
            Result.Failure(e)
        }
    }

    override suspend fun verifyBankAccount(verifyBankRequest: VerifyBankRequest): Result<VerificationBankAccountResponse> {
        var call: Call<VerificationBankAccountResponse>? = null
        return try {
            // The stored auth token is sent with a "Bearer " prefix; the other two requests in
            // this class pass no token here.
            call = serverResidentAPI.verifyBankAccountWithPlaid(
                "Bearer ${manager.authToken}",
                verifyBankRequest
            )
            val response = processNetworkCall(context, call)
            // A missing response ends up in the failure path below
            if (response!!.code != 200) {
                // A non-200 code is only logged, not treated as failure: a response with code 400
                // is reported and then still returned as Success, so callers must check code
                // themselves.
                DataDogLogger.sendIssue(
                    "Verify Bank Account Failed",
                    "Message: ${response.message}\nRequest Url: ${call.request().url}",
                    "Payment"
                )
            }
            Result.Success(response)
        } catch (e: Exception) {
            DataDogLogger.sendIssue(
                "Verify Bank Account Failed",
                "Message: ${e.message}\nRequest Url: ${call?.request()?.url}",
                "Payment"
            )
            Result.Failure(e)
        }
    }

    override suspend fun addNewBankAccount(addNewBankAccountRequest: AddNewBankAccountRequest): Result<AddNewBankAccountResponse> {
        var call: Call<AddNewBankAccountResponse>? = null
        return try {
            // The property and user ids are read from DataManager at the moment of the call.
            call = serverResidentAPI.addNewBankAccount(
                manager.propertyId,
                manager.userId,
                addNewBankAccountRequest
            )
            val response = processNetworkCall(context, call)
            // A missing response ends up in the failure path below
            if (response!!.code != 200) {
                DataDogLogger.sendIssue(
                    "Add Bank Account Failed",
                    "Message: ${response?.message}\nRequest Url: ${call.request().url}",
                    "Payment"
                )
            }
            // As with verification, any non-null response is returned as Success whatever its
            // code.
            Result.Success(response)
        } catch (e: Exception) {
            DataDogLogger.sendIssue(
                "Add Bank Account Failed",
                "Message: ${e.message}\nRequest Url: ${call?.request()?.url}",
                "Payment"
            )
            Result.Failure(e)
        }
    }
}
