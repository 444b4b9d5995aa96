/*
 * Builds an AddCardRequest from the form plus the country picked in a spinner and posts it to the
 * add-card endpoint with retry. The country list comes from the injected GetCountriesList once in
 * onCreate. It is kept in countries in the same order as the spinner rows, so a spinner position
 * maps straight back to an ISO code. Hilt injects getCountriesList in the generated base class's
 * onCreate, so it is set by the time super.onCreate returns. A 200 answer closes the screen with
 * RESULT_OK; anything else shows an alert.
 */
package com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.presentation

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.AddCardRequest
import com.garlero.riseliving.models.resident.payments.AddCardResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.domain.usecase.GetCountriesList
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject
import retrofit2.Call

/**
 * Adds a card through Adyen (card payment source 3), opened from the saved cards: the card and the country of its
 * billing address (the phone's own first); the back end saves it with Adyen.
 */
@AndroidEntryPoint(BaseActivity::class)
class AddCardAdyenActivity : Hilt_AddCardAdyenActivity() {

    @Inject
    lateinit var getCountriesList: GetCountriesList

    /**
     * Pairs of ISO country code and display name in spinner order; empty until onCreate fills it.
     */
    private var countries: List<Pair<String, String>> = listOf()

    private fun field(id: Int) = findViewById<EditText>(id).text.toString().trim()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_card_adyen)
        countries = getCountriesList()
        findViewById<Spinner>(R.id.spCountry).apply {
            adapter = ArrayAdapter(this@AddCardAdyenActivity, android.R.layout.simple_spinner_dropdown_item, countries.map { it.second })
            // Preselects the row whose code equals the phone locale's country. indexOfFirst gives
            // -1 when none matches, for example for a locale with no country, and coerceAtLeast(0)
            // turns that into the first row.
            setSelection(countries.indexOfFirst { it.first == Locale.getDefault().country }.coerceAtLeast(0))
        }
        findViewById<Button>(R.id.btnSaveCard).setOnClickListener { saveCard() }
    }

    private fun saveCard() {
        val request = AddCardRequest().apply {
            cardHolderName = field(R.id.etCardHolderName)
            // Spaces are removed, so "4111 1111" is sent as "41111111".
            cardNumber = field(R.id.etCardNumber).replace(" ", "")
            expMonth = field(R.id.etExpMonth)
            expYear = field(R.id.etExpYear)
            cvc = field(R.id.etCvc)
            // getOrNull keeps an out-of-range position, such as -1 when nothing is selected, from
            // throwing; the country is then null.
            billingCountry = countries.getOrNull(findViewById<Spinner>(R.id.spCountry).selectedItemPosition)?.first
        }
        // Every typed field must be non-empty after trimming; the country is not checked and may
        // be null.
        if (listOf(request.cardHolderName, request.cardNumber, request.expMonth, request.expYear, request.cvc).any { it.isNullOrEmpty() }) {
            Toast.makeText(this, R.string.common_field_validator, Toast.LENGTH_SHORT).show()
            return
        }
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.addCard(dataManager.propertyId, dataManager.userId, request),
            object : OnCallbackListener<AddCardResponse> {
                override fun onResponse(response: AddCardResponse?) {
                    hideProgress()
                    // Anything but code 200, including a null response, keeps the form open with
                    // the server's message or a generic one.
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
