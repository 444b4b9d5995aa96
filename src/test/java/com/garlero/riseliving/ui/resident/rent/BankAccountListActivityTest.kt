/*
 * Tests the resident's bank account list, reached from the payments entry through RentTestApp and
 * its AppServer. Accounts are added in two ways. Through Plaid Link, the test hands the result
 * back itself, with a public token the server issued. Through the manual form, the account is then
 * verified by entering its two micro-deposit amounts. Each test signs in a resident first, then
 * checks the alert text, the row's status and the account stored on the server; a token the server
 * never issued must add nothing.
 */
package com.garlero.riseliving.ui.resident.rent

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId
import com.garlero.riseliving.ui.resident.rent.RentTestApp.server
import com.garlero.riseliving.ui.resident.rent.RentTestApp.waitUntil
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListActivity
import com.garlero.riseliving.ui.resident.rent.bankAccounts.addBankAccounts.AddBankAccountsActivity
import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = RentTestApp::class, shadows = [ShadowFirebaseInstanceId::class])
class BankAccountListActivityTest {

    /** The payments entry's "Manage bank accounts", with the property's bank payments on. */
    private fun open(): BankAccountListActivity {
        server.payments.setPaymentSources("property-1", 1, 1, true)
        return RentTestApp.openFromPayments(R.id.btnManageBankAccountsCards, BankAccountListActivity::class.java)
    }

    /**
     * An unspecified measure followed by a fixed 1080 × 1920 layout binds rows to view holders,
     * and the idle runs pending updates. The holder at the position is returned, and !! fails if
     * that row was not laid out.
     */
    private fun row(list: RecyclerView, position: Int): RecyclerView.ViewHolder {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        shadowOf(Looper.getMainLooper()).idle()
        return list.findViewHolderForAdapterPosition(position)!!
    }

    /**
     * The status text of the first row.
     */
    private fun statusOf(list: RecyclerView) = row(list, 0).itemView.findViewById<TextView>(R.id.tvStatus).text.toString()

    /**
     * Waits until the latest alert is showing and its message contains the text. With no alert
     * yet, the safe call gives null, which == true treats as not done.
     */
    private fun latestAlert(message: String) {
        waitUntil("a dialog says $message") {
            ShadowAlertDialog.getLatestAlertDialog()?.let {
                it.isShowing && shadowOf(it).message.toString().contains(message)
            } == true
        }
    }

    /** Adds an account through Plaid: the options, then Plaid Link opened with the back end's link token. */
    private fun openPlaidLink(userId: String): Pair<BankAccountListActivity, Intent> {
        server.payments.setFees("property-1", 2.9, 0.30, 1.00, 0f)
        // a phone: Plaid Link runs in portrait only
        shadowOf(App.context.packageManager).setSystemFeature(PackageManager.FEATURE_SCREEN_PORTRAIT, true)
        val activity = open()
        activity.findViewById<Button>(R.id.btnAddNewEntry).performClick()
        // Looked up again on each call, because the options fragment may not exist yet.
        val options = { activity.supportFragmentManager.findFragmentByTag("add_bank_account")?.view }
        waitUntil("the ways to add an account are offered") { options()?.findViewById<TextView>(R.id.tvPlaid)?.isShown == true }
        options()!!.findViewById<TextView>(R.id.tvPlaid).performClick()
        // Both must hold: the server issued a link token for this user, and the list started an
        // activity for result.
        waitUntil("Plaid Link is opened") { server.payments.linkTokenOf(userId) != null && shadowOf(activity).peekNextStartedActivityForResult() != null }
        // Reading nextStartedActivityForResult takes that start off the queue. Its intent is
        // returned so the result can later be delivered to the same request.
        return activity to shadowOf(activity).nextStartedActivityForResult.intent
    }

    @Test
    fun anAccountPickedInPlaidLinkIsVerifiedAndAdded() {
        val userId = RentTestApp.signInResident()
        val (activity, plaidLink) = openPlaidLink(userId)
        val list = activity.findViewById<RecyclerView>(R.id.rvData)

        // Plaid Link: the resident signs in to the bank and picks the checking account
        val publicToken = server.payments.plaidLinkAccount(server.payments.linkTokenOf(userId), "acc-1", "6789", "First Platypus Bank")
        // Delivers a success result to the list as the returning link activity would, with the
        // token, the account id and its last four digits.
        shadowOf(activity).receiveResult(plaidLink, PlaidLinkResult.SUCCESS,
            PlaidLinkResult.success(publicToken, "acc-1", "6789", "First Platypus Bank"))

        latestAlert("The bank account from First Platypus Bank was added.")
        waitUntil("the account is listed") { list.adapter!!.itemCount == 1 }
        // An account added this way is verified at once, with no deposits.
        assertEquals(activity.getString(R.string.payments_verified), statusOf(list))
        assertEquals("6789", server.payments.bankAccounts(userId)[0].get("account_last_four_number").asString)
    }

    @Test
    fun anAccountAddedByHandIsVerifiedWithItsTwoDepositsOnly() {
        val userId = RentTestApp.signInResident()
        val activity = open()
        val list = activity.findViewById<RecyclerView>(R.id.rvData)
        activity.findViewById<Button>(R.id.btnAddNewEntry).performClick()
        val options = { activity.supportFragmentManager.findFragmentByTag("add_bank_account")?.view }
        waitUntil("the ways to add an account are offered") { options()?.findViewById<TextView>(R.id.tvManual)?.isShown == true }
        options()!!.findViewById<TextView>(R.id.tvManual).performClick()
        // The manual choice starts the form for result, and the test builds that form from the
        // same intent.
        val add = shadowOf(activity).nextStartedActivityForResult
        val form = Robolectric.buildActivity(AddBankAccountsActivity::class.java, add.intent).setup().get()
        // Fills every field with the given routing number and saves.
        fun enter(routingNumber: String) {
            form.findViewById<EditText>(R.id.etAccountHolderName).setText("Ada Tenant")
            form.findViewById<EditText>(R.id.etRoutingNumber).setText(routingNumber)
            form.findViewById<EditText>(R.id.etAccountNumber).setText("000123456789")
            form.findViewById<Button>(R.id.btnSaveAccount).performClick()
        }
        // The first routing number is refused with an alert. The second is accepted and the form
        // finishes.
        enter("110000001")
        latestAlert("The routing number is not valid.")
        enter("110000000")
        waitUntil("the account is saved") { form.isFinishing }
        // The form's RESULT_OK is passed to the list, which then lists the new account.
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null)
        waitUntil("the account is listed") { list.adapter!!.itemCount == 1 }
        val account = server.payments.bankAccounts(userId)[0]
        // The deposits below come from the server in cents and are formatted as dollars in the US
        // locale, so the decimal mark is a point; for example, 32 becomes "0.32".
        assertEquals("6789", account.get("account_last_four_number").asString)
        // the two deposits as the resident's bank statement shows them
        val (cents1, cents2) = server.payments.microDeposits(account.get("_id").asString).map { String.format(java.util.Locale.US, "%.2f", it / 100.0) }

        // Tapping the row opens a dialog, whose positive button opens a second one, whose positive
        // button opens the amounts form, which is filled and submitted. Idling between taps lets
        // each dialog show before the next is fetched.
        fun verifyWith(amount1: String, amount2: String) {
            row(list, 0).itemView.performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val form: Dialog = ShadowDialog.getLatestDialog()
            form.findViewById<EditText>(R.id.etAmount1).setText(amount1)
            form.findViewById<EditText>(R.id.etAmount2).setText(amount2)
            form.findViewById<Button>(R.id.btnVerify).performClick()
        }

        // Amounts that are not the deposits are refused, and the account stays not verified.
        verifyWith("1.00", "1.00")
        latestAlert("The amounts do not match")
        assertEquals(activity.getString(R.string.payments_not_verified), statusOf(list))

        // The true amounts verify it, and both the row and the server's status change.
        verifyWith(cents1, cents2)
        latestAlert("The bank account is verified.")
        waitUntil("the account shows as verified") { statusOf(list) == activity.getString(R.string.payments_verified) }
        assertTrue(server.payments.bankAccounts(userId)[0].get("status").asString == "verified")
    }

    @Test
    fun aPublicTokenPlaidDidNotIssueIsRefusedAndNoAccountAdded() {
        val userId = RentTestApp.signInResident()
        val (activity, plaidLink) = openPlaidLink(userId)

        // A token the server never issued, even though the result itself reports success.
        shadowOf(activity).receiveResult(plaidLink, PlaidLinkResult.SUCCESS,
            PlaidLinkResult.success("public-sandbox-unknown", "acc-1", "6789", "First Platypus Bank"))

        latestAlert("Plaid could not verify this account")
        // The server refused the token, so nothing is stored for the user.
        assertTrue(server.payments.bankAccounts(userId).isEmpty())
    }
}
