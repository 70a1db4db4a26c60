/*
 * Polls the server for new ride requests and keeps a repeating one-minute alarm aimed at
 * PollingReceiver, but only while the user is logged in. onStartCommand sets the context,
 * localDatabase and sharedPreferences fields, and the request's response listener relies on them.
 * When the driver is not marked as in a trip to a rider, each returned request whose trip_id is
 * not yet in the local old-trips table is handled in turn. It is saved, marked as seen, broadcast
 * inside the app and shown as a notification. Then the main screen is opened with the trip request
 * screen on top of it.
 */
package com.nornefen.driver.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import com.nornefen.driver.activities.AppController;
import com.nornefen.driver.activities.MainActivityDoubleImplementation;
import com.nornefen.driver.activities.TripRequestActivity;
import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.models.TripRequest;
import com.nornefen.driver.receivers.PollingReceiver;
import com.nornefen.driver.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerPollingService extends Service {


    Context context;
    LocalDatabase localDatabase;
    SharedPreferences sharedPreferences;
    /**
     * 1 * 60 * 1000 = 60000 ms, so the alarm fires once a minute.
     */
    private static int PERIOD = 1*60*1000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utilities.log("xcxcxc", "Polling started");
        // These fields must be set before getTripRequests, because its asynchronous listener reads
        // context and localDatabase.
        context = this;
        localDatabase = new LocalDatabase(context);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // When logged out, no request is sent and the alarm is not re-armed by this call.
        if (Utilities.isLoggedIn(context)) {
            Utilities.log("xcxcxc", "Polling started");
            getTripRequests();
            updateAlarmManager();
        }
        // The service is recreated after being killed. The intent is never read, so a restart
        // without one needs no handling here.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void getTripRequests(){

        String url = "https://api.ridehail.example/DriverServiceApi/getTripRequests";

        StringRequest strReq = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {

                Utilities.log("getTripRequests Size", response);

                try {
                    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);

                    // While this preference is true, the whole response is ignored and no request
                    // is shown to the driver.
                    boolean driver_in_trip_to_rider = p.getBoolean("com.getafrocab.nornefen.driver_DRIVER_IN_TRIP_TO_RIDER", false);


                    if (!driver_in_trip_to_rider){


                        // If the JSON is malformed or "trip_requests" is missing, a JSONException
                        // is thrown. The catch at the end then abandons any items not yet
                        // processed.
                        JSONObject baseObject = new JSONObject(response);
                        JSONArray jsonArray = baseObject.getJSONArray("trip_requests");
                        String notification = "";
                        String title = "";
                        Utilities.log("getTripRequests Size", jsonArray.length());
                        if (jsonArray.length() > 0){

                            for (int y = 0; y < jsonArray.length(); y++) {


                                JSONObject requestObject = jsonArray.getJSONObject(y);
                                JSONObject payLoad = requestObject.getJSONObject("TripRequest");

                                // A fresh list is made for each item, so saveTripRequest always
                                // gets just the one request.
                                ArrayList<TripRequest> tripRequests = new ArrayList<>();



                                // Deduplication step: a trip_id already recorded by saveOldTrip in
                                // an earlier poll is skipped. The same request arriving on the
                                // next poll therefore alerts the driver only once.
                                if (localDatabase.getOldtrips(payLoad.getString("trip_id")).size() == 0) {

                                    // getString throws JSONException for any missing field, which
                                    // stops the loop. Only expiry_date is optional and defaults to
                                    // "".
                                    tripRequests.add(
                                            new TripRequest(
                                                    payLoad.getString("trip_id"),
                                                    payLoad.getString("passenger_last_name"),
                                                    payLoad.getString("passenger_id"),
                                                    payLoad.getString("passenger_email"),
                                                    payLoad.getString("origin_address"),
                                                    payLoad.getString("origin_gps_lat"),
                                                    payLoad.getString("distance_to_travel"),
                                                    payLoad.getString("dest_address"),
                                                    payLoad.getString("payment_method"),
                                                    payLoad.getString("passenger_phone_number"),
                                                    payLoad.getString("id"),
                                                    payLoad.getString("dest_gps_lat"),
                                                    payLoad.getString("decided_fare"),
                                                    payLoad.getString("origin_gps_lon"),
                                                    payLoad.optString("expiry_date", ""),
                                                    payLoad.getString("passenger_first_name"),
                                                    payLoad.getString("dest_gps_lon"),
                                                    payLoad.getString("trip_status_id"),
                                                    payLoad.getString("request_date"),
                                                    payLoad.getString("ride_earning"),
                                                    payLoad.getString("trip_status_name"),
                                                    payLoad.getString("city_id")
                                            )
                                    );


                                    // Written to a static field in Utilities, so the last new
                                    // request in the response sets the value. When "time_to_live"
                                    // is absent, the value is 180.
                                    Utilities.expireTripsAfter = Integer.parseInt(payLoad.optString("time_to_live", "180"));

                                    // Example: decided_fare "12.50" and payment_method "Cash" give
                                    // "12.50 (Cash)\nFROM\n<origin>\nTO\n<dest>\n ".
                                    notification = payLoad.getString("decided_fare") + " ("+payLoad.getString("payment_method")+")\nFROM\n"+ payLoad.getString("origin_address") + "\nTO\n" +
                                            payLoad.getString("dest_address") + "\n ";

                                    title = "You have a new ride request";


                                    // Save trip in the local database

                                    localDatabase.saveTripRequest(tripRequests);
                                    localDatabase.close();
                                    // The trip is saved first and only then marked as seen. This
                                    // mark is what the check at the top of the loop uses to skip
                                    // the trip on later polls.
                                    localDatabase.saveOldTrip(payLoad.getString("trip_id"));
                                    localDatabase.close();


                                    // Notify the app and start Trip Request Activity

                                    Intent intent = new Intent("com.getafrocab.nornefen.driver_MAIN_RECEIVER");
                                    intent.putExtra("type", "new_trip_request");
                                    intent.putExtra("request_trip_id", payLoad.getString("trip_id"));
                                    // The broadcast is limited to this app's package, and only
                                    // receivers holding BROADCAST_PERMISSION get it.
                                    intent.setPackage(context.getPackageName());
                                    context.sendBroadcast(intent, Utilities.BROADCAST_PERMISSION);


                                    // The trip_id is passed along so the notification can refer to
                                    // this specific request.
                                    Utilities.sendButtonNotification(context, title, "Ride Request", notification, payLoad.getString("trip_id"));

                                    Intent mainIntent = new Intent(context, MainActivityDoubleImplementation.class);
                                    // A service context needs NEW_TASK to start activities.
                                    // CLEAR_TASK clears the existing task, so the main activity
                                    // becomes the root and TripRequestActivity sits above it. This
                                    // runs once per new request in the loop.
                                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    Intent tripRequestIntent = new Intent(context, TripRequestActivity.class);
                                    startActivities(new Intent[]{mainIntent,tripRequestIntent});

                                }else{
                                    Utilities.log("JSONException", "Trip already exist");
                                }
                            }
                        }else{
                            Utilities.log("Trip", "No trip found");
                        }




                    }else{
                        Utilities.log("Driver Status", "All ready in a trip.");

                    }
                } catch (JSONException e) {
                    Utilities.log("JSONException", e.toString());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the next alarm tick sends a fresh poll.
                VolleyLog.d("Service Send data to server", "Error: login " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                // The shared request parameters from Utilities, plus an empty trip_id.
                params.put("trip_id","");

                return params;
            }

        };


        // no retries
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Retries are disabled, so each poll makes exactly one attempt with the default timeout.
        // The tag names this request within the app's shared queue.
        AppController.getInstance().addToRequestQueue(strReq, "getTripRequests");

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void updateAlarmManager() {
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(this, PollingReceiver.class);
        // The request code is always 0 and the intent is the same, so the same PendingIntent is
        // reused. setRepeating therefore replaces the earlier alarm instead of adding another one.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        // Elapsed-time alarm that wakes the device. The first fire is one PERIOD (60 s) from now,
        // then every 60 s after that.
        mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + PERIOD, PERIOD, pi);
    }
}
