/*
 * Drives the resident's card screens end to end under Robolectric against the shared test server.
 * Each test signs in a new resident, seeds cards or payment settings on the server, and opens the
 * card list from the payments entry. It then checks both the list's rows and the records the
 * server holds. The add-card forms are built by hand from the intent the list starts, so their
 * result has to be passed back with receiveResult before the list reloads. The card source given
 * to openCards picks the form: 1 opens AddCardActivity and 3 opens AddCardAdyenActivity.
 */
package com.garlero.riseliving.ui.resident.rent;

import static com.garlero.riseliving.ui.resident.rent.RentTestApp.server;
import static com.garlero.riseliving.ui.resident.rent.RentTestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.resident.rent.cards.CardsListActivity;
import com.garlero.riseliving.ui.resident.rent.cards.addCard.AddCardActivity;
import com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.presentation.AddCardAdyenActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = RentTestApp.class, shadows = ShadowFirebaseInstanceId.class)
public class CardsListActivityTest {

    /**
     * Measuring and laying the list out at a phone-sized 1080 by 1920 makes the RecyclerView bind
     * its visible rows; before that, findViewHolderForAdapterPosition returns null. Idling the
     * main looper runs work posted during layout. A position that falls off screen still yields
     * null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Reads the label of one row, built from the card type and its last four digits, such as
     * "MasterCard 5454".
     */
    private static String rowText(RecyclerView list, int position) {
        return ((TextView) row(list, position).itemView.findViewById(R.id.tvCardName)).getText().toString();
    }

    /** The payments entry's "Manage cards", with the property's cards through the gateway given. */
    private static CardsListActivity openCards(int cardPaymentSource) {
        // The second argument ends up as the stored ACH source and the third as the card source,
        // as PaymentFragmentTest shows with 1 and 3. openFromPayments presses the manage-cards
        // button only after the card source is stored.
        server.payments.setPaymentSources("property-1", 1, cardPaymentSource, true);
        return RentTestApp.openFromPayments(R.id.btnManageCards, CardsListActivity.class);
    }

    @Test
    public void theSavedCardsAreListedDeletedAndOneMadeTheDefault() {
        String userId = RentTestApp.signInResident();
        server.payments.addCard(userId, "Visa", "4242", true);
        // addCard returns the card's id, which the server keeps under stripe_card_id and which is
        // checked after the delete. Only the first card is added as the default.
        String masterCard = server.payments.addCard(userId, "MasterCard", "5454", false);
        server.payments.addCard(userId, "Discover", "1117", false);

        CardsListActivity activity = openCards(1);
        RecyclerView list = activity.findViewById(R.id.rvData);
        // Rows keep the order the cards were added in, so position 1 is the MasterCard.
        waitUntil("the three cards are listed", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("MasterCard 5454", rowText(list, 1));

        row(list, 1).itemView.findViewById(R.id.ivDelete).performClick();
        // The delete icon only asks for confirmation; the positive button of that dialog sends the
        // deletion, and idling runs its click handling.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil("the card is gone", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("Discover 1117", rowText(list, 1));
        // The server keeps a deleted card in its list, flagged is_deleted, instead of dropping it.
        assertTrue(server.payments.cards(userId).stream().anyMatch(card ->
                card.get("stripe_card_id").getAsString().equals(masterCard) && card.get("is_deleted").getAsBoolean()));

        // After the delete, position 1 holds the Discover card, so this click makes Discover the
        // default.
        row(list, 1).itemView.findViewById(R.id.tvMakeDefault).performClick();
        waitUntil("the Discover card is the default", () -> server.payments.cards(userId).stream().anyMatch(card ->
                card.get("type").getAsString().equals("Discover") && card.get("is_default_source").getAsBoolean()));
        // Making a card the default also sets the list's result: the card id travels under
        // default_card_id while the result code stays RESULT_CANCELED.
        waitUntil("the default card is handed back", () -> shadowOf(activity).getResultIntent() != null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Index 2 is Discover because the deleted MasterCard still sits at index 1 of the server's
        // list.
        JsonObject discover = server.payments.cards(userId).get(2);
        assertEquals(discover.get("stripe_card_id").getAsString(), shadowOf(activity).getResultIntent().getStringExtra("default_card_id"));
    }

    /**
     * Fills every field of either add-card form and presses save. Calling it again overwrites the
     * fields, so one form can be tried with a second number.
     */
    private static void fill(Activity form, String number) {
        ((EditText) form.findViewById(R.id.etCardHolderName)).setText("Ada Tenant");
        ((EditText) form.findViewById(R.id.etCardNumber)).setText(number);
        ((EditText) form.findViewById(R.id.etExpMonth)).setText("12");
        ((EditText) form.findViewById(R.id.etExpYear)).setText("2030");
        ((EditText) form.findViewById(R.id.etCvc)).setText("123");
        form.findViewById(R.id.btnSaveCard).performClick();
    }

    @Test
    public void aCardIsAddedThroughTheGatewayWhichRefusesAWrongNumber() {
        String userId = RentTestApp.signInResident();
        CardsListActivity activity = openCards(1);
        RecyclerView list = activity.findViewById(R.id.rvData);
        // A resident with no cards sees the no-results text, which also marks that the first load
        // has finished.
        waitUntil("the empty list is shown", () -> activity.findViewById(R.id.tvNoResults).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btnAddNewEntry).performClick();
        // The click only records the started intent. Building the form from it with setup runs
        // create, start and resume as a real launch would.
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        AddCardActivity form = Robolectric.buildActivity(AddCardActivity.class, add.intent).setup().get();
        fill(form, "4242 4242 4242 4241");
        // This number differs from the accepted one only in its last digit. The refusal comes as
        // an alert, and the form stays open.
        waitUntil("the wrong number is refused", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("The card number is not valid."));
        assertFalse(form.isFinishing());

        fill(form, "4242 4242 4242 4242");
        waitUntil("the card is saved", form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form's result is handed to the list by hand, and that is what makes the list load
        // the cards again.
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
        waitUntil("the card is listed", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Visa 4242", rowText(list, 0));
        // The holder name typed into the form reaches the server together with the card.
        assertEquals("Ada Tenant", server.payments.cards(userId).get(0).get("card_holder_name").getAsString());
    }

    /**
     * Selects the spinner item equal to the given name. With no match the selection is left as it
     * was, and with a repeated name the last match wins.
     */
    private static void pickCountry(Activity form, String name) {
        android.widget.Spinner country = form.findViewById(R.id.spCountry);
        for (int i = 0; i < country.getAdapter().getCount(); i++) {
            if (name.equals(country.getAdapter().getItem(i))) {
                country.setSelection(i);
            }
        }
    }

    @Test
    public void aPropertyOnAdyenSavesTheCardThroughAdyenWithItsCountry() {
        String userId = RentTestApp.signInResident();
        CardsListActivity activity = openCards(3);
        // Card source 3 is stored as given in the data manager, and the add button then opens the
        // Adyen form instead of AddCardActivity.
        assertEquals(Integer.valueOf(3), App.dataManager.getCardPaymentSource());
        RecyclerView list = activity.findViewById(R.id.rvData);
        waitUntil("the empty list is shown", () -> activity.findViewById(R.id.tvNoResults).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btnAddNewEntry).performClick();
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddCardAdyenActivity.class.getName(), add.intent.getComponent().getClassName());
        AddCardAdyenActivity form = Robolectric.buildActivity(AddCardAdyenActivity.class, add.intent).setup().get();
        pickCountry(form, "United States");
        fill(form, "5555 5555 5555 4440");
        // The Adyen form refuses the invalid number with the same message as the other form.
        waitUntil("the number failing the Luhn check is refused", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("The card number is not valid."));

        fill(form, "5555 5555 5555 4444");
        waitUntil("the card is saved", form::isFinishing);
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
        waitUntil("the card is listed", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("MasterCard 4444", rowText(list, 0));
        JsonObject card = server.payments.cards(userId).get(0);
        // On this path the server stores the card under adyen_card_id and records the picked
        // country as its two-letter code in billing_country.
        assertTrue(card.has("adyen_card_id"));
        assertEquals("US", card.get("billing_country").getAsString());

        // a second card, from another country
        activity.findViewById(R.id.btnAddNewEntry).performClick();
        // The second form's result is never handed back, so only the server is checked afterwards;
        // it holds both cards in the order they were saved.
        add = shadowOf(activity).getNextStartedActivityForResult();
        AddCardAdyenActivity second = Robolectric.buildActivity(AddCardAdyenActivity.class, add.intent).setup().get();
        pickCountry(second, "Canada");
        fill(second, "4242 4242 4242 4242");
        waitUntil("the second card is saved", second::isFinishing);
        assertEquals(2, server.payments.cards(userId).size());
        assertEquals("CA", server.payments.cards(userId).get(1).get("billing_country").getAsString());
    }
}
