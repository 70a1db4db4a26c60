/*
 * Drives the bank details screen against the test backend: a saved account that comes back when
 * the screen reopens, an update the server never answers, and a local rejection of a short account
 * name. The open helper waits for the bank list to load before any test touches the spinner.
 */
package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.Backend;
import com.getafrocab.nornefen.driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BankDetailsActivityTest extends AppTest {

    @Test
    public void savedBankDetailsAreShownWhenTheScreenOpensAgain() throws Exception {
        signIn(Backend.register());
        BankDetailsActivity bank = open();
        // Five banks come back from the server; choosing position 2 is expected to record bank id
        // "3", so the stored id is the position plus one.
        assertEquals(5, bank.banks_spinner.getAdapter().getCount());
        bank.banks_spinner.setSelection(2);
        // The selection listener sets selectedBank, so the test waits for that change rather than
        // reading it straight after setSelection.
        waitUntil(() -> "3".equals(bank.selectedBank));
        type(bank, R.id.bank_account_name, "Ada Obi");
        type(bank, R.id.bank_account_number, "0123456789");
        click(bank, R.id.btn_bank_proceed);
        waitUntil(bank::isFinishing);
        assertEquals("Bank Details Updated Successfully", ShadowToast.getTextOfLatestToast());

        // A fresh activity has to fetch the saved details itself, so these checks cover the
        // retrieval path, not fields left over from the first screen.
        BankDetailsActivity again = open();
        assertEquals("Ada Obi", again.bank_account_name.getText().toString());
        assertEquals("0123456789", again.bank_account_number.getText().toString());
        // Bank id "3" maps back to the spinner entry "GTBank".
        assertEquals("GTBank", again.banks_spinner.getSelectedItem());
    }

    @Test
    public void anUpdateTheServerNeverAnswersEndsInAnError() throws Exception {
        signIn(Backend.register());
        BankDetailsActivity bank = open();
        type(bank, R.id.bank_account_name, "Ada Obi");
        type(bank, R.id.bank_account_number, "0123456789");
        // Only the click and the wait run inside the silent-server block, so the screen's own
        // loading call at open still gets an answer.
        withSilentServer(() -> {
            click(bank, R.id.btn_bank_proceed);
            waitUntil(() -> alert() != null);
        });
        assertTrue(alert().startsWith(bank.getString(R.string.unknown_error)));
        // The progress dialog must be dismissed on the error path, not only on success.
        assertFalse(bank.progressDialog.isShowing());
    }

    @Test
    public void aOneLetterAccountNameIsMarkedAndNothingIsSent() throws Exception {
        signIn(Backend.register());
        BankDetailsActivity bank = open();
        // The dialog created by the load at open is kept so it can be compared after the click.
        ProgressDialog retrieving = bank.progressDialog;
        type(bank, R.id.bank_account_name, "A");
        type(bank, R.id.bank_account_number, "0123456789");
        click(bank, R.id.btn_bank_proceed);
        assertEquals(R.drawable.edit_text_error, shadowOf(bank.bank_account_name.getBackground()).getCreatedFromResId());
        // The same dialog object means the click created no new progress dialog, so no update
        // request was sent for the one-letter name.
        assertSame(retrieving, bank.progressDialog);
    }

    private BankDetailsActivity open() {
        BankDetailsActivity bank = Robolectric.buildActivity(BankDetailsActivity.class).setup().get();
        // The adapter is set only after the bank list has arrived, so a null adapter means the
        // screen is still loading.
        waitUntil(() -> bank.banks_spinner.getAdapter() != null);
        return bank;
    }
}
