/*
 * Fetches the user's bank account list from the resident server API and wraps it in a Result. The
 * request uses the user id and ACH payment source held by DataManager and runs through
 * processNetworkCall. Only a response with code 200 counts as success.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.data.repository

import android.content.Context
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.repository.IOneTimePaymentRepository
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import javax.inject.Inject

class OneTimePaymentRepositoryImpl @Inject constructor(
    val context: Context,
    val dataManager: DataManager,
    val serverResidentAPI: ServerResidentAPI
): IOneTimePaymentRepository {
    override suspend fun fetchBankAccountsAndCardDetailsFromServer(): Result<BankAccountList> {
        return try {
            val call = serverResidentAPI.getBankAccounts(dataManager.userId, dataManager.achPaymentSource)
            // The cast throws if the helper returns another type or null, and the catch below
            // turns that into a Failure.
            val response = processNetworkCall(context, call) as BankAccountList
            // A missing code also fails; for example, code 401 yields a Failure carrying the
            // server's errorMessage.
            if (response.code == null || response.code != 200) {
                Result.Failure(Exception(response.errorMessage))
            } else Result.Success(response)
        } catch (e: Exception) {
            // Any exception from the network helper or the cast becomes a Failure instead of
            // propagating to the caller.
            Result.Failure(e)
        }
    }
}
