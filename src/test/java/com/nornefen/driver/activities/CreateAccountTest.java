/*
 * Fills in and submits the sign-up form, then follows the screen it opens into card entry and on
 * to vehicle registration. A second test shows that a password mismatch or an empty phone number
 * is flagged on the field and stops any request.
 */
package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.reusables.Utilities;
import com.getafrocab.nornefen.driver.R;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CreateAccountTest extends AppTest {

    /**
     * Each call builds a new activity and a new email address with a six-character random suffix,
     * so repeated runs do not collide with accounts made earlier. The referral code is left empty.
     */
    private CreateAccount fill(String password, String confirmation) {
        CreateAccount create = Robolectric.buildActivity(CreateAccount.class).setup().get();
        type(create, R.id.first_name, "Chidi");
        type(create, R.id.last_name, "Okafor");
        type(create, R.id.email, "chidi" + UUID.randomUUID().toString().substring(0, 6) + "@example.com");
        type(create, R.id.code, password);
        type(create, R.id.confirm_code, confirmation);
        type(create, R.id.phone, "8031234567");
        type(create, R.id.referral_code, "");
        return create;
    }

    @Test
    public void anAccountIsCreatedThenACardIsAddedOnTheWayToTheVehicle() {
        CreateAccount create = fill("secret1", "secret1");
        // The expiry-month spinner holds 12 entries, so selection 11 is the last month.
        assertEquals(12, ((Spinner) create.findViewById(R.id.month)).getAdapter().getCount());
        ((Spinner) create.findViewById(R.id.month)).setSelection(11);
        ((Spinner) create.findViewById(R.id.country_code)).setSelection(create.countryInfo.size() - 1);
        click(create, R.id.btn_create_account);
        waitUntil(create::isFinishing);

        assertTrue(Utilities.isLoggedIn(context));
        assertEquals("+" + "358", PreferenceManager.getDefaultSharedPreferences(context).getString(Utilities.USER_COUNTRY_CODE, ""));
        // A new account starts with two stored payment options.
        assertEquals(2, new LocalDatabase(context).getPaymentoptions().size());
        Intent next = nextStarted(create);
        assertEquals(AddCardsActivity.class.getName(), next.getComponent().getClassName());

        // Card entry is built from the intent the sign-up screen sent, so it knows it is in the
        // sign-up flow. After adding a card it moves on to VehicleRegistration and finishes.
        AddCardsActivity cards = Robolectric.buildActivity(AddCardsActivity.class, next).setup().get();
        type(cards, R.id.card_number, "4111 1111 1111 1111");
        click(cards, R.id.btn_add_card);
        // No card type is chosen here, so the stored type is the spinner's default, "visa".
        assertEquals("visa", new LocalDatabase(context).getCarddatas().get(0).getType());
        assertEquals(VehicleRegistration.class.getName(), nextStarted(cards).getComponent().getClassName());
        assertTrue(cards.isFinishing());
    }

    @Test
    public void passwordsThatDifferAreMarkedAndNothingIsSent() {
        CreateAccount create = fill("secret1", "secret2");
        click(create, R.id.btn_create_account);
        // A null progressDialog shows the mismatch was caught before any request began.
        assertEquals(create.getString(R.string.wrong_password), create.code.getError());
        assertNull(create.progressDialog);

        // The error is cleared so that the second round tests only the empty phone number.
        create.code.setError(null);
        type(create, R.id.confirm_code, "secret1");
        type(create, R.id.phone, "");
        click(create, R.id.btn_create_account);
        assertEquals(R.drawable.edit_text_error, shadowOf(create.phone.getBackground()).getCreatedFromResId());
        assertNull(create.progressDialog);
    }
}
