package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.Backend;
import com.nornefen.driver.reusables.Utilities;
import com.nornefen.driver.services.ServerPollingService;
import com.google.android.gms.maps.model.LatLng;
import com.getafrocab.nornefen.driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Test
    public void theMapScreenShowsTheDriverGoesOnlineAndOfflineAndLogsOut() throws Exception {
        Backend.Driver driver = Backend.register();
        driver.addVehicle("KJA-202");
        driver.call("setAvailability", "available", "1");
        signIn(driver);
        gpsFix(6.5, 3.4);

        MainActivityDoubleImplementation main = Robolectric.buildActivity(MainActivityDoubleImplementation.class).setup().get();
        assertNotNull(main.me);
        assertTrue(main.points.contains(new LatLng(6.5, 3.4)));
        assertEquals("0.00", ((TextView) main.findViewById(R.id.balance)).getText().toString());
        assertEquals(main.getString(R.string.online), main.onlineStatusText.getText().toString());
        assertTrue(startedServices().contains(ServerPollingService.class.getName()));

        main.available.setChecked(false);
        waitUntil(() -> "0".equals(prefs().getString(Utilities.USER_AVAILABILITY, "")));
        assertEquals(main.getString(R.string.offline), main.onlineStatusText.getText().toString());
        main.available.setChecked(true);
        waitUntil(() -> "1".equals(prefs().getString(Utilities.USER_AVAILABILITY, "")));

        main.navigationView.getMenu().performIdentifierAction(main.PROFILE, 0);
        assertEquals(ProfileActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        main.navigationView.getMenu().performIdentifierAction(main.LOGOUT, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(Utilities.isLoggedIn(context));
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDriverWithoutAVehicleIsSentToAddOne() throws Exception {
        signIn(Backend.register());
        MainActivityDoubleImplementation main = Robolectric.buildActivity(MainActivityDoubleImplementation.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.no_vehicle), ((TextView) dialog.findViewById(R.id.sub_ttile)).getText().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(VehicleActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theOtherMainScreenStartsToo() throws Exception {
        Backend.Driver driver = Backend.register();
        driver.addVehicle("KJA-303");
        driver.call("setAvailability", "available", "1");
        signIn(driver);
        gpsFix(6.6, 3.5);
        MainActivityNewImplementation main = Robolectric.buildActivity(MainActivityNewImplementation.class).setup().get();
        assertNotNull(main.me);
        assertEquals(main.getString(R.string.online), main.onlineStatusText.getText().toString());
        assertNull(alert());
    }
}
