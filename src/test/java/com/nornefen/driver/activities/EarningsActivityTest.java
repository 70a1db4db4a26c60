/*
 * Checks the earnings web page against the backend: a completed trip's fare appears in the HTML
 * the page loads. A session token the server does not know is shown to the driver as the server's
 * refusal message.
 */
package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.Backend;
import com.nornefen.driver.reusables.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EarningsActivityTest extends AppTest {

    @Test
    public void theEarningsPageShowsACompletedTripsFare() throws Exception {
        Backend.Driver driver = Backend.onlineDriver("KJA-404");
        driver.completeTrip();
        signIn(driver);

        EarningsActivity earnings = Robolectric.buildActivity(EarningsActivity.class).setup().get();
        // The page content arrives asynchronously, so the test waits until the WebView has been
        // given data before searching it.
        waitUntil(() -> shadowOf(earnings.webView).getLastLoadDataWithBaseURL() != null);
        // The fare is searched for as "1500.00", without the thousands separator used elsewhere,
        // so it must appear raw in the loaded HTML.
        assertTrue(shadowOf(earnings.webView).getLastLoadDataWithBaseURL().data.contains("1500.00"));
    }

    @Test
    public void aTokenTheServerDoesNotKnowShowsItsRefusal() {
        // Only the user token is set, with no sign-in, so the server's reply to an unknown token
        // is what reaches the alert.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Utilities.USER_TOKEN, "stale-token").commit();
        Robolectric.buildActivity(EarningsActivity.class).setup().get();
        waitUntil(() -> alert() != null);
        assertEquals("Invalid or expired session, please log in again", alert());
    }
}
