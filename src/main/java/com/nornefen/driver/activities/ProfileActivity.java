/*
 * Shows the signed-in driver's saved profile, lets them take a new photo, and sends the edited
 * names, phone and photo to the profile update service. onCreate binds the views, fills them from
 * the default SharedPreferences, wires the two buttons and registers a receiver for the broadcast
 * that carries the update result. The proceed button runs validateField and a connectivity check,
 * then updateProfile shows a blocking progress dialog and uploads on a background thread. The
 * dialog is closed only by broadcastReceiver when the result arrives. The photo returned to
 * onActivityResult is kept in the static URI_DRIVER_PHOTO, which updateProfile reads when building
 * the upload.
 */
package com.nornefen.driver.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.reusables.HttpProfileUpload;
import com.nornefen.driver.reusables.Utilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.desmond.squarecamera.CameraActivity;
import com.getafrocab.nornefen.driver.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ProfileActivity extends AppCompatActivity {


    Context context;
    SharedPreferences sharedPreferences;

    @InjectView(R.id.driver_photo)
    ImageView driver_photo;
    @InjectView(R.id.first_name)
    TextView first_name;
    @InjectView(R.id.last_name)
    TextView last_name;
    @InjectView(R.id.phone)
    TextView phone;
    @InjectView(R.id.email)
    TextView email;
    @InjectView(R.id.referral_code)
    TextView referral_code;

    @InjectView(R.id.add_photo)
    FloatingActionButton add_photo;
    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.btn_proceed)
    Button btn_proceed;

    ProgressDialog progressDialog;

    /**
     * Request code for the pending photo request. It is static, so every instance of this activity
     * shares it.
     */
    public static int SELECTED_PHOTO_TYPE = 0;
    /**
     * Uri of the newly taken driver photo. It stays null until onActivityResult stores one, and
     * updateProfile then uploads with no photo.
     */
    public static Uri URI_DRIVER_PHOTO = null;

    /**
     * Request code sent to the camera activity and matched again in onActivityResult.
     */
    public static final int SELECT_DRIVER_PHOTO = 1;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.inject(this);
        context = this;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);

            // Get a support ActionBar corresponding to this toolbar
            getSupportActionBar().setTitle("Profile");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        displaySavedData();
        setClickEvents();
        // Only senders holding Utilities.BROADCAST_PERMISSION can deliver to this receiver, and
        // the null handler makes onReceive run on the main thread. The matching unregisterReceiver
        // is in onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter("com.getafrocab.nornefen.driver_UPDATING_PROFILE"), Utilities.BROADCAST_PERMISSION, null);
    }

    private void setClickEvents() {

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload starts only when both names pass validation and the device is online.
                // When offline, nothing happens and no dialog appears.
                if(validateField())
                {
                    if(Utilities.isOnline(context))
                    {
                        updateProfile();
                    }
                }
            }
        });

        add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This must be set before TakePhoto, which uses it as the request code that
                // onActivityResult switches on.
                SELECTED_PHOTO_TYPE = SELECT_DRIVER_PHOTO;
                TakePhoto();
            }
        });
    }

    private void TakePhoto() {
        Intent startCustomCameraIntent = new Intent(this, CameraActivity.class);
        startActivityForResult(startCustomCameraIntent, SELECTED_PHOTO_TYPE);
    }

    private void updateProfile() {
        // The last argument makes the dialog non-cancelable, so the user cannot dismiss it. It
        // stays up until the update broadcast reaches cancelDialog.
        progressDialog = ProgressDialog.show(context, null, getResources().getString(R.string.processing_request), false, false);
        final Handler handler = new Handler();

        // The file open and the network upload run on this worker thread so the UI thread is not
        // blocked.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String driver_photo_file_name = "";
                FileInputStream driverPhotoStream = null;
                // When no photo was taken, URI_DRIVER_PHOTO is null and getPath throws. The outer
                // catch swallows this, leaving an empty file name and a null stream, so the upload
                // still goes ahead without a photo.
                try {
                    File driver_photo_file = new File(URI_DRIVER_PHOTO.getPath());
                    driver_photo_file_name = driver_photo_file.getName();
                    try {
                        driverPhotoStream = new FileInputStream(driver_photo_file.getAbsolutePath());
                    } catch (FileNotFoundException e) {
                        Utilities.log("driverPhotoStream", e.toString());
                    }
                }catch(Exception e){}

                // Only last name, first name, phone and the photo file name are sent; the email
                // and referral code are shown on screen but not submitted.
                HttpProfileUpload httpFileUpload = new HttpProfileUpload(context, "https://api.example/DriverServiceApi/updateProfile", last_name.getText().toString(), first_name.getText().toString(), phone.getText().toString(), driver_photo_file_name);
                httpFileUpload.Send_Now(driverPhotoStream);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        thread.start();
    }

    private void displaySavedData() {
        // Each missing preference key falls back to an empty string, except the referral code,
        // which falls back to a hint telling the user to sign in again.
        last_name.setText(sharedPreferences.getString(Utilities.USER_LAST_NAME, ""));
        first_name.setText(sharedPreferences.getString(Utilities.USER_FIRST_NAME, ""));
        phone.setText(sharedPreferences.getString(Utilities.USER_PHONE, ""));
        email.setText(sharedPreferences.getString(Utilities.USER_EMAIL, ""));
        referral_code.setText(sharedPreferences.getString(Utilities.USER_REFERRAL_CODE, "- Please log out and in again to see code -"));

        // Glide loads the saved avatar URL as a centre-cropped bitmap and shows R.drawable.avatar
        // until it arrives. setResource is overridden so the image is drawn as a circle instead of
        // a square.
        Glide.with(context)
                .load(sharedPreferences.getString(Utilities.USER_AVATAR, ""))
                .asBitmap()
                .placeholder(R.drawable.avatar)
                .centerCrop()
                .into(new BitmapImageViewTarget(driver_photo) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        driver_photo.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }


    @Override
    protected void onActivityResult(final int requestCode, int resultcode, Intent imagereturnintent)
    {
        // Results other than RESULT_OK, such as a cancelled camera, are ignored, leaving the
        // previous photo and URI in place. super.onActivityResult is also reached only on this
        // branch.
        if (resultcode == RESULT_OK) {
            final Uri photoUri = imagereturnintent.getData();
            Utilities.log("photoUri", photoUri);

            switch (requestCode) {
                case SELECT_DRIVER_PHOTO:

                    // The URI is stored before the preview loads, so a later proceed uploads this
                    // photo even while Glide is still decoding it.
                    URI_DRIVER_PHOTO = photoUri;
                    Glide.with(context)
                            .load(photoUri)
                            .asBitmap()
                            .centerCrop()
                            .into(new BitmapImageViewTarget(driver_photo) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    driver_photo.setImageDrawable(circularBitmapDrawable);
                                }
                            });

                    break;
            }
            super.onActivityResult(requestCode, resultcode, imagereturnintent);
        }
    }


    /**
     * Checks the last name first and the first name only if the last name passes; each needs at
     * least two characters. Only the first failing field gets the error background. Example: last
     * name "Li" passes (length 2), first name "A" fails (length 1), so first_name is marked and
     * the method returns false.
     */
    private boolean validateField() {
        boolean return_status = false;
        if(TextUtils.isEmpty(last_name.getText().toString()) || last_name.getText().toString().length()<2)
        {
            last_name.setBackgroundResource(R.drawable.edit_text_error);
        }
        else
        {
            last_name.setBackgroundResource(R.drawable.edit_text_normal);
            if(TextUtils.isEmpty(first_name.getText().toString()) || first_name.getText().toString().length()<2)
            {
                first_name.setBackgroundResource(R.drawable.edit_text_error);
            }
            else
            {
                first_name.setBackgroundResource(R.drawable.edit_text_normal);
                return_status = true;
            }
        }
        return return_status;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in onCreate.
        unregisterReceiver(broadcastReceiver);
    }
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is expected to carry a boolean "status" and a string "message". A
            // missing status reads as false, so the message is shown as a failure alert.
            boolean status = intent.getExtras().getBoolean("status");
            String message = intent.getExtras().getString("message");
            cancelDialog();
            if(status) {
                Utilities.showAlert(context, message, true);
            }
            else
            {
                Utilities.showAlert(context, message, false);
            }
        }
    };

    /**
     * Any exception is swallowed, including a null progressDialog when a broadcast arrives before
     * updateProfile has run.
     */
    private void cancelDialog() {
        try
        {
            if(progressDialog.isShowing())
                progressDialog.cancel();
        }catch(Exception e){}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
