/*
 * Checks the payments screen: Cash is listed first and cannot be deleted, while Wallet offers
 * Delete and disappears from both the list and the local database. Cards added through
 * AddCardsActivity are stored without spaces, take their type from the card-type spinner, and show
 * with matching icons once the screen resumes.
 */
package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.Backend;
import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.models.CardData;
import com.nornefen.driver.models.PaymentOption;
import com.getafrocab.nornefen.driver.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class PaymentsActivityTest extends AppTest {

    @Test
    public void theWalletCanBeDeletedButNotCashAndAddedCardsShowWithTheirIcons() throws Exception {
        signIn(Backend.register());
        ActivityController<PaymentsActivity> screen = Robolectric.buildActivity(PaymentsActivity.class).setup();
        PaymentsActivity payments = screen.get();
        ListView list = payments.payment_options;
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Cash", name(list, 0));
        assertEquals("Wallet", name(list, 1));

        Dialog before = ShadowDialog.getLatestDialog();
        // Long-pressing Cash at position 0 opens no dialog, so the latest dialog is still the
        // earlier one.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertSame(before, ShadowDialog.getLatestDialog());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete", offer.getListView().getAdapter().getItem(0));
        offer.getListView().performItemClick(null, 0, 0);
        // Deletion finishes asynchronously, so the test waits for the list to shrink to one entry.
        waitUntil(() -> payments.payment_options.getAdapter().getCount() == 1);
        assertEquals("Cash", name(payments.payment_options, 0));
        List<PaymentOption> stored = new LocalDatabase(context).getPaymentoptions();
        assertEquals(1, stored.size());
        assertEquals("Cash", stored.get(0).getName());

        shadowOf(payments).clickMenuItem(R.id.add_card);
        Intent add = nextStarted(payments);
        assertEquals(AddCardsActivity.class.getName(), add.getComponent().getClassName());
        AddCardsActivity cards = Robolectric.buildActivity(AddCardsActivity.class, add).setup().get();
        type(cards, R.id.card_number, "4111 1111 1111 1111");
        cards.card_type.setSelection(1);
        // Earlier starts are cleared so the null check below reflects only this click. Opened from
        // payments, adding a card just finishes the screen instead of moving on to vehicle
        // registration.
        shadowOf(cards).clearNextStartedActivities();
        click(cards, R.id.btn_add_card);
        assertTrue(cards.isFinishing());
        assertNull(nextStarted(cards));
        CardData card = new LocalDatabase(context).getCarddatas().get(0);
        // The spaces typed in the number are removed before storage.
        assertEquals("4111111111111111", card.getCard_number());
        // The type comes from spinner position 1, not from the number, which the sign-up test
        // stored as "visa" with the default selection.
        assertEquals("mastercard", card.getType());

        // The same intent is reused for a second card entry screen; position 2 gives an American
        // Express card.
        AddCardsActivity amex = Robolectric.buildActivity(AddCardsActivity.class, add).setup().get();
        type(amex, R.id.card_number, "3714 496353 98431");
        amex.card_type.setSelection(2);
        click(amex, R.id.btn_add_card);
        // Pausing and resuming makes the screen rebuild cards_added from storage, so both new
        // cards appear.
        screen.pause().resume();
        ListView added = payments.cards_added;
        assertEquals(2, added.getAdapter().getCount());
        // Rows keep the order in which cards were added: the mastercard at 0 and the amex at 1,
        // each with its own icon.
        View row = added.getAdapter().getView(1, null, added);
        assertEquals("371449635398431", ((TextView) row.findViewById(R.id.payment_info)).getText().toString());
        assertEquals(R.mipmap.american_express, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        row = added.getAdapter().getView(0, null, added);
        assertEquals(R.mipmap.mastercard, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Reads the option's name from the adapter item itself, not from the row view.
     */
    private static String name(ListView list, int position) {
        return ((PaymentOption) list.getAdapter().getItem(position)).getName();
    }
}
