/*
 * Checks that starting the registration service once stores a non-empty push token in the default
 * preferences. It also checks that the same token then appears under "device_token" in the map
 * that Utilities.getDatas builds.
 */
package com.nornefen.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nornefen.driver.reusables.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegistrationIntentServiceTest extends AppTest {

    @Test
    public void thePushTokenIsKeptAndSentWithLaterCalls() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Robolectric.buildService(RegistrationIntentService.class).create().startCommand(0, 1);
        // The sent-to-server flag is polled first because the token is only expected once the
        // service has set that flag; reading earlier could return the empty default.
        waitUntil(() -> prefs.getBoolean("com.getafrocab.nornefen.driver_SENT_TOKEN_TO_SERVER", false));

        String token = prefs.getString(Utilities.DEVICE_TOKEN, "");
        assertFalse(token.isEmpty());
        assertEquals(token, Utilities.getDatas(context).get("device_token"));
    }
}
