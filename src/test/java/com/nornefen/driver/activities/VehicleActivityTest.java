/*
 * Covers the vehicle list and the vehicle registration form. A new driver sees the empty view and
 * opens registration from the menu with a back flag. The test waits for the base-data spinners,
 * answers the three photo requests with small JPEGs, fills the licence and plate numbers and
 * submits; the new plate is then read back from the local database. Other tests check that a
 * missing vehicle photo stops the form before any progress dialog, and that a stale token makes
 * the form ask for base data twice before showing the session alert.
 */
package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.Backend;
import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.reusables.Utilities;
import com.getafrocab.nornefen.driver.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // the chosen photos are decoded into ImageViews
public class VehicleActivityTest extends AppTest {

    @Test
    public void aDriverWithoutVehiclesAddsOneWithThreePhotos() throws Exception {
        signIn(Backend.register());
        VehicleActivity vehicles = Robolectric.buildActivity(VehicleActivity.class).setup().get();
        assertEquals(View.VISIBLE, vehicles.empty.getVisibility());
        shadowOf(vehicles).clickMenuItem(R.id.add_vehicle);
        Intent add = nextStarted(vehicles);
        assertTrue(add.getBooleanExtra("back", false));

        VehicleRegistration registration = Robolectric.buildActivity(VehicleRegistration.class, add).setup().get();
        // The spinner adapters are filled from fetched base data, so the wait covers both the
        // adapter being set and its count; the other two spinners are read only after this.
        waitUntil(() -> registration.car_type.getAdapter() != null && registration.car_type.getAdapter().getCount() == 3);
        assertEquals(8, registration.manufacturer.getAdapter().getCount());
        assertEquals(21, registration.year.getAdapter().getCount());
        // Each photo has its own request code, and the helper asserts that the button started its
        // request with that code.
        photo(registration, R.id.select_vehicle, VehicleRegistration.SELECT_VEHICLE_PHOTO);
        photo(registration, R.id.select_licence, VehicleRegistration.SELECT_DRIVER_LICENCE);
        photo(registration, R.id.add_photo, VehicleRegistration.SELECT_DRIVER_PHOTO);
        type(registration, R.id.drivers_license_number, "LAG-12345");
        type(registration, R.id.vehicle_plate_number, "KJA-202");
        click(registration, R.id.btn_proceed);
        // The registration screen finishing is the signal that the submit has completed.
        waitUntil(registration::isFinishing);

        // The plate is read from the local database, so the new vehicle must have been stored
        // locally and not only sent.
        assertEquals("KJA-202", new LocalDatabase(context).getVehicles().get(0).getLicence_plate());
    }

    @Test
    public void withoutAVehiclePhotoNothingIsSent() throws Exception {
        signIn(Backend.register());
        VehicleRegistration registration = Robolectric.buildActivity(VehicleRegistration.class).setup().get();
        type(registration, R.id.drivers_license_number, "LAG-12345");
        type(registration, R.id.vehicle_plate_number, "KJA-202");
        // No photo was chosen, so the click should stop at the photo check with a toast and never
        // create a progress dialog.
        click(registration, R.id.btn_proceed);
        assertEquals(registration.getString(R.string.missing_vehicle_photo), ShadowToast.getTextOfLatestToast());
        assertNull(registration.progressDialog);
    }

    @Test
    public void refusedBaseDataIsAskedForOnceMoreThenShown() {
        // A token the server refuses is stored first; commit writes it synchronously, so the
        // activity reads it when created.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Utilities.USER_TOKEN, "stale-token").commit();
        Robolectric.buildActivity(VehicleRegistration.class).setup();
        waitUntil(() -> alert() != null);
        // After the alert the test waits a further half second, so that any later request would be
        // recorded before counting.
        long settle = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settle);
        int asked = 0;
        // The recorded list is copied before iterating, so requests still being added cannot
        // disturb the loop.
        for (Uri request : new ArrayList<>(sent)) {
            asked += "getVehicleBaseData".equals(request.getLastPathSegment()) ? 1 : 0;
        }
        // Two requests means one first try plus exactly one repeat after the refusal.
        assertEquals(2, asked);
        assertEquals("Invalid or expired session, please log in again", alert());
    }

    /** Clicks a photo button and answers the camera with a small JPEG, as the camera would. */
    private void photo(VehicleRegistration registration, int button, int requestCode) throws Exception {
        click(registration, button);
        ShadowActivity.IntentForResult camera = shadowOf(registration).getNextStartedActivityForResult();
        assertEquals(requestCode, camera.requestCode);
        // Putting the request code in the file name keeps the three photos in separate files.
        File file = new File(context.getFilesDir(), "photo" + requestCode + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The reply is matched to the started intent, so the activity receives it under the same
        // request code.
        shadowOf(registration).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
