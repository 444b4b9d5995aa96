/*
 * Declares the suspending contract for loading the resident's payment due amount as a Result.
 */
package com.garlero.riseliving.ui.resident.rent.repository

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.rent.model.PaymentDueAmountResponse

interface IPaymentRepository {
  suspend fun getDueAmount(): Result<PaymentDueAmountResponse>
}
