/*
 * Backs the one-time payment screen by loading the resident's bank accounts and saved cards,
 * turning them into selectable list items and publishing flags that decide which buttons, lists
 * and messages are visible. fetchPaymentDetails fills bankListLiveData, and
 * setCardAndBankAccountsData maps a BankAccountList.Data into cardList and bankAccountList,
 * picking an initial selection. Each list item carries a callback to setCardForPayment or
 * setBankForPayment, and choosing one payment kind always clears the other kind's id and item
 * flags. Payment type 1 means card and 2 means bank throughout. Every selection raises
 * processingFeeEvent, and handleProcessingFeeSuccess or handleProcessingFeeFailure then switches
 * showMakePayment on or off.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.SavedCard
import com.garlero.riseliving.models.common.user.BankAccount
import com.garlero.riseliving.models.common.user.BankAccountList
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.BankAccountItemUIState
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.CardItemUIState
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.OneTimePaymentUIState
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.ProcessingFeeData
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.BankPaymentEnabledUseCase
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.CardPaymentEnabledUseCase
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.FetchBankAccountsAndCards
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.ShowBankAccountsUseCase
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.ShowCreditCard
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.ShowPayViaBankButtonUseCase
import kotlinx.coroutines.launch
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Selection lives both in the id fields and in each item's mutable isSelected flag, so every
 * method that changes one also updates the other.
 */
@HiltViewModel
class OneTimePaymentViewModel @Inject constructor(
    val fetchBankAccountsAndCards: FetchBankAccountsAndCards,
    val isCardPaymentEnabled: CardPaymentEnabledUseCase,
    val isBankPaymentEnabled: BankPaymentEnabledUseCase,
    private val showCreditCards: ShowCreditCard,
    private val showBankAccounts: ShowBankAccountsUseCase,
    private val showPayViaBankButton: ShowPayViaBankButtonUseCase
) : ViewModel() {

    /**
     * Holds the cardNumber text of the card picked in setCardForPayment, such as "Visa 1234" for
     * type Visa and last four 1234; setCardAndBankAccountsData does not set it.
     */
    var cardName = ""
    /**
     * An empty string means nothing is chosen; every path that sets one of these ids clears the
     * other.
     */
    var selectedCardId: String = ""
    var selectedBankId: String = ""

    //this variable is used when new card or bank added in IB mode paid via card/bank
    // which will be the default payment mode, this variable will store the value sent from activity
    var activityResultPaymentType : Int? = null

    /**
     * Starts as Loading, so observers see a loading state before the first fetch finishes.
     */
    private val mutableBankListLiveData = MutableLiveData<Result<BankAccountList>>(Result.Loading)
    val bankListLiveData: LiveData<Result<BankAccountList>>
        get() = this.mutableBankListLiveData

    /**
     * Starts empty, so calling showCardsList before any data arrives shows the no-cards message.
     */
    private val mutableCardList = MutableLiveData<List<CardItemUIState>>(arrayListOf())
    val cardList: LiveData<List<CardItemUIState>>
        get() = this.mutableCardList

    private val mutableBankAccountList = MutableLiveData<List<BankAccountItemUIState>>(arrayListOf())
    val bankAccountList: LiveData<List<BankAccountItemUIState>>
        get() = this.mutableBankAccountList

    /**
     * Has no initial value, so observers receive nothing until the first selection requests a fee.
     */
    private val mutableProcessingFeeEvent = MutableLiveData<ProcessingFeeData>()
    val processingFeeEvent: LiveData<ProcessingFeeData>
        get() = this.mutableProcessingFeeEvent

    private val mutableOneTimePaymentUIState = MutableLiveData(
        OneTimePaymentUIState()
    )
    val editOneTimePaymentUIState: LiveData<OneTimePaymentUIState>
        get() = this.mutableOneTimePaymentUIState

    /**
     * Marks the screen as loading and sets both pay-via button flags, then stores the fetched
     * accounts and cards in bankListLiveData; an exception from any of these steps, including the
     * button checks, is posted as Result.Failure.
     */
    fun fetchPaymentDetails(screenRedirection: String?) {
        viewModelScope.launch {
            try {
                // Reset to Loading first so a repeated fetch does not leave the previous result
                // showing while the new one loads.
                this@OneTimePaymentViewModel.mutableBankListLiveData.value = Result.Loading

                mutableOneTimePaymentUIState.value = mutableOneTimePaymentUIState.value?.copy(
                    isLoading = true,
                    showPayViaCardButton = isCardPaymentEnabled(),
                    showPayViaBankButton = showPayViaBankButton(screenRedirection)
                )

                this@OneTimePaymentViewModel.mutableBankListLiveData.value = fetchBankAccountsAndCards()
            } catch (e: Exception) {
                this@OneTimePaymentViewModel.mutableBankListLiveData.value = Result.Failure(e)
            }
        }
    }

    /**
     * Switches to the bank list: the card choice is cleared, and either the bank list or the
     * no-banks message is shown, depending on whether any bank items exist; showMakePayment stays
     * off until a fee check succeeds.
     */
    fun showBankAccountList() {
        this.selectedCardId = ""
        // Card items are changed in place and cardList is not re-posted, so observers are notified
        // only through the UI state change.
        cardList.value?.forEach { it.isSelected = false }
        mutableOneTimePaymentUIState.value = this.mutableOneTimePaymentUIState.value?.copy(
            showCreditCardsRecyclerView = false,
            showBankAccountsRecyclerView = !(bankAccountList.value.isNullOrEmpty()),
            showNoCardsAddedMessage = false,
            showNoBankAccountsAddedMessage = bankAccountList.value.isNullOrEmpty(),
            showManageCardsButton = false,
            showManageBankAccountsButton = true,
            isLoading = false,
            showMakePayment = false
        )
    }

    /**
     * Mirror of showBankAccountList for cards; here the bank choice is cleared instead.
     */
    fun showCardsList() {
        this.selectedBankId = ""
        bankAccountList.value?.forEach { it.isSelected = false }
        mutableOneTimePaymentUIState.value = this.mutableOneTimePaymentUIState.value?.copy(
            showCreditCardsRecyclerView = !(cardList.value.isNullOrEmpty()),
            showBankAccountsRecyclerView = false,
            showNoCardsAddedMessage = cardList.value.isNullOrEmpty(),
            showNoBankAccountsAddedMessage = false,
            showManageCardsButton = true,
            showManageBankAccountsButton = false,
            isLoading = false,
            showMakePayment = false
        )
    }

    /**
     * Passed to every CardItemUIState as its callback and called with the tapped position. For
     * position 1 in a three-card list, only the second item ends up selected, and selectedCardId
     * and cardName take its values; a position outside the list leaves every card deselected.
     */
    private fun setCardForPayment(position: Int) {

        bankAccountList.value?.forEach { it.isSelected = false }
        selectedBankId= ""
        viewModelScope.launch {

            cardList.value?.forEachIndexed { index, cardItem ->
                if (index == position) {
                    selectedCardId = cardItem.cardId
                    cardName = cardItem.cardNumber
                    cardItem.isSelected = true
                } else {
                    cardItem.isSelected = false
                }
                cardItem.isSelected = index == position
            }

            // isLoading keeps its current value here, unlike in showCardsList.
            this@OneTimePaymentViewModel.mutableOneTimePaymentUIState.value =
                this@OneTimePaymentViewModel.mutableOneTimePaymentUIState.value?.copy(
                    showCreditCardsRecyclerView = !(this@OneTimePaymentViewModel.cardList.value.isNullOrEmpty()),
                    showBankAccountsRecyclerView = false,
                    showNoCardsAddedMessage = this@OneTimePaymentViewModel.cardList.value.isNullOrEmpty(),
                    showNoBankAccountsAddedMessage = false,
                    showManageCardsButton = true,
                    showManageBankAccountsButton = false,
                    showMakePayment = false
                )
            // Runs after the selection is stored, so the fee request matches the chosen card.
            fetchProcessingFee(1)
        }
    }

    /**
     * Runs synchronously, unlike setCardForPayment, which does its work in a coroutine; it ends
     * with a fee request for payment type 2.
     */
    private fun setBankForPayment(position: Int) {

        cardList.value?.forEach { it.isSelected = false }
        selectedCardId = ""

        mutableBankAccountList.value?.forEachIndexed { index, bankAccountItemUIState ->
            if (index== position){
                selectedBankId = bankAccountItemUIState.bankId
                bankAccountItemUIState.isSelected = true
            }else{
                bankAccountItemUIState.isSelected=false
            }
        }
        mutableOneTimePaymentUIState.value = this.mutableOneTimePaymentUIState.value?.copy(
            showCreditCardsRecyclerView = false,
            showBankAccountsRecyclerView = !(bankAccountList.value.isNullOrEmpty()),
            showNoCardsAddedMessage = false,
            showNoBankAccountsAddedMessage = bankAccountList.value.isNullOrEmpty(),
            showManageCardsButton = false,
            showManageBankAccountsButton = true,
            showMakePayment = false
        )
        fetchProcessingFee(2)
    }

    /**
     * Sets the event twice in a row: the first value asks for a fee calculation with the payment
     * type, and the second clears the request. With setValue, an active observer receives both in
     * order, while an observer that becomes active later sees only the cleared value, so the
     * calculation is not requested again. It must run on the main thread, as setValue requires.
     */
    private fun fetchProcessingFee(paymentType: Int) {
        try {
            mutableProcessingFeeEvent.value = ProcessingFeeData(shouldCalculateProcessingFee = true, requestCodePaymentType = paymentType)
        } finally {
            mutableProcessingFeeEvent.value = ProcessingFeeData(shouldCalculateProcessingFee = false)
        }
    }

    /**
     * Builds list items from the loaded data, decides which item starts selected, requests a fee
     * for that choice and rebuilds the UI state. The effective type is activityResultPaymentType
     * when it is set and paymentType otherwise; when data is null, both lists keep their old
     * values, but the UI flags are still recomputed.
     */
    fun setCardAndBankAccountsData(data: BankAccountList.Data?, screenRedirection: String?,paymentType:Int) {
        try {
        var isBankPaymentSelected = false
        var isCardPaymentSelected = false

        // Banks are mapped before cards, so a bank chosen here empties selectedCardId before the
        // card pass reads the ids.
        val mappedBankAccounts = data?.bankAccounts?.map { bankAccount ->
            val isSelected = setBankSelected(paymentType, bankAccount,selectedBankId)
            if (isSelected) {
                // A matching account without an id is still shown as selected but does not change
                // the stored ids.
                bankAccount.id?.let {
                    selectedBankId = it
                    selectedCardId = ""
                    isBankPaymentSelected = true
                }
            }

            // The display number is eight asterisks followed by the last four digits, for example
            // ********1234.
            BankAccountItemUIState(
                bankAccountNumber = "********${bankAccount.accountLastFourNumber}",
                isSelected = isSelected,
                bankId = bankAccount.id ?: "",
                setBankAccountForPayment = ::setBankForPayment
            )
        }

        mappedBankAccounts?.let { mutableBankAccountList.value = it }

        // When both ids exist, the stripe id is stored in preference to the adyen id, in the same
        // way cardId is built below.
        val mappedSavedCards = data?.savedCards?.map { savedCard ->
            val isSelected = setCardSelected(paymentType, savedCard, selectedCardId)
            if (isSelected) {
                (savedCard.stripeCardId ?: savedCard.adyenCardId)?.let {
                    selectedCardId = it
                    selectedBankId = ""
                    isCardPaymentSelected = true
                }
            }

            CardItemUIState(
                cardNumber = "${savedCard.type} ${savedCard.lastFour}",
                cardLogoType = savedCard.type ?: "",
                isSelected = isSelected,
                cardId = savedCard.stripeCardId ?: savedCard.adyenCardId ?: "",
                setCardForPayment = ::setCardForPayment
            )
        }

        mappedSavedCards?.let { mutableCardList.value = it }

        // No fee is requested when neither pass selected anything.
        if (isBankPaymentSelected) fetchProcessingFee(2)
        else if(isCardPaymentSelected) fetchProcessingFee(1)

        val shouldShowPayViaCard = showCreditCards.execute(
            mappedSavedCards, activityResultPaymentType?:paymentType
        )

        val shouldShowPayViaBank = showBankAccounts.execute(
            mappedBankAccounts, activityResultPaymentType?:paymentType
        )

        // True only when cards were loaded but the list is empty, card payment is enabled and the
        // effective type is 1. For example, an empty savedCards list with
        // activityResultPaymentType 1 gives true, while a null list gives false.
        val isPayViaCardSelected = mappedSavedCards?.isEmpty() == true &&
                isCardPaymentEnabled() &&
                shouldHighlightPaymentOption(activityResultPaymentType?:paymentType, 1)

        val isPayViaBankSelected = mappedBankAccounts?.isEmpty() == true &&
                isBankPaymentEnabled() &&
                shouldHighlightPaymentOption(activityResultPaymentType?:paymentType, 2)

        val isCardPaymentEnabled = isCardPaymentEnabled()

        val payViaBankAvailable = showPayViaBankButton(screenRedirection)

        // This flag and the next depend only on whether a method is enabled and on the effective
        // type, not on the loaded lists.
        val alternatePayment = isCardPaymentEnabled() &&
                (activityResultPaymentType?:paymentType) == 1

        // The copy below passes its arguments by position, so they bind in the declared order of
        // OneTimePaymentUIState's parameters and must be kept in step with it; the last one
        // records whether a card or bank was selected.
        val isCardPaymentEnabledAndSelected = isBankPaymentEnabled() &&
                (activityResultPaymentType?:paymentType) == 2

        // every field is replaced, loading is turned off and the tenth field is cleared
        mutableOneTimePaymentUIState.value = mutableOneTimePaymentUIState.value?.copy(
            shouldShowPayViaCard,
            shouldShowPayViaBank,
            isPayViaCardSelected,
            isPayViaBankSelected,
            isCardPaymentEnabled,
            payViaBankAvailable,
            alternatePayment,
            isCardPaymentEnabledAndSelected,
            false,
            null,
            isBankPaymentSelected || isCardPaymentSelected
        )
        } finally {
            // Cleared even when mapping throws, so the activity-supplied type governs only this
            // one pass and later calls fall back to the paymentType argument.
            activityResultPaymentType = null
        }
    }

    // find and highlight the selected card, if a new card added and become default or visible one
    // the activityResultPaymentType is not null
    // when fetching savedCards first time, set the default card, the activityResultPaymentType is null
    private fun setCardSelected(paymentType: Int, savedCard: SavedCard, selectedCardIdParam: String?):
                Boolean {
        // In this branch only a card whose adyen or stripe id equals a non-empty
        // selectedCardIdParam is selected, and none is selected while a bank id is stored. In the
        // other branch, for type 1, a stored id takes priority; the default source is used only
        // when no id is stored, so an empty id with isDefaultSource true selects the card.
        activityResultPaymentType?.let {
            if(selectedBankId.isEmpty()) {
                return selectedCardIdParam?.isNotEmpty() == true && (selectedCardIdParam == savedCard.adyenCardId || selectedCardIdParam == savedCard.stripeCardId)
            }
            return false
        }?: run {
            if (paymentType == 1) {
                return if (selectedCardIdParam?.isNotEmpty() == true) {
                    selectedCardIdParam == savedCard.adyenCardId || selectedCardIdParam == savedCard.stripeCardId
                } else {
                    savedCard.isDefaultSource == true
                }
            }
            return false
        }
    }

    // find and highlight the selected bank, if a new bank added and become default or visible one
    // the activityResultPaymentType is not null
    // when fetching bank account first time, set the default bank account, the activityResultPaymentType is null
    private fun setBankSelected(paymentType: Int, bankAccount: BankAccount,selectedBankAccountId:String?): Boolean {
        // Follows the same rules as setCardSelected, except that a default account must also have
        // status "verified" and isDeleted exactly false; a default account with a null isDeleted
        // or another status is not selected.
        activityResultPaymentType?.let {
            if(selectedCardId.isEmpty()) {
                return selectedBankAccountId?.isNotEmpty() == true && selectedBankAccountId == bankAccount.id
            }
            return false
        }?: run {
            if (paymentType == 2) {
                return if (selectedBankAccountId?.isNotEmpty() == true) {
                    selectedBankAccountId == bankAccount.id
                } else {
                    bankAccount.isDefaultSource == true
                            && bankAccount.status == "verified"
                            && bankAccount.isDeleted == false
                }
            }
            return false
        }
    }

    /**
     * Both known types get the same update; any other type leaves the state unchanged.
     */
    fun handleProcessingFeeFailure(paymentType: Int) {
        when (paymentType) {
            1 -> {
                mutableOneTimePaymentUIState.value = mutableOneTimePaymentUIState.value?.copy(
                    showMakePayment = false
                )
            }
            2 -> {
                mutableOneTimePaymentUIState.value = mutableOneTimePaymentUIState.value?.copy(
                    showMakePayment = false
                )
            }
        }
    }

    /**
     * Turns on the pay action for types 1 and 2 only; any other type leaves the state unchanged.
     */
    fun handleProcessingFeeSuccess(paymentType: Int) {
        when (paymentType) {
            1 -> {
                mutableOneTimePaymentUIState.value = mutableOneTimePaymentUIState.value?.copy(
                    showMakePayment = true
                )
            }
            2 -> {
                mutableOneTimePaymentUIState.value = mutableOneTimePaymentUIState.value?.copy(
                    showMakePayment = true
                )
            }
        }
    }

    /**
     * Returns true when the effective type equals the option's type, for example 2 and 2 for the
     * bank option.
     */
    private fun shouldHighlightPaymentOption(
        activeOneTimeInvestorPaymentType: Int,
        paymentType: Int
    ): Boolean {
        return activeOneTimeInvestorPaymentType == paymentType
    }
}
