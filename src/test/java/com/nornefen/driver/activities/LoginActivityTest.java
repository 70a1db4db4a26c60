/*
 * Covers the login screen: a successful sign-in that stores the driver's data and opens the map
 * screen, a refused password, a server that never answers, sign-in results with no sign-in
 * started, and local checks of email and password.
 */
package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.Backend;
import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.reusables.Utilities;
import com.getafrocab.nornefen.driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTest {

    @Test
    public void signingInStoresTheDriverAndOpensTheMapScreen() throws Exception {
        Backend.Driver driver = Backend.onlineDriver("KJA-101");
        // Completing a trip before login gives the account a trip record and a balance, so the
        // login response has something to fill the local database with.
        String trip = driver.completeTrip();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, driver.email);
        type(login, R.id.password, driver.password);
        click(login, R.id.btn_login);
        waitUntil(login::isFinishing);

        assertEquals(MainActivityDoubleImplementation.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(Utilities.isLoggedIn(context));
        assertEquals(driver.id, PreferenceManager.getDefaultSharedPreferences(context).getString(Utilities.USER_ID, ""));
        // The stored wallet balance is a raw number; CurrencyFormat turns it into "1,500.00" with
        // a thousands separator and two decimals.
        assertEquals("1,500.00", Utilities.CurrencyFormat(PreferenceManager.getDefaultSharedPreferences(context).getString(Utilities.USER_WALLET_BALANCE, "")));
        LocalDatabase localDatabase = new LocalDatabase(context);
        // The local database is filled from the login response: two payment options, the completed
        // trip first in the list, and the vehicle with its plate.
        assertEquals(2, localDatabase.getPaymentoptions().size());
        assertEquals(trip, localDatabase.getTrips().get(0).getTrip_id());
        assertEquals("KJA-101", localDatabase.getVehicles().get(0).getLicence_plate());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        Backend.Driver driver = Backend.register();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, driver.email);
        type(login, R.id.password, "not-the-password");
        click(login, R.id.btn_login);
        waitUntil(() -> alert() != null);
        assertEquals("Wrong email or password", alert());
        assertFalse(Utilities.isLoggedIn(context));
    }

    @Test
    public void aServerThatNeverAnswersEndsInAnError() throws Exception {
        Backend.Driver driver = Backend.register();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, driver.email);
        type(login, R.id.password, driver.password);
        // Only the click runs against the silent server, and the wait stays inside the block, so
        // the error alert is produced while the request is unanswered.
        withSilentServer(() -> {
            click(login, R.id.btn_login);
            waitUntil(() -> alert() != null);
        });
        assertTrue(alert().startsWith(login.getString(R.string.unknown_error)));
        // The error path must dismiss the progress dialog and must leave the driver logged out.
        assertFalse(login.progressDialog.isShowing());
        assertFalse(Utilities.isLoggedIn(context));
    }

    @Test
    public void aSignInResultWithNoSignInStartedIsIgnored() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Neither request code belongs to a sign-in this screen started, so with null data both
        // calls must do nothing, and the screen stays open.
        login.onActivityResult(0, Activity.RESULT_OK, null);
        login.onActivityResult(64206, Activity.RESULT_OK, null);
        assertFalse(login.isFinishing());
    }

    @Test
    public void aBadEmailOrShortPasswordIsMarkedAndNothingIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, "not-an-email");
        type(login, R.id.password, "secret1");
        click(login, R.id.btn_login);
        // An address without a valid email form gets the error background.
        assertEquals(R.drawable.edit_text_error, shadowOf(login.email.getBackground()).getCreatedFromResId());

        type(login, R.id.email, "driver@example.com");
        type(login, R.id.password, "ab");
        click(login, R.id.btn_login);
        // On the next click the email is valid again and its background goes back to normal, so
        // each submit resets the fields it checks. The two-character password is now the field
        // flagged.
        assertEquals(R.drawable.edit_text_normal, shadowOf(login.email.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.edit_text_error, shadowOf(login.password.getBackground()).getCreatedFromResId());
        // No progress dialog means validation stopped the submit before any request.
        assertNull(login.progressDialog);

        // "abc" passes where "ab" failed, so the password check accepts three characters or more.
        type(login, R.id.password, "abc");
        click(login, R.id.btn_login);
        assertNotNull(login.progressDialog);
        // A request was sent this time; waiting for its alert lets the answer arrive before the
        // test ends.
        waitUntil(() -> alert() != null);
    }
}
