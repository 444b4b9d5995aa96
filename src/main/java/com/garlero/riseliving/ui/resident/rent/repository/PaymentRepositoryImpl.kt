/*
 * Loads the payment due amount through ServerResidentAPI and turns every outcome into a Result, so
 * no exception escapes getDueAmount. A response counts as success only when it carries
 * dueAmountData. Otherwise the server's msg, or the generic error string when msg is null, becomes
 * the Failure message.
 */
package com.garlero.riseliving.ui.resident.rent.repository

import android.content.Context
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.resident.rent.model.PaymentDueAmountResponse
import com.garlero.riseliving.ui.util.processNetworkCall
import javax.inject.Inject

class PaymentRepositoryImpl @Inject constructor(
  val context: Context,
  val serverResidentAPI: ServerResidentAPI,
) : IPaymentRepository {
  override suspend fun getDueAmount(): Result<PaymentDueAmountResponse> {
    return try {
      val response =
        processNetworkCall(context, serverResidentAPI.getPaymentDueAmount()) as PaymentDueAmountResponse
      if (response.dueAmountData != null) {
        Result.Success(response)
      } else {
        Result.Failure(Exception(response.msg ?: context.resources.getString(R.string.common_something_went_wrong)))
      }
    } catch (e: Exception) {
      // This also catches a failed cast of the processNetworkCall result to
      // PaymentDueAmountResponse.
      Result.Failure(Exception(e.message ?: context.resources.getString(R.string.common_something_went_wrong)))
    }
  }
}
