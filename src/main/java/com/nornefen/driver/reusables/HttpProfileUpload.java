/*
 * Same flow as HttpFileUpload: fields from getDatas plus names and phone, one optional
 * driver_photo part, then the JSON reply from post and a broadcast of status and message. On
 * success, the returned "Driver" object's values go into default shared preferences under the
 * Utilities user keys.
 */
package com.nornefen.driver.reusables;

import android.content.Context;
import android.preference.PreferenceManager;

import com.getafrocab.nornefen.driver.R;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts the driver's names, phone and optional photo as multipart form data. The profile the
 * server returns is stored, and the outcome is broadcast as ..._UPDATING_PROFILE with "status"
 * and "message".
 */
public class HttpProfileUpload {

    Context context;
    String url;
    Map<String, String> fields;
    String photoFileName;

    public HttpProfileUpload(Context context, String url, String last_name, String first_name, String phone,
                             String driver_photo_file_name) {
        this.context = context;
        this.url = url;
        fields = Utilities.getDatas(context);
        fields.put("last_name", last_name);
        fields.put("first_name", first_name);
        fields.put("phone_number", phone);
        photoFileName = driver_photo_file_name;
    }

    public void Send_Now(InputStream driverPhoto) {
        boolean status = false;
        String message;
        try {
            // A null driverPhoto makes post skip the photo part, so names and phone can be updated
            // without a new image.
            JSONObject answer = HttpFileUpload.post(url, fields, new String[]{"driver_photo"},
                    new String[]{photoFileName}, new InputStream[]{driverPhoto});
            status = answer.getBoolean("success");
            message = answer.getString("message");
            if (status) {
                JSONObject driverObject = answer.getJSONObject("Driver");
                // first_name, last_name and display_name use getString and throw if absent, which
                // sends the update to the catch. phone_number and avatar use optString and store
                // "" when absent. commit writes before the broadcast, so receivers read the new
                // values.
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString(Utilities.USER_FIRST_NAME, driverObject.getString("first_name"))
                        .putString(Utilities.USER_LAST_NAME, driverObject.getString("last_name"))
                        .putString(Utilities.USER_FULL_NAME, driverObject.getString("display_name"))
                        .putString(Utilities.USER_PHONE, driverObject.optString("phone_number"))
                        .putString(Utilities.USER_AVATAR, driverObject.optString("avatar"))
                        .commit();
            }
        } catch (Exception e) {
            message = context.getString(R.string.unknown_error) + " " + e;
        }
        HttpFileUpload.broadcast(context, "com.getafrocab.nornefen.driver_UPDATING_PROFILE", status, message);
    }
}
