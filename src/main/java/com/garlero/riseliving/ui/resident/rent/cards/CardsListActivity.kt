/*
 * Shows the resident's saved payment cards in a list and lets the user pick one, add, edit or
 * delete a card, or make one the default. onCreate sets up the toolbar and adapter, then
 * onContentLoadStart loads cards through BankAccountViewModel. setListData copies the cards that
 * are not deleted into cardList, and the adapter holds that same list. Delete and set-default call
 * the resident API with retry and then reload through onContentLoadStart. The add and edit screens
 * are opened for a result, and a successful return also reloads. Picking a card returns its
 * provider-specific id and a display name to the caller.
 */
package com.garlero.riseliving.ui.resident.rent.cards

import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.SavedCard
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.payments.AddCardResponse
import com.garlero.riseliving.models.resident.payments.DefaultPaymentCardRequest
import com.garlero.riseliving.models.resident.payments.DeleteCardResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.rent.cards.addCard.AddCardActivity
import com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.presentation.AddCardAdyenActivity
import com.garlero.riseliving.ui.resident.rent.viewModel.BankAccountViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import io.realm.RealmList

import java.util.ArrayList


import org.jetbrains.anko.alert
import org.jetbrains.anko.okButton
import org.jetbrains.anko.startActivityForResult

import retrofit2.Call

import timber.log.Timber

/**
 * Each of these looks the view up on every access instead of caching it, so they work only after
 * setContentView has run in onCreate.
 */
private val CardsListActivity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
private val CardsListActivity.btnAddNewEntry: Button get() = findViewById(R.id.btnAddNewEntry)
private val CardsListActivity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
private val CardsListActivity.tvNoResults: TextView get() = findViewById(R.id.tvNoResults)
private val CardsListActivity.rvData: RecyclerView get() = findViewById(R.id.rvData)

class CardsListActivity : BaseActivity() {

    // Stays null until onCreate assigns it, which is why every use goes through a safe call.
    private var bankAccountViewModel: BankAccountViewModel? = null

    // The adapter is built with this same instance, so the list must be cleared and refilled in
    // place, never reassigned, or the adapter would keep the old list.
    var cardList: ArrayList<SavedCard> = ArrayList()
    // Result handed back to the caller; rebuilt when a card is picked or made default.
    var resIntent: Intent? = null

    var adapter: CardsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cards_list)
        bankAccountViewModel = ViewModelProvider(this).get(BankAccountViewModel::class.java)
        // The adapter must exist before loading starts, because setListData notifies it as rows
        // are added.
        initUi()
        initAdapter()
        showProgress()
        onContentLoadStart()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(getAnalyticsNames().residentCardsList)
    }

    override fun initUi() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Payment sources other than 1 and 3 match no branch, so the button then does nothing.
        // Both screens use request code 1, which onActivityResult treats as a trigger to reload.
        btnAddNewEntry.setOnClickListener {
            // Card payment source 3 adds cards through Adyen, source 1 through the regular card form
            when(dataManager.getCardPaymentSource()) {
                1 -> {
                    startActivityForResult<AddCardActivity>(1)
                }
                3 -> {
                    startActivityForResult<AddCardAdyenActivity>(1)
                }
            }
        }
        // A failure to find or hide the progress bar is swallowed, so setup carries on.
        try {
            progressBar.invisible()
        } catch (e: Exception) {

        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        getSavedCardList()
    }

    private fun getSavedCardList() {
        // The observer is tied to this activity's lifecycle, and each emission rebuilds the list.
        // An error message shows a snackbar and leaves the current rows as they are. A response
        // without savedCards also changes nothing, apart from hiding the progress.
        bankAccountViewModel?.getBankAccountList(dataManager?.getCardPaymentSource())?.observe(this, { response ->
            hideProgress()
            if (response.errorMessage.isNullOrEmpty()) {
                response.data?.savedCards?.let {
                    setListData(it)
                }
            } else {
                showSnackBarWithAction(response.errorMessage)
            }

        })
    }

    // The list is cleared and a full change is sent so the adapter drops the old rows. Then each
    // card whose isDeleted is exactly false is appended and announced at the new last index. A
    // null isDeleted is skipped too. Example: three cards with the second deleted give two rows,
    // inserted at 0 and then 1. Null input leaves the list empty and shows the no-results text.
    fun setListData(savedCardsList: RealmList<SavedCard>? = null) {
        cardList.clear()
        adapter?.notifyDataSetChanged()
        savedCardsList?.let { savedCards ->
            savedCards.forEach { savedCard ->
                if (savedCard.isDeleted == false) {
                    cardList.add(savedCard)
                    adapter?.notifyItemInserted(cardList.size - 1)
                }
            }
        }

        try {
            progressBar.invisible()
        } catch (e: Exception) {

        }

        try {
            if(cardList.isNullOrEmpty()) {
                tvNoResults.visible()
            } else {
                tvNoResults.gone()
            }
        } catch (e: Exception) {

        }
    }

    // Only a response code of exactly 200 counts as success. The row is then removed locally at
    // position and the list is reloaded from the server. Position must still be a valid index of
    // cardList or removeAt throws. Any other response shows err when present, and the progress is
    // hidden in both cases.
    fun deleteCard(cardId: String?, position: Int) {
        showProgress()
        val call = App.serverResidentAPI.deleteCard(dataManager.getPropertyId(), dataManager.getUserId(), cardId)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<DeleteCardResponse> {
            override fun onResponse(response: DeleteCardResponse?) {
                if (response != null && response.code != null && response.code == 200) {
                    adapter?.resetViewHolder()
                    cardList.removeAt(position)
                    adapter?.notifyItemRemoved(position)
                    adapter?.notifyItemRangeChanged(position, cardList.size - 1)
                    response.message?.let {
                        showDialogAlert(it,getString(R.string.common_alert))
                    }
                    // The server reload replaces the local removal once it arrives, so the list
                    // ends up matching the server's data.
                    onContentLoadStart()
                    try {
                        if (cardList.isEmpty()) {
                            this@CardsListActivity.tvNoResults.visible()
                        } else {
                            this@CardsListActivity.tvNoResults.gone()
                        }
                    } catch (e: Exception) {

                    }
                } else {
                    if (response != null) {
                        if (response.err != null) {
                            showDialogAlert(response.err, getString(R.string.common_alert))
                        }
                    }
                }
                hideProgress()
            }

            // A transport or API failure shows the error model's message, and the list stays
            // unchanged.
            override fun onFailure(call: Call<DeleteCardResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                Timber.d("Throwable " + errorModel?.msg)
                displayErrorFromErrorModel(errorModel)
                hideProgress()
            }
        })
    }

    // s is the card's id, which onClickDefault passes from cardList[position].id. Any response,
    // even null, triggers a reload. The progress indicator is hidden by the reload's observer, not
    // here.
    private fun setDefaultCard(s: String?, position: Int) {
        showProgress()
        val obj = DefaultPaymentCardRequest()
        obj.sourceId = s
        obj.sourceType = "card"
        val call = App.serverResidentAPI.setDefaultPaymentSource(dataManager.getPropertyId(), dataManager.getUserId(), obj)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddCardResponse> {
            override fun onResponse(response: AddCardResponse?) {
                onContentLoadStart()

                resIntent = Intent()
                when(dataManager.getCardPaymentSource()) {
                    // Source 3 stores the card's adyenCardId, and every other source stores its
                    // stripeCardId.
                    3 -> resIntent?.putExtra("default_card_id", cardList[position].adyenCardId)
                    else -> resIntent?.putExtra("default_card_id", cardList[position].stripeCardId)
                }

                // The id is sent with RESULT_CANCELED, so a caller that only checks for RESULT_OK
                // will skip it, although the extra is still on the intent.
                setResult(Activity.RESULT_CANCELED, resIntent)
            }

            override fun onFailure(call: Call<AddCardResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                Toast.makeText(this@CardsListActivity, errorModel?.msg, Toast.LENGTH_LONG).show()
            }
        })
    }

    override fun showDialogAlert(alertText: String?, title: String) {
        // toString turns a null alertText into the text "null" instead of failing.
        alert(alertText.toString(), title) {
            okButton { }
        }.show()
    }

    fun initAdapter() {
        // The caller's isChoice extra switches the adapter into pick mode; if the extra is
        // missing, the value is false.
        adapter = CardsAdapter(cardList, this, isPickForRent = intent.getBooleanExtra("isChoice", false) == true)
        val mLayoutManagerRV = WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter?.setListener(object : CardsAdapter.Listener {
            override fun onClickEdit(position: Int) {
                // Editing is refused for source 3. For other sources the card is saved to the
                // database before the editor opens, because the editor receives only the card's
                // id. Request code 1026 then triggers a reload on success.
                if (dataManager.getCardPaymentSource() != 3) {
                    if (position >= 0 && position <= cardList.size - 1) {
                        dbHelper.saveObjectToDBAsync(cardList[position])
                        val intent = Intent(this@CardsListActivity, AddCardActivity::class.java)
                        intent.putExtra("cardId", cardList[position].id)
                        startActivityForResult(intent, 1026)
                    }
                } else {
                    showSnackBarMessage(resources.getString(R.string.payments_edit_card_not_available))
                }
            }

            override fun onClickItem(position: Int) {
                // Out-of-range positions are ignored. The name joins type and lastFour, so for
                // example a type of Visa with lastFour 4242 gives "Visa 4242". The screen then
                // closes with RESULT_OK.
                if (position >= 0 && position <= cardList.size - 1) {
                    Timber.d("onClickItem")
                    resIntent = Intent()
                    when (dataManager.getCardPaymentSource()) {
                        3 -> resIntent?.putExtra("cardId", cardList[position].adyenCardId)
                        else -> resIntent?.putExtra("cardId", cardList[position].stripeCardId)
                    }
                    resIntent?.putExtra("CARD_NAME", "${cardList[position].type} ${cardList[position].lastFour}")
                    setResult(Activity.RESULT_OK, resIntent)
                    finish()
                }
            }

            override fun onClickDelete(position: Int) {
                /**dialog delete*/
                showDeleteConfirmationDialog(cardList[position].id, position)
            }

            override fun onClickDefault(position: Int) {
                // The card's id is sent as the payment source, and position is used later to read
                // the provider-specific id for the result.
                setDefaultCard(cardList[position].id, position)
            }
        })
        rvData.adapter = adapter
        rvData.layoutManager = mLayoutManagerRV
        // Nested scrolling is turned off so that the list does not scroll separately from an
        // enclosing scrolling parent.
        rvData.isNestedScrollingEnabled = false
    }

    private fun showDeleteConfirmationDialog(cardId: String?, position: Int) {
        showDeleteDialog(
            resources.getString(R.string.common_alert),
            resources.getString(R.string.common_delete_card)
        ) {
            deleteCard(cardId, position)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A successful return from the add screen (code 1) or the edit screen (code 1026) reloads
        // the list. Any other result is only logged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1, 1026 -> {
                    showProgress()
                    onContentLoadStart()
                }
            }
        } else {
            Timber.d("Not able to pick contact")
        }
    }
}
