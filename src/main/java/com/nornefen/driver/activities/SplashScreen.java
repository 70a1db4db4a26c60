/*
 * Offers a choice between login and account creation and, on Android 6.0 and later, requests a
 * fixed set of runtime permissions before opening either screen. Each click records the choice in
 * loginClicked. While permissions are pending, requestPermissions asks for them, and
 * onRequestPermissionsResult uses that flag to open LoginActivity or CreateAccount. An accepted
 * result is stored in default shared preferences under all_request_granted, so later clicks open
 * the screen directly.
 */
package com.nornefen.driver.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.reusables.LoadFonts;
import com.nornefen.driver.reusables.Utilities;
import com.getafrocab.nornefen.driver.R;

public class SplashScreen extends Activity {

    @InjectView(R.id.btn_login) Button btn_login;
    @InjectView(R.id.btn_create_account) Button btn_create_account;

    Context context;

    /**
     * This request code is sent with the permission request, but onRequestPermissionsResult does
     * not compare it, so any permission result is handled as this one.
     */
    final int RC_PERMISSION_REQUEST = 1607;
    SharedPreferences sharedPreferences;
    boolean permissionsGranted = false;
    /**
     * Each button sets this before any permission request, and the result handler reads it to
     * decide which screen follows.
     */
    boolean loginClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        context = this;
        ButterKnife.inject(this);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        btn_login.setTypeface(LoadFonts.mregular(context));
        btn_create_account.setTypeface(LoadFonts.mregular(context));

        setClickEvents();
    }

    /**
     * Sets the click listeners of the login and create account buttons
     */
    private void setClickEvents() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginClicked = true;
                // LOLLIPOP_MR1 is API 22, so only API 23 and later, where runtime permissions
                // exist, go through the check. Older versions open the screen at once.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    //check if permission has been granted already
                    if (!sharedPreferences.getBoolean("all_request_granted", false)) {
                        requestPermissions();
                    }
                    else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }
                }
                else{
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        btn_create_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginClicked = false;
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
                    //check if permission has been granted already
                    if(!sharedPreferences.getBoolean("all_request_granted", false)) {
                        requestPermissions();
                    }
                    else{
                        Intent intent = new Intent(context, CreateAccount.class);
                        startActivity(intent);
                    }
                }
                else{
                    Intent intent = new Intent(context, CreateAccount.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Requests the runtime permissions the app needs
     */
    private void requestPermissions() {
        // All eight permissions are requested in one call, and the system answers asynchronously
        // through onRequestPermissionsResult.
        ActivityCompat.requestPermissions(SplashScreen.this,
                new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.SYSTEM_ALERT_WINDOW
                },
                RC_PERMISSION_REQUEST);
    }

    /**
     * Handles the result of the requested permissions; one denied permission is tolerated
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Utilities.log("Permissions",grantResults);
        // Counts granted entries by position, pairing each grantResults entry with the permission
        // at the same index.
        int grantedCount = 0;
        for(int c = 0; c < permissions.length; c++){
            if(grantResults[c] == PackageManager.PERMISSION_GRANTED){
                grantedCount++;
            }
        }

        Utilities.log("PermissionCount", permissions.length+" - "+grantedCount);

        // An empty result, which the system returns when the request is interrupted, counts as a
        // refusal. Otherwise at most one denial is allowed: of eight permissions, seven granted
        // passes and six fails.
        if(grantResults.length == 0 || grantedCount < permissions.length-1){
            Utilities.showAlert(context, getString(R.string.insufficient_permissions), false);
        }
        else{
            permissionsGranted = true;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // commit writes the flag synchronously, before the next screen starts.
            editor.putBoolean("all_request_granted", true);
            editor.commit();
            // loginClicked holds the last button pressed, so the result opens the screen for that
            // button.
            if(loginClicked){
                proceedToLogin();
            }
            else{
                proceedToCreateAccount();
            }
        }

    }

    private void proceedToLogin(){
        Intent intent = new Intent(context, LoginActivity.class);
        startActivity(intent);
    }

    private void proceedToCreateAccount(){
        Intent intent = new Intent(context, CreateAccount.class);
        startActivity(intent);
    }
}
