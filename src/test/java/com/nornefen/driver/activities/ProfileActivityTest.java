/*
 * Drives the profile screen under Robolectric for a newly registered driver. The first test checks
 * that the name and email fields are filled from the signed-in account. It then changes the first
 * name, answers the photo request with a small JPEG file and submits, and finally checks the
 * confirmation toast and the stored first name and avatar preferences. The second test types a
 * one-letter last name and expects the field to be marked with no progress dialog created.
 */
package com.nornefen.driver.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.nornefen.driver.AppTest;
import com.nornefen.driver.Backend;
import com.nornefen.driver.reusables.Utilities;
import com.getafrocab.nornefen.driver.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileActivityTest extends AppTest {

    @Test
    public void aNewFirstNameAndPhotoAreSavedAndStored() throws Exception {
        Backend.Driver driver = Backend.register();
        signIn(driver);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Ada", profile.first_name.getText().toString());
        assertEquals("Obi", profile.last_name.getText().toString());
        assertEquals(driver.email, profile.email.getText().toString());

        // Only the first name changes; the last name keeps its loaded value, so the form's checks
        // must pass for the upload to go ahead.
        type(profile, R.id.first_name, "Adaeze");
        click(profile, R.id.add_photo);
        // The photo button is expected to start an activity for result; its intent is kept so that
        // receiveResult routes the reply to that same request.
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        File photo = new File(context.getFilesDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 bitmap compressed at quality 90 gives a real, decodable JPEG file without
            // needing any asset.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Clearing earlier toasts lets the wait below end only on a toast raised after this click.
        ShadowToast.reset();
        click(profile, R.id.btn_proceed);
        // The upload answers by a broadcast; under Robolectric its receiver gets the ContextImpl, not the
        // activity, so Utilities.showAlert shows its message as a toast instead of an alert.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals("Adaeze", prefs.getString(Utilities.USER_FIRST_NAME, ""));
        // The avatar is only checked to be non-empty, since the test does not fix its exact
        // content.
        assertFalse(prefs.getString(Utilities.USER_AVATAR, "").isEmpty());
    }

    @Test
    public void aOneLetterLastNameIsMarkedAndNothingIsSent() throws Exception {
        signIn(Backend.register());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        type(profile, R.id.last_name, "O");
        click(profile, R.id.btn_proceed);
        // The error drawable on the field background is how the failed check shows; a null
        // progressDialog shows that no request was started.
        assertEquals(R.drawable.edit_text_error, shadowOf(profile.last_name.getBackground()).getCreatedFromResId());
        assertNull(profile.progressDialog);
    }
}
