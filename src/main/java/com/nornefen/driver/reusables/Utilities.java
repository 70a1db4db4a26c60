package com.nornefen.driver.reusables;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.nornefen.driver.activities.TripRequestActivity;
import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.services.ClearNotificationService;
import com.getafrocab.nornefen.driver.R;

import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers shared by the screens and services: preference keys, alerts, toasts, logging, the
 * session, the common request fields and the ride-request notification.
 */
public class Utilities {

    public static final String USER_ID = "com.getafrocab.nornefen.driver_USER_ID";
    public static final String USER_EMAIL = "com.getafrocab.nornefen.driver_USER_EMAIL";
    public static final String USER_FIRST_NAME = "com.getafrocab.nornefen.driver_USER_FIRST_NAME";
    public static final String USER_LAST_NAME = "com.getafrocab.nornefen.driver_USER_LAST_NAME";
    public static final String USER_FULL_NAME = "com.getafrocab.nornefen.driver_USER_FULL_NAME";
    public static final String USER_PHONE = "com.getafrocab.nornefen.driver_USER_PHONE";
    public static final String USER_REFERRAL_CODE = "com.getafrocab.nornefen.driver_USER_REFERRAL_CODE";
    public static final String USER_COUNTRY_CODE = "com.getafrocab.nornefen.driver_USER_COUNTRY_CODE";
    public static final String USER_DOB = "com.getafrocab.nornefen.driver_USER_DOB";
    public static final String USER_WALLET_BALANCE = "com.getafrocab.nornefen.driver_USER_WALLET_BALANCE";
    public static final String USER_EARNING_TOTAL = "com.getafrocab.nornefen.driver_USER_EARNING_TOTAL";
    public static final String USER_AVATAR = "com.getafrocab.nornefen.driver_USER_AVATAR";
    public static final String USER_AVAILABILITY = "com.getafrocab.nornefen.driver_USER_AVAILABILITY";
    public static final String IS_FIRST_TIME = "com.getafrocab.nornefen.driver_IS_FIRST_TIME";
    public static final String USER_TOKEN = "com.getafrocab.nornefen.driver_TOKEN";
    public static final String DEVICE_TOKEN = "com.getafrocab.nornefen.driver_DEVICE_TOKEN";
    static final String LOGGED_IN = "com.getafrocab.nornefen.driver_LOGGED_IN";
    /**
     * The app's own broadcasts are sent and received under this signature permission, so no other
     * app can send or read them.
     */
    public static final String BROADCAST_PERMISSION = "com.getafrocab.nornefen.driver.permission.BROADCAST";

    /**
     * Seconds a saved trip request stays valid; the server's time_to_live replaces it.
     */
    public static int expireTripsAfter = 180;

    public static void log(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the message with an OK button that closes the screen when finishOnOk is set. A
     * service has no window, so it gets a toast instead.
     */
    public static void showAlert(final Context context, String message, final boolean finishOnOk) {
        if (!(context instanceof Activity)) {
            toast(context, message);
            return;
        }
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finishOnOk) {
                            ((Activity) context).finish();
                        }
                    }
                }).show();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isValidEmail(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Formats an amount with grouping and two decimals; text that is not a number is returned
     * as it is.
     */
    public static String CurrencyFormat(String amount) {
        try {
            return new DecimalFormat("#,##0.00").format(Double.parseDouble(amount));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /**
     * The fields every request starts from: who the driver is, the session token and the push
     * token.
     */
    public static Map<String, String> getDatas(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, String> params = new HashMap<>();
        params.put("driver_id", sharedPreferences.getString(USER_ID, ""));
        params.put("token", sharedPreferences.getString(USER_TOKEN, ""));
        params.put("device_token", sharedPreferences.getString(DEVICE_TOKEN, ""));
        return params;
    }

    public static void userLoggedIn(Context context, boolean loggedIn) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(LOGGED_IN, loggedIn).commit();
    }

    public static boolean isLoggedIn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(LOGGED_IN, false);
    }

    /**
     * Ends the session and drops the driver's stored lists. The token stays until the next
     * sign-in, so a last call can still tell the server the driver left.
     */
    public static void logout(Context context) {
        userLoggedIn(context, false);
        LocalDatabase localDatabase = new LocalDatabase(context);
        for (String table : new String[]{"paymentoptions", "vehicles", "trips", "triprequests", "carddatas"}) {
            localDatabase.deleteFromTable(table);
        }
        localDatabase.close();
    }

    /**
     * Marks the driver offline. The polling and location alarms stay armed; their services do
     * nothing while signed out.
     */
    public static void putOffline(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(USER_AVAILABILITY, "0").commit();
    }

    public static void makeCall(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.trim()));
        context.startActivity(intent);
    }

    public static String pad(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    public static void playSound(Context context, boolean repeat) {
        try {
            MediaPlayer player = MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            player.setLooping(repeat);
            player.start();
        } catch (Exception e) {
            log("playSound", e.toString());
        }
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /**
     * Shows the ride request with a button that opens the request list. The notification id is
     * the trip id, and ClearNotificationService takes it down after three minutes.
     */
    public static void sendButtonNotification(Context context, String title, String subject, String message, String trip_id) {
        int id = Integer.parseInt(trip_id);
        String channel = "ride_requests";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel, subject, NotificationManager.IMPORTANCE_HIGH));
        }
        Intent open = new Intent(context, TripRequestActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setSubText(subject)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent)
                .addAction(0, "View", pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
        context.startService(new Intent(context, ClearNotificationService.class).putExtra("notification_id", id));
    }

    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static long getUnixTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Keeps a copy of a server answer on external storage for support; a failure is only logged.
     */
    public static void writeToSDFile(String data, String fileName) {
        try {
            File folder = new File(Environment.getExternalStorageDirectory(), "nornefen");
            folder.mkdirs();
            FileWriter writer = new FileWriter(new File(folder, fileName + ".txt"));
            writer.write(data);
            writer.close();
        } catch (Exception e) {
            log("writeToSDFile", e.toString());
        }
    }
}
