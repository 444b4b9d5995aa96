/*
 * Holds the due-amount state for a payment screen and refreshes it on request inside
 * viewModelScope. Each getPaymentDueAmount call first publishes Result.Loading and then the
 * repository's Result, so observers see a loading state before the outcome.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.resident.rent.model.PaymentDueAmountResponse
import com.garlero.riseliving.ui.resident.rent.repository.IPaymentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class PaymentViewModel @Inject constructor(private val repo: IPaymentRepository) : ViewModel() {

  /**
   * Only this class writes the state; views read it through paymentDueAmountLiveData.
   */
  private var mutableDueAmountLiveData = MutableLiveData<Result<PaymentDueAmountResponse>>()
  val paymentDueAmountLiveData: LiveData<Result<PaymentDueAmountResponse>>
    get() = mutableDueAmountLiveData

  fun getPaymentDueAmount() {
    viewModelScope.launch {
      try {
        mutableDueAmountLiveData.value = Result.Loading
        val response = repo.getDueAmount()
        mutableDueAmountLiveData.value = response
      } catch (e: Exception) {
        // Turns an exception thrown by the repository into a Failure instead of letting it end the
        // coroutine.
        mutableDueAmountLiveData.value = Result.Failure(e)
      }
    }
  }
}
