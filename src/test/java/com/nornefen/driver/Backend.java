/*
 * Launches the stub server as a separate Java process, remembers its address, and sends form or
 * multipart posts to it over HTTP. Driver wraps the id and token from a register answer so each
 * call carries them. The static helpers build server-side state in order: register creates a
 * driver, addVehicle attaches a vehicle, setAvailability puts it online, and requestTrip creates a
 * rider request that completeTrip takes through accept, start and completion.
 */
package com.nornefen.driver;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Starts the server replacement in stubs/backend once per test run, on a free port, points the
 * app at it through the driver.api setting, and sets up server-side state for the tests.
 */
public class Backend {

    /**
     * Null until the first start; after that, every start reuses the same process and only resets
     * driver.api.
     */
    private static String url;

    public static synchronized String start() throws Exception {
        if (url == null) {
            int port;
            // Binding port 0 picks a free port; the socket is closed so the child process can bind
            // the same number.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            // Runs the single source file with the java binary of the current JVM. The path is
            // relative, so the working directory must be the project root.
            final Process process = new ProcessBuilder(java, "stubs/backend/DriverServiceApi.java", String.valueOf(port))
                    .redirectErrorStream(true).start();
            // The server process is killed when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Blocks until the server prints a line containing "listening". If the process ends
            // first, readLine returns null, the loop stops, and the URL is set anyway.
            for (String line; (line = out.readLine()) != null; ) {
                if (line.contains("listening")) {
                    break;
                }
            }
            url = "http://127.0.0.1:" + port;
        }
        // Set on every call, so a test that pointed driver.api at another address gets the stub
        // back.
        System.setProperty("driver.api", url);
        return url;
    }

    /**
     * Posts form fields (name, value, name, value...) to a path of the server.
     */
    public static JSONObject post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            // Fields must come in name/value pairs, and only values are URL-encoded. For example,
            // ("a", "1 2", "b", "x") gives "a=1+2&b=x".
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        return send(path, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
    }

    private static JSONObject send(String path, String type, byte[] body) throws Exception {
        // Calling start here launches the server on first use.
        HttpURLConnection connection = (HttpURLConnection) new URL(start() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", type);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        // For a status of 400 or above the error stream is read instead, so an error body is still
        // parsed; a body that is not JSON throws JSONException.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
    }

    /**
     * A driver as register creates it; email and password are the ones given.
     */
    public static class Driver {
        /**
         * token changes when signIn stores the app's session token, and vehicle is set by
         * addVehicle.
         */
        public final String email, password, id;
        public String token, vehicle;

        Driver(String email, String password, JSONObject registered) throws Exception {
            this.email = email;
            this.password = password;
            // The register answer must hold Driver.id and token.
            id = registered.getJSONObject("Driver").getString("id");
            token = registered.getString("token");
        }

        public JSONObject call(String name, String... fields) throws Exception {
            // Puts driver_id and token before the given fields. For example, call("x", "trip_id",
            // "7") posts driver_id=<id>&token=<token>&trip_id=7.
            String[] all = new String[fields.length + 4];
            all[0] = "driver_id";
            all[1] = id;
            all[2] = "token";
            all[3] = token;
            System.arraycopy(fields, 0, all, 4, fields.length);
            return post("/DriverServiceApi/" + name, all);
        }

        /**
         * Adds a vehicle through the server's multipart form, with one-byte pictures.
         */
        public String addVehicle(String plate) throws Exception {
            String boundary = UUID.randomUUID().toString();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("driver_id", id);
            fields.put("token", token);
            fields.put("drivers_license_number", "LIC-" + plate);
            fields.put("vehicle_plate_number", plate);
            fields.put("manufacturer_id", "1");
            // The vehicle year is always the current year.
            fields.put("year", String.valueOf(java.time.Year.now().getValue()));
            fields.put("vehicle_class_id", "1");
            for (Map.Entry<String, String> field : fields.entrySet()) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                        + field.getValue() + "\r\n").getBytes("UTF-8"));
            }
            // Each picture part is a file whose content is the single byte "X".
            for (String photo : new String[]{"licence_photo", "vehicle_photo", "driver_photo"}) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + photo + "\"; filename=\""
                        + photo + ".jpg\"\r\n\r\nX\r\n").getBytes("UTF-8"));
            }
            // The closing boundary, with its trailing "--", ends the multipart body.
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            JSONObject answer = send("/DriverServiceApi/addVehicle", "multipart/form-data; boundary=" + boundary, body.toByteArray());
            // The last entry of the returned vehicles list is taken as the one just added.
            vehicle = answer.getJSONArray("vehicles").getJSONObject(answer.getJSONArray("vehicles").length() - 1)
                    .getJSONObject("Vehicle").getString("id");
            return vehicle;
        }

        /**
         * Takes a rider's cash request from acceptance to completion; returns its trip id.
         */
        public String completeTrip() throws Exception {
            // addVehicle must have run first: vehicle is sent as vehicle_id, and URLEncoder cannot
            // encode a null value.
            String trip = requestTrip("CASH");
            call("acceptRide", "trip_id", trip, "vehicle_id", vehicle, "start_latitude", "6.5", "start_longitude", "3.3", "start_address", "Marina");
            call("tripStarted", "trip_id", trip, "start_latitude", "6.5", "start_longitude", "3.3");
            call("completeRide", "trip_id", trip, "end_latitude", "6.4", "end_longitude", "3.4");
            return trip;
        }
    }

    public static Driver register() throws Exception {
        // A random eight-character part keeps the email unique, so repeated registrations within
        // one server run do not clash.
        String email = "driver" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
        JSONObject answer = post("/DriverServiceApi/register", "email", email, "password", "secret1", "first_name", "Ada",
                "last_name", "Obi", "city_id", "1", "date_of_birth", "1990-01-02", "phone_number", "8030000000",
                "referral_code", "", "country_code", "+234");
        return new Driver(email, "secret1", answer);
    }

    /**
     * A registered driver with a vehicle, online.
     */
    public static Driver onlineDriver(String plate) throws Exception {
        Driver driver = register();
        driver.addVehicle(plate);
        // The vehicle is added before going online, the same order the app's drivers follow.
        driver.call("setAvailability", "available", "1");
        return driver;
    }

    /**
     * A rider's trip request, as the rider side would send it; returns its trip id.
     */
    public static String requestTrip(String payment_method) throws Exception {
        // Every request uses the same passenger, route and fare of 1500; only the payment method
        // varies.
        return post("/RiderServiceApi/requestTrip", "passenger_first_name", "Bola", "passenger_last_name", "Ade",
                "passenger_email", "bola@example.com", "passenger_phone_number", "8039999999", "origin_gps_lat", "6.5244",
                "origin_gps_lon", "3.3792", "origin_address", "Marina, Lagos", "dest_gps_lat", "6.4281",
                "dest_gps_lon", "3.4219", "dest_address", "Lekki Phase 1", "decided_fare", "1500",
                "payment_method", payment_method, "distance_to_travel", "12.5").getString("trip_id");
    }
}
