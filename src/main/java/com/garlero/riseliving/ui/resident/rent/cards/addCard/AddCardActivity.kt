/*
 * Reads the card form into an AddCardRequest and sends it either to addCard or, when an id came in
 * the intent, to updateCard. Both calls go through ApiHelper.enqueueWithRetry and share one result
 * handler. cardId, set in onCreate, decides the whole mode: it prefills the form, locks number and
 * CVC, keeps them out of the request and relaxes the validation. On a 200 code the screen returns
 * RESULT_OK and closes; any other answer leaves it open with an alert.
 */
package com.garlero.riseliving.ui.resident.rent.cards.addCard

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.SavedCard
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.AddCardRequest
import com.garlero.riseliving.models.resident.payments.AddCardResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import retrofit2.Call

/**
 * Adds a card (card payment source 1): the back end saves it with the card gateway. With the extra "cardId" (the
 * saved card put in the database by the cards list) it edits the card's holder and expiry instead.
 */
class AddCardActivity : BaseActivity() {

    /**
     * Null for a new card; set once from the intent in onCreate and read by saveCard to choose
     * between update and add.
     */
    private var cardId: String? = null

    /**
     * The EditText's text trimmed of outer spaces; an empty field gives an empty string.
     */
    private fun field(id: Int) = findViewById<EditText>(id).text.toString().trim()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_card)
        cardId = intent.getStringExtra("cardId")
        (cardId?.let { dbHelper.getObjectById(it, "id", SavedCard()) } as? SavedCard)?.let { card ->
            findViewById<EditText>(R.id.etCardHolderName).setText(card.cardHolderName)
            // Only the last four digits are stored, so the number is shown masked, and number and
            // CVC are locked; saveCard does not read them in edit mode.
            findViewById<EditText>(R.id.etCardNumber).setText("**** **** **** ${card.lastFour}")
            findViewById<EditText>(R.id.etCardNumber).isEnabled = false
            findViewById<EditText>(R.id.etCvc).isEnabled = false
            findViewById<EditText>(R.id.etExpMonth).setText(card.expMonth)
            findViewById<EditText>(R.id.etExpYear).setText(card.expYear)
        }
        findViewById<Button>(R.id.btnSaveCard).setOnClickListener { saveCard() }
    }

    private fun saveCard() {
        val request = AddCardRequest().apply {
            cardHolderName = field(R.id.etCardHolderName)
            expMonth = field(R.id.etExpMonth)
            expYear = field(R.id.etExpYear)
            // Number and CVC go only into a new card's request; spaces in the number are removed,
            // so "4242 4242" is sent as "42424242".
            if (cardId == null) {
                cardNumber = field(R.id.etCardNumber).replace(" ", "")
                cvc = field(R.id.etCvc)
            }
        }
        // Holder, month and year are required in both modes. Because && binds tighter than ||, the
        // number and CVC check on the next line only counts when cardId is null.
        if (listOf(request.cardHolderName, request.expMonth, request.expYear).any { it.isNullOrEmpty() } ||
            cardId == null && (request.cardNumber.isNullOrEmpty() || request.cvc.isNullOrEmpty())) {
            Toast.makeText(this, R.string.common_field_validator, Toast.LENGTH_SHORT).show()
            return
        }
        showProgress()
        // With an id the same request goes to the update endpoint; without one it goes to the add
        // endpoint.
        val call = cardId?.let { App.serverResidentAPI.updateCard(dataManager.propertyId, dataManager.userId, it, request) }
            ?: App.serverResidentAPI.addCard(dataManager.propertyId, dataManager.userId, request)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddCardResponse> {
            override fun onResponse(response: AddCardResponse?) {
                hideProgress()
                // A null response or any code other than 200 shows the server's message, or a
                // generic one when there is none.
                if (response?.code == 200) {
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showDialogAlert(response?.message ?: getString(R.string.common_something_went_wrong), getString(R.string.common_alert))
                }
            }

            override fun onFailure(call: Call<AddCardResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }
}
