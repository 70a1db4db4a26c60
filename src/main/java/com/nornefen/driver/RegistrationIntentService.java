/*
 * Fetches this install's instance-ID token for push messages and stores it in default shared
 * preferences under Utilities.DEVICE_TOKEN, along with a sent-token flag set to true. Any failure
 * is logged, and only the flag is set to false.
 */
package com.nornefen.driver;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nornefen.driver.reusables.Utilities;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Gets this install's push token and keeps it where every request sends it.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // getToken blocks on the network, which is allowed here because IntentService runs
            // onHandleIntent on a worker thread.
            String token = InstanceID.getInstance(this).getToken(getPackageName(), GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            sharedPreferences.edit().putString(Utilities.DEVICE_TOKEN, token)
                    .putBoolean("com.getafrocab.nornefen.driver_SENT_TOKEN_TO_SERVER", true).commit();
        } catch (Exception e) {
            Utilities.log("RegistrationIntentService", e.toString());
            // A token stored by an earlier run is left as it was; only the flag changes.
            sharedPreferences.edit().putBoolean("com.getafrocab.nornefen.driver_SENT_TOKEN_TO_SERVER", false).commit();
        }
    }
}
