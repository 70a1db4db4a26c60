/*
 * Checks the permission gate behind the splash screen's two buttons. Pressing either button first
 * requests permissions, the first being coarse location, and the result callback decides whether
 * the chosen screen opens or an insufficient-permissions alert appears. The first test grants all
 * but the last permission and expects sign-in to open; after that, create-account opens with no
 * further request. The second test feeds an empty result and then one with the first two denied,
 * and expects no screen each time.
 */
package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.nornefen.driver.AppTest;
import com.getafrocab.nornefen.driver.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenTest extends AppTest {

    @Test
    public void grantingPermissionsGoesOnToSignInThenCreateAccountOpensDirectly() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        click(splash, R.id.btn_login);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[0]);
        // Robolectric records the permission request as a started activity with this action, so it
        // is taken off the queue before the next screen is checked.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted(splash).getAction());

        // A new int array holds zeros, which equals PERMISSION_GRANTED, so every entry but the
        // last counts as granted.
        int[] granted = new int[asked.length];
        granted[asked.length - 1] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(1607, asked, granted);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // No second permission request is expected here, because the next started intent is the
        // create-account screen itself.
        click(splash, R.id.btn_create_account);
        assertEquals(CreateAccount.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void anInterruptedRequestOrTwoRefusedPermissionsAreNotEnough() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        click(splash, R.id.btn_create_account);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] grants = new int[asked.length];
        Arrays.fill(grants, 0, 2, PackageManager.PERMISSION_DENIED);
        // Discards the recorded permission-request intent, so the null checks below see only
        // screens the callbacks might start.
        nextStarted(splash);
        // An empty result, as when the request is interrupted, must be treated as not granted and
        // raise the alert.
        splash.onRequestPermissionsResult(1607, new String[0], new int[0]);
        assertNull(nextStarted(splash));
        assertEquals(splash.getString(R.string.insufficient_permissions), alert());
        splash.onRequestPermissionsResult(1607, asked, grants);
        assertNull(nextStarted(splash));
        assertEquals(splash.getString(R.string.insufficient_permissions), alert());
    }
}
