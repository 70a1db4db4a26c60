/*
 * Sends a vehicle registration through post, parses the JSON reply and reports it through
 * broadcast; HttpProfileUpload reuses both static helpers. The constructor starts from the map
 * given by Utilities.getDatas and adds the vehicle fields. Send_Now pairs three part names with
 * three file names and three streams by index. The I/O blocks, so Send_Now must run off the main
 * thread. Status stays false unless the reply says success.
 */
package com.nornefen.driver.reusables;

import android.content.Context;
import android.content.Intent;

import com.nornefen.driver.activities.AppController;
import com.nornefen.driver.models.SaveModels;
import com.getafrocab.nornefen.driver.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Posts a new vehicle with its three photos as multipart form data. The vehicles the server
 * returns are stored, and the outcome is broadcast as ..._CREATING_ACCOUNT with "status" and
 * "message".
 */
public class HttpFileUpload {

    Context context;
    String url;
    Map<String, String> fields;
    String[] fileNames;

    public HttpFileUpload(Context context, String url, String drivers_license_number, String vehicle_plate_number,
                          String licence_photo_file_name, String vehicle_photo_file_name, String driver_photo_file_name,
                          String manufacturer_id, String year, String vehicle_class_id) {
        this.context = context;
        this.url = url;
        // The vehicle fields put below overwrite any same-named key from getDatas.
        fields = Utilities.getDatas(context);
        fields.put("drivers_license_number", drivers_license_number);
        fields.put("vehicle_plate_number", vehicle_plate_number);
        fields.put("manufacturer_id", manufacturer_id);
        fields.put("year", year);
        fields.put("vehicle_class_id", vehicle_class_id);
        // Order must match the part names in Send_Now: licence, vehicle, then driver photo.
        fileNames = new String[]{licence_photo_file_name, vehicle_photo_file_name, driver_photo_file_name};
    }

    public void Send_Now(InputStream licencePhoto, InputStream vehiclePhoto, InputStream driverPhoto) {
        boolean status = false;
        String message;
        try {
            JSONObject answer = post(url, fields, new String[]{"licence_photo", "vehicle_photo", "driver_photo"},
                    fileNames, new InputStream[]{licencePhoto, vehiclePhoto, driverPhoto});
            // A missing "success" or "message" key throws JSONException, so a malformed reply
            // reaches the catch and is reported as an unknown error.
            status = answer.getBoolean("success");
            message = answer.getString("message");
            if (status) {
                new SaveModels(context).saveVehicles(answer.getJSONArray("vehicles"));
            }
        } catch (Exception e) {
            message = context.getString(R.string.unknown_error) + " " + e;
        }
        // Sent in every case, only within this package and only to receivers holding
        // BROADCAST_PERMISSION.
        broadcast(context, "com.getafrocab.nornefen.driver_CREATING_ACCOUNT", status, message);
    }

    /**
     * Sends the fields and each file that has a stream, and returns the JSON answer.
     */
    static JSONObject post(String url, Map<String, String> fields, String[] fileFields, String[] fileNames,
                           InputStream[] files) throws Exception {
        // A random boundary is unlikely to occur inside field values or image bytes.
        String boundary = "----" + UUID.randomUUID();
        // apiUrl is applied here because this connection does not go through the Volley queue's
        // rewriter.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppController.apiUrl(url)).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Each text field is one part: boundary line, disposition header, blank line, value,
            // CRLF. Values are written as UTF-8 as they are.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                    + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (int i = 0; i < files.length; i++) {
            // A null stream drops the part entirely, which lets the profile upload leave out its
            // photo.
            if (files[i] == null) {
                continue;
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileFields[i]
                    + "\"; filename=\"" + fileNames[i] + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            byte[] buffer = new byte[8192];
            for (int read; (read = files[i].read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            files[i].close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary ends with "--", which marks the end of the body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        // HttpURLConnection throws from getInputStream for codes of 400 and up, so those codes
        // read the error stream instead. For example, a 400 reply still passes its JSON message on
        // to the broadcast.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, read);
        }
        in.close();
        connection.disconnect();
        // The reply must be a JSON object; anything else throws JSONException to the caller.
        return new JSONObject(body.toString("UTF-8"));
    }

    static void broadcast(Context context, String action, boolean status, String message) {
        Intent intent = new Intent(action);
        intent.putExtra("status", status);
        intent.putExtra("message", message);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent, Utilities.BROADCAST_PERMISSION);
    }
}
