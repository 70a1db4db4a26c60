/*
 * Reports the driver's GPS position to the server and re-arms a repeating alarm to AlarmReceiver
 * each time the service is started while logged in; when logged out, it stops itself. On start it
 * registers gpsReceiver, reads a fix from TheGPSTracker and sends it if one is available. It
 * stores a sync interval of 90 s with a fix or 60 s without one, and updateAlarmManager reads that
 * interval back. The server's reply can update the wallet balance, restart push registration, or
 * stop the service. gpsReceiver sends another update whenever the app broadcasts that a location
 * was retrieved.
 */
package com.nornefen.driver.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import com.nornefen.driver.RegistrationIntentService;
import com.nornefen.driver.activities.AppController;
import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.receivers.AlarmReceiver;
import com.nornefen.driver.reusables.TheGPSTracker;
import com.nornefen.driver.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncDriverLocationToServer extends Service {
    Context context;
    LocalDatabase localDatabase;
    SharedPreferences sharedPreferences;
    String trip_id = "";
    TheGPSTracker gpsTracker;
    /**
     * Static default of 15 s. updateAlarmManager overwrites it before each use.
     */
    private static int PERIOD = 15*1000;
    String update_interval = "";
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // sharedPreferences must be set here, because the request callbacks and updateAlarmManager
        // both read it.
        context = getBaseContext();
        localDatabase = new LocalDatabase(context);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (Utilities.isLoggedIn(context)){


            Utilities.log("SyncDriverLocationToServer", "Started now "+ Utilities.getToday());

            // Only senders holding BROADCAST_PERMISSION can reach gpsReceiver through this action.
            registerReceiver(gpsReceiver, new IntentFilter("com.getafrocab.nornefen.driver_MAIN_RECEIVER"), Utilities.BROADCAST_PERMISSION, null);

            // NO_REQUIREMENT means no accuracy or power constraint is placed on the provider.
            gpsTracker = new TheGPSTracker(context, Criteria.NO_REQUIREMENT);
            if (gpsTracker.locationAvailable())
            {
                sendDataToServer(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                Utilities.log("SyncDriverLocationToServer", "location acquired");
                // This is written before updateAlarmManager, so the alarm below uses 90 s. The
                // no-fix branch gives 60 s instead.
                alterInterval(90);

            }else {
                alterInterval(60);
                Utilities.log("SyncDriverLocationToServer", "Unable to acquire location");
            }

            updateAlarmManager();


        }else{
            // When logged out, no alarm is armed by this start.
            stopSelf();
        }
        return Service.START_STICKY;
    }


    /**
     * commit writes the value synchronously before returning.
     */
    private void alterInterval(int interval) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("com.getafrocab.nornefen.driver_DRIVER_SYNC_INTERVAL",  interval);
        editor.commit();
    }

    public void sendDataToServer(final double latitude, final double longitude){

        String url = "https://api.ridehail.example/DriverServiceApi/updateLocation";

        StringRequest strReq = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utilities.log("SyncDriverLocationToServer", response);
                try {
                    JSONObject baseObject = new JSONObject(response);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // "00" marks a missing balance. Example: an absent field gives "00" and
                    // nothing is saved; "15.00" is saved. A balance sent as exactly "00" is not
                    // saved either.
                    String balance = baseObject.optString("wallet_balance", "00");

                    if (! balance.equals("00")){
                        editor.putString(Utilities.USER_WALLET_BALANCE, balance);
                        editor.apply();
                    }

                    // If the server reports the push token as expired, RegistrationIntentService
                    // is started to register again.
                    boolean gcm_expired = baseObject.optBoolean("gcm_expired", false);
                    Utilities.log("GCMStatus", gcm_expired);
                    if (gcm_expired){
                        Intent intent = new Intent(context, RegistrationIntentService.class);
                        Utilities.log("GCMStatus", "It is expired. Starting intent for registration");
                        startService(intent);
                    }else{
                        Utilities.log("GCMStatus", "Still valid");
                    }

                    // A missing "status" throws and is caught below, which leaves the service
                    // running. When status is true, stopSelf ends this run, but the alarm already
                    // armed in onStartCommand remains.
                    boolean status = baseObject.getBoolean("status");

                    if (status){

                        stopSelf();

                    }else{
                        // The server's message is shown as an alert using the service context.
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }
                } catch (JSONException e) {

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Service Send data to server", "Error: login " + error.getMessage());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                // An empty string is sent when no trip id is stored.
                String trip_id = sharedPreferences.getString("com.getafrocab.nornefen.driver_IN_TRIP_ID", "");
                String availability = sharedPreferences.getString(Utilities.USER_AVAILABILITY, "0");

                Utilities.log("trip_id", "devlog:"+ sharedPreferences.getString("com.getafrocab.nornefen.driver_IN_TRIP_ID", "0"));
                Utilities.log("gps_lat", String.valueOf(latitude));
                Utilities.log("gps_lon", String.valueOf(longitude));
                Utilities.log("availability", availability);

                params.put("trip_id", trip_id);
                params.put("gps_lat", String.valueOf(latitude));
                params.put("gps_lon", String.valueOf(longitude));
                return params;
            }

        };


        // no retries
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // No retries: one attempt with the default timeout per location update.
        AppController.getInstance().addToRequestQueue(strReq, "updateLocation");

    }

    private BroadcastReceiver gpsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "gps_location_retrieved" triggers a send. Other types on this action, such as
            // this service's own "update_driver_marker" broadcast, are ignored.
            String type = intent.getExtras().getString("type");
            if (type.equals("gps_location_retrieved")){
                sendDataToServer(gpsTracker.getLatitude(), gpsTracker.getLongitude());
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // unregisterReceiver throws if the receiver was never registered, for example after
            // the logged-out path. The exception is caught here.
            unregisterReceiver(gpsReceiver);
        }catch (Exception ex){

        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void updateAlarmManager() {

        // This falls back to 90 s if alterInterval has never written a value.
        int INTERVAL_IF_NOT_ON_TRIP = sharedPreferences.getInt("com.getafrocab.nornefen.driver_DRIVER_SYNC_INTERVAL", 90);
        boolean driver_in_trip_to_rider = sharedPreferences.getBoolean("com.getafrocab.nornefen.driver_DRIVER_IN_TRIP_TO_RIDER", false);

        // Heading to a rider: 5000 ms. Otherwise the stored seconds are multiplied by 1000, e.g.
        // 90 gives 90000 ms and 60 gives 60000 ms.
        if (driver_in_trip_to_rider){
            PERIOD = 5*1000;
        }else{
            PERIOD = INTERVAL_IF_NOT_ON_TRIP *1000;
        }


        Intent intent = new Intent("com.getafrocab.nornefen.driver_MAIN_RECEIVER");
        intent.putExtra("type", "update_driver_marker");
        intent.setPackage(getPackageName());
        // Asks in-app receivers holding BROADCAST_PERMISSION to refresh the driver's map marker.
        sendBroadcast(intent, Utilities.BROADCAST_PERMISSION);


        Utilities.log("SyncDriverLocationToServer", PERIOD +" milli");
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(this, AlarmReceiver.class);
        // A fixed request code of 0 with FLAG_UPDATE_CURRENT makes each call replace the previous
        // repeating alarm, which takes on the new PERIOD.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + PERIOD, PERIOD, pi);
    }

}
