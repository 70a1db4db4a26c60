/*
 * Submits the forgotten-password form for a registered driver with a new password. It checks the
 * confirmation alert, then confirms that the backend accepts a login with the new password.
 */
package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.Backend;
import com.getafrocab.nornefen.driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPasswordTest extends AppTest {

    @Test
    public void aResetPasswordIsConfirmedAndThenSignsIn() throws Exception {
        Backend.Driver driver = Backend.register();
        ForgetPassword screen = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        type(screen, R.id.email, driver.email);
        type(screen, R.id.desired_password, "brandnew7");
        click(screen, R.id.btn_retrieve_password);
        waitUntil(() -> alert() != null);

        assertEquals("Your password has been changed. You can now log in", alert());
        // The login goes straight to the backend instead of through the app, so the check proves
        // that the server stored the password and not merely that the screen showed a message.
        assertTrue(Backend.post("/DriverServiceApi/login", "email", driver.email, "password", "brandnew7").getBoolean("success"));
    }
}
