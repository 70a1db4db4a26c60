/*
 * Covers social sign-in. From the login screen, one provider button opens the social form with
 * that login type. Filling in a phone number and birth date there and proceeding signs the driver
 * in, stores the phone, saves the date on the server and opens vehicle registration. From account
 * creation, the other provider needs an account on the device and shows a toast without one; with
 * an account it passes a non-empty access token. The last test shows the form refusing an empty
 * phone and one containing a non-digit.
 */
package com.nornefen.driver.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Spinner;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.Backend;
import com.nornefen.driver.activities.CreateAccount;
import com.nornefen.driver.activities.LoginActivity;
import com.nornefen.driver.activities.SocialLogin;
import com.nornefen.driver.activities.VehicleRegistration;
import com.nornefen.driver.reusables.Utilities;
import com.getafrocab.nornefen.driver.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AuthenticateLoginTest extends AppTest {

    @Test
    public void facebookSignInAsksForThePhoneThenOpensVehicleRegistration() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.facebook);
        // The social screen is started asynchronously, so the test peeks at the queue until an
        // intent is there before taking it.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent social = nextStarted(login);
        assertEquals(SocialLogin.class.getName(), social.getComponent().getClassName());
        assertEquals("facebook", social.getStringExtra("login_type"));

        SocialLogin proceed = Robolectric.buildActivity(SocialLogin.class, social).setup().get();
        type(proceed, R.id.phone, "8035550000");
        ((Spinner) proceed.findViewById(R.id.month)).setSelection(10);
        ((Spinner) proceed.findViewById(R.id.day)).setSelection(22);
        // The year is left at whatever the spinner shows by default and is read back here to build
        // the expected date.
        String year = (String) ((Spinner) proceed.findViewById(R.id.year)).getSelectedItem();
        click(proceed, R.id.btn_social_login_proceed);
        waitUntil(proceed::isFinishing);
        assertEquals(VehicleRegistration.class.getName(), nextStarted(proceed).getComponent().getClassName());
        assertTrue(Utilities.isLoggedIn(context));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals("8035550000", prefs.getString(Utilities.USER_PHONE, ""));
        // The availability call is used to read back the driver record, whose date_of_birth shows
        // what the form sent.
        JSONObject held = Backend.post("/DriverServiceApi/setAvailability", "driver_id", prefs.getString(Utilities.USER_ID, ""),
                "token", prefs.getString(Utilities.USER_TOKEN, ""), "available", "9").getJSONObject("Driver");
        // Month position 10 and day position 22 become month 11 and day 23, so both spinners list
        // their first value, 1, at position zero.
        assertEquals(year + "-11-23", held.getString("date_of_birth"));
    }

    @Test
    public void googleSignInUsesTheDevicesAccountAndNeedsOne() {
        CreateAccount create = Robolectric.buildActivity(CreateAccount.class).setup().get();
        click(create, R.id.google);
        // With no account on the device, the button shows a toast instead of starting anything.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Add a Google account to this device first", ShadowToast.getTextOfLatestToast());

        // Robolectric's account manager shadow adds a device account of the type the button looks
        // for.
        shadowOf(AccountManager.get(context)).addAccount(new Account("ada@gmail.com", "com.google"));
        click(create, R.id.google);
        waitUntil(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent social = nextStarted(create);
        assertEquals("google", social.getStringExtra("login_type"));
        // The token only has to be non-empty; the test does not fix its value.
        assertNotEquals("", social.getStringExtra("access_token"));
    }

    @Test
    public void socialSignInNeedsADigitsOnlyPhone() {
        SocialLogin proceed = Robolectric.buildActivity(SocialLogin.class,
                new Intent(context, SocialLogin.class).putExtra("login_type", "google").putExtra("access_token", "t")).setup().get();
        // An empty phone gives the invalid-phone toast.
        click(proceed, R.id.btn_social_login_proceed);
        assertEquals(proceed.getString(R.string.invalid_phone), ShadowToast.getTextOfLatestToast());
        // The hyphen makes the number break the digits-only rule.
        type(proceed, R.id.phone, "803-555");
        click(proceed, R.id.btn_social_login_proceed);
        assertEquals(R.drawable.edit_text_error, shadowOf(proceed.findViewById(R.id.phone).getBackground()).getCreatedFromResId());
        // The second failure marks the field but shows no new toast, so only one toast is counted
        // in all.
        assertTrue(ShadowToast.shownToastCount() == 1);
    }
}
