// Stand-in for the app's server: a small in-memory replacement of /DriverServiceApi used for runs and tests, NOT the real backend.
// Run: java stubs/backend/DriverServiceApi.java [port]   (default port 8765; plain JDK 17, no dependencies)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the driver endpoints under /DriverServiceApi/ and /RiderServiceApi/requestTrip from
 * in-memory lists and answers with JSON objects. handle serves stored driver photos on GET or
 * HEAD. For other endpoints it parses a urlencoded or multipart POST body into a Req, then runs
 * the matching method while holding LOCK, so the eight pool threads never change state at once.
 * Endpoints other than login, register, socialLogin and forgotPassword need a token that one of
 * the first three gave out. A trip goes from pending to accepted, may be started, and ends
 * completed or cancelled; a pending trip lapses after time_to_live seconds. Nothing outlives the
 * process.
 */
public class DriverServiceApi {

    // ---------------------------------------------------------------- model

    static class Driver {
        String id, email = "", password = "", token = "", firstName = "", lastName = "", phone = "", countryCode = "",
                dob = "", cityId = "", myReferralCode = "", referralCodeGiven = "", availability = "0", avatar = "",
                deviceToken = "", socialKey = "", bankId = "", bankAccountName = "", bankAccountNumber = "";
        BigDecimal wallet = BigDecimal.ZERO, earnings = BigDecimal.ZERO;
        double lat = Double.NaN, lon = Double.NaN;
        byte[] photo;
        final List<PayOption> payOptions = new ArrayList<>();
        final List<Vehicle> vehicles = new ArrayList<>();

        String displayName() { return (firstName + " " + lastName).trim(); }
    }

    static class PayOption { String id, name, instrumentId, info; }

    static class Vehicle {
        String id, licenceNumber, plate, manufacturerId, year, classId;
        byte[] licencePhoto, vehiclePhoto, driverPhoto;
    }

    static class Trip {
        String id, passengerId, pFirst, pLast, pEmail, pPhone, oLat, oLon, oAddr, dLat, dLon, dAddr, distance, payMethod,
                requestDate, expiryDate, status = "pending";
        BigDecimal fare;
        long expiresAt;
        Driver driver;
        Vehicle vehicle;
        final Set<String> rejectedBy = new HashSet<>(), notifiedTo = new HashSet<>();
    }

    // ---------------------------------------------------------------- state (guarded by LOCK)

    static final Object LOCK = new Object();
    static final List<Driver> drivers = new ArrayList<>();
    static final Map<String, Trip> trips = new LinkedHashMap<>();
    static final Map<String, String> passengerIds = new HashMap<>();
    static int nextDriverId = 1, nextTripId = 1, nextPayOptionId = 1, nextVehicleId = 1, nextPassengerId = 1;

    static final Map<String, String> MANUFACTURERS = orderedMap("1", "Toyota", "2", "Honda", "3", "Nissan", "4", "Hyundai",
            "5", "Kia", "6", "Ford", "7", "Mercedes-Benz", "8", "Volkswagen");
    static final Map<String, String> VEHICLE_CLASSES = orderedMap("1", "Economy", "2", "Comfort", "3", "Executive");
    static final Map<String, String> BANKS = orderedMap("1", "Access Bank", "2", "First Bank", "3", "GTBank",
            "4", "UBA", "5", "Zenith Bank");

    static final String[] LOGIN_KEYS = {"id", "email", "first_name", "last_name", "display_name", "phone_number",
            "my_referral_code", "country_code", "date_of_birth", "wallet_balance", "avatar", "availability"};
    static final String[] REGISTER_KEYS = {"id", "email", "first_name", "last_name", "display_name", "phone_number",
            "country_code", "my_referral_code", "date_of_birth", "avatar", "availability"};
    static final String[] SOCIAL_KEYS = {"id", "email", "first_name", "last_name", "display_name", "phone_number"};
    static final String[] AVAILABILITY_KEYS = {"id", "email", "first_name", "last_name", "display_name", "phone_number",
            "country_code", "date_of_birth", "wallet_balance", "earnings_total", "avatar", "availability"};

    static final String BAD_SESSION = "Invalid or expired session, please log in again";
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    static final SecureRandom RND = new SecureRandom();
    static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    // ---------------------------------------------------------------- server

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", DriverServiceApi::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("DriverServiceApi listening on " + port);
        System.out.flush();
    }

    static class Part {
        final String filename; final byte[] data;
        Part(String filename, byte[] data) { this.filename = filename; this.data = data; }
    }

    static class Req {
        final Map<String, String> f = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        String host = "";

        String s(String k) { String v = f.get(k); return v == null ? "" : v; }
        String t(String k) { return s(k).trim(); }
        byte[] file(String k) { Part p = files.get(k); return p == null ? null : p.data; }
    }

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            String method = ex.getRequestMethod();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null || host.isBlank()) host = "localhost:" + ex.getLocalAddress().getPort();

            if (path.startsWith("/DriverServiceApi/photos/")) {
                if (!method.equals("GET") && !method.equals("HEAD")) { send(ex, 405, fail("Use GET for photos")); return; }
                String file = path.substring("/DriverServiceApi/photos/".length());
                byte[] photo = null;
                if (file.endsWith(".jpg")) {
                    synchronized (LOCK) {
                        Driver d = byId(file.substring(0, file.length() - 4));
                        if (d != null) photo = d.photo;
                    }
                }
                if (photo == null) { send(ex, 404, fail("No such photo")); return; }
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                if (method.equals("HEAD")) { ex.sendResponseHeaders(200, -1); return; }
                ex.sendResponseHeaders(200, photo.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(photo); }
                return;
            }

            String name;
            boolean rider = false;
            if (path.startsWith("/DriverServiceApi/")) name = path.substring("/DriverServiceApi/".length());
            else if (path.equals("/RiderServiceApi/requestTrip")) { name = "requestTrip"; rider = true; }
            else { send(ex, 404, fail("Unknown endpoint " + path)); return; }
            if (!rider && !isKnown(name)) { send(ex, 404, fail("Unknown endpoint " + name)); return; }
            if (!method.equals("POST")) { send(ex, 405, fail("Use POST for " + name)); return; }

            Req r = new Req();
            r.host = host;
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            String boundary = ct == null ? null : headerParam(ct, "boundary");
            if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && boundary != null) {
                parseMultipart(body, boundary, r);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), r.f);
            }

            Map<String, Object> reply;
            synchronized (LOCK) { reply = rider ? requestTrip(r) : dispatch(name, r); }
            send(ex, 200, reply);
        } catch (Throwable e) {
            e.printStackTrace();
            try { send(ex, 500, fail("Server error: " + e)); } catch (Throwable ignored) { }
        } finally {
            ex.close();
        }
    }

    static final Set<String> PUBLIC = Set.of("login", "register", "socialLogin", "forgotPassword");
    static final Set<String> PRIVATE = Set.of("updateProfile", "getVehicleBaseData", "addVehicle", "myTrips", "myEarnings",
            "removeCard", "updateBankDetails", "retrieveBankDetails", "getTripRequests", "updateLocation",
            "notifyRequestReceipt", "acceptRide", "rejectRide", "tripStarted", "completeRide", "cancelRideRequest",
            "setAvailability");

    static boolean isKnown(String name) { return PUBLIC.contains(name) || PRIVATE.contains(name); }

    static Map<String, Object> dispatch(String name, Req r) {
        switch (name) {
            case "login": return login(r);
            case "register": return register(r);
            case "socialLogin": return socialLogin(r);
            case "forgotPassword": return forgotPassword(r);
            default: break;
        }
        Driver d = byToken(r.s("token"));
        String driverId = r.t("driver_id");
        if (d == null || (!driverId.isEmpty() && !driverId.equals(d.id))) {
            return name.equals("updateLocation") ? obj("status", false, "message", BAD_SESSION) : fail(BAD_SESSION);
        }
        storeDeviceToken(d, r);
        switch (name) {
            case "updateProfile": return updateProfile(d, r);
            case "getVehicleBaseData": return getVehicleBaseData();
            case "addVehicle": return addVehicle(d, r);
            case "myTrips": return ok("trips", history(d));
            case "myEarnings": return ok("html", earningsHtml(d));
            case "removeCard": return removeCard(d, r);
            case "updateBankDetails": return updateBankDetails(d, r);
            case "retrieveBankDetails": return ok("bank_details", bankDetails(d), "banks", BANKS);
            case "getTripRequests": return getTripRequests(d);
            case "updateLocation": return updateLocation(d, r);
            case "notifyRequestReceipt": return notifyRequestReceipt(d, r);
            case "acceptRide": return acceptRide(d, r);
            case "rejectRide": return rejectRide(d, r);
            case "tripStarted": return tripStarted(d, r);
            case "completeRide": return completeRide(d, r);
            case "cancelRideRequest": return cancelRideRequest(d, r);
            case "setAvailability": return setAvailability(d, r);
            default: return fail("Unknown endpoint " + name);
        }
    }

    // ---------------------------------------------------------------- accounts

    static Map<String, Object> login(Req r) {
        Driver d = byEmail(r.t("email"));
        if (d == null || !d.password.equals(r.s("password"))) return fail("Wrong email or password");
        d.token = UUID.randomUUID().toString();
        storeDeviceToken(d, r);
        return ok("token", d.token, "Driver", driverJson(d, LOGIN_KEYS), "payment_methods", payOptionsJson(d),
                "history", history(d), "vehicles", vehiclesJson(d));
    }

    static Map<String, Object> register(Req r) {
        String email = r.t("email");
        if (!EMAIL.matcher(email).matches()) return fail("Please enter a valid e-mail address");
        if (r.s("password").isEmpty()) return fail("Please choose a password");
        if (r.t("first_name").isEmpty() || r.t("last_name").isEmpty()) return fail("Please enter your first and last name");
        if (byEmail(email) != null) return fail("An account already uses this e-mail");
        Driver d = newDriver();
        d.email = email;
        d.password = r.s("password");
        d.firstName = r.t("first_name");
        d.lastName = r.t("last_name");
        d.cityId = r.t("city_id");
        d.dob = r.t("date_of_birth");
        d.phone = r.t("phone_number");
        d.referralCodeGiven = r.t("referral_code");
        d.countryCode = r.t("country_code");
        storeDeviceToken(d, r);
        return ok("token", d.token, "Driver", driverJson(d, REGISTER_KEYS), "wallet_balance", money(d.wallet),
                "payment_methods", payOptionsJson(d), "history", history(d));
    }

    static Map<String, Object> socialLogin(Req r) {
        String accessToken = r.t("access_token"), type = r.t("login_type");
        if (accessToken.isEmpty() || type.isEmpty()) return fail("Social login failed: missing access token or login type");
        String key = type + ":" + accessToken;
        Driver d = null;
        for (Driver x : drivers) if (x.socialKey.equals(key)) d = x;
        if (d == null) { d = newDriver(); d.socialKey = key; }
        else d.token = UUID.randomUUID().toString();
        if (!r.t("city_id").isEmpty()) d.cityId = r.t("city_id");
        if (!r.t("dob").isEmpty()) d.dob = r.t("dob");
        if (!r.t("phone_number").isEmpty()) d.phone = r.t("phone_number");
        if (!r.t("country_code").isEmpty()) d.countryCode = r.t("country_code");
        storeDeviceToken(d, r);
        return ok("token", d.token, "Driver", driverJson(d, SOCIAL_KEYS), "payment_methods", payOptionsJson(d),
                "history", history(d));
    }

    static Map<String, Object> forgotPassword(Req r) {
        Driver d = byEmail(r.t("email"));
        if (d == null) return fail("No account uses this e-mail");
        if (r.s("desired_password").length() < 2) return fail("The new password needs at least 2 characters");
        d.password = r.s("desired_password");
        return ok("message", "Your password has been changed. You can now log in");
    }

    static Map<String, Object> updateProfile(Driver d, Req r) {
        String first = r.t("first_name"), last = r.t("last_name");
        if (first.length() < 2 || last.length() < 2) return fail("First and last name need at least 2 characters each");
        d.firstName = first;
        d.lastName = last;
        d.phone = r.t("phone_number");
        byte[] photo = r.file("driver_photo");
        if (photo != null && photo.length > 0) {
            d.photo = photo;
            d.avatar = "http://" + r.host + "/DriverServiceApi/photos/" + d.id + ".jpg";
        }
        return ok("message", "Profile updated", "Driver", driverJson(d, LOGIN_KEYS));
    }

    static Map<String, Object> setAvailability(Driver d, Req r) {
        String a = r.t("available");
        if (a.equals("1")) d.availability = "1";
        else if (a.equals("9") || a.equals("10")) d.availability = "0";
        else return fail("Unknown availability value '" + a + "'");
        return ok("Driver", driverJson(d, AVAILABILITY_KEYS));
    }

    static Map<String, Object> updateLocation(Driver d, Req r) {
        Double lat = num(r.t("gps_lat")), lon = num(r.t("gps_lon"));
        if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180)
            return obj("status", false, "message", "gps_lat and gps_lon must be valid coordinates");
        d.lat = lat;
        d.lon = lon;
        return obj("status", true, "wallet_balance", money(d.wallet), "gcm_expired", d.deviceToken.isEmpty());
    }

    // ---------------------------------------------------------------- payments, bank, vehicles

    static Map<String, Object> removeCard(Driver d, Req r) {
        String id = r.t("payment_detail_id");
        for (PayOption p : d.payOptions) {
            if (!p.id.equals(id)) continue;
            if (p.name.equalsIgnoreCase("cash")) return fail("Cash can not be removed");
            d.payOptions.remove(p);
            return ok("message", "Payment option removed");
        }
        return fail("Unknown payment option");
    }

    static Map<String, Object> bankDetails(Driver d) {
        return obj("payment_bank_id", d.bankId, "bank_name", BANKS.getOrDefault(d.bankId, ""),
                "bank_account_name", d.bankAccountName, "bank_account_number", d.bankAccountNumber);
    }

    static Map<String, Object> updateBankDetails(Driver d, Req r) {
        String bank = r.t("payment_bank_id"), name = r.t("bank_account_name"), number = r.t("bank_account_number");
        if (!BANKS.containsKey(bank)) return fail("Please choose a bank from the list");
        if (name.length() < 2) return fail("The account name needs at least 2 characters");
        if (number.isEmpty()) return fail("Please enter the account number");
        d.bankId = bank;
        d.bankAccountName = name;
        d.bankAccountNumber = number;
        return ok("message", "Bank details updated", "bank_details", bankDetails(d));
    }

    static Map<String, Object> getVehicleBaseData() {
        int now = Year.now().getValue();
        List<Object> makers = new ArrayList<>(), classes = new ArrayList<>();
        MANUFACTURERS.forEach((k, v) -> makers.add(obj("Manufacturer", obj("id", k, "manufacturer", v))));
        VEHICLE_CLASSES.forEach((k, v) -> classes.add(obj("VehicleClass", obj("id", k, "name", v))));
        return ok("year_from", now - 20, "year_to", now, "manufacturers", makers, "vehicleClasses", classes);
    }

    static Map<String, Object> addVehicle(Driver d, Req r) {
        String licence = r.t("drivers_license_number"), plate = r.t("vehicle_plate_number");
        String maker = r.t("manufacturer_id"), cls = r.t("vehicle_class_id"), year = r.t("year");
        if (licence.length() < 3) return fail("The driver's licence number needs at least 3 characters");
        if (plate.length() < 3) return fail("The vehicle plate number needs at least 3 characters");
        if (!MANUFACTURERS.containsKey(maker)) return fail("Unknown manufacturer");
        int now = Year.now().getValue();
        Double y = num(year);
        if (y == null || y != Math.rint(y) || y < now - 20 || y > now)
            return fail("The year must be between " + (now - 20) + " and " + now);
        if (!VEHICLE_CLASSES.containsKey(cls)) return fail("Unknown vehicle class");
        for (String photo : new String[]{"licence_photo", "vehicle_photo", "driver_photo"}) {
            byte[] b = r.file(photo);
            if (b == null || b.length == 0) return fail("The photo " + photo + " is missing or empty");
        }
        Vehicle v = new Vehicle();
        v.id = String.valueOf(nextVehicleId++);
        v.licenceNumber = licence;
        v.plate = plate;
        v.manufacturerId = maker;
        v.year = String.valueOf(y.intValue());
        v.classId = cls;
        v.licencePhoto = r.file("licence_photo");
        v.vehiclePhoto = r.file("vehicle_photo");
        v.driverPhoto = r.file("driver_photo");
        d.vehicles.add(v);
        return ok("message", "Vehicle added", "vehicles", vehiclesJson(d));
    }

    // ---------------------------------------------------------------- trips

    static Map<String, Object> requestTrip(Req r) {
        String[] required = {"passenger_first_name", "passenger_last_name", "passenger_phone_number", "origin_address",
                "dest_address", "payment_method"};
        for (String k : required) if (r.t(k).isEmpty()) return fail("Missing field " + k);
        String[][] coords = {{"origin_gps_lat", "90"}, {"origin_gps_lon", "180"}, {"dest_gps_lat", "90"}, {"dest_gps_lon", "180"}};
        for (String[] c : coords) {
            Double v = num(r.t(c[0]));
            if (v == null || Math.abs(v) > Double.parseDouble(c[1])) return fail("Missing or invalid field " + c[0]);
        }
        BigDecimal fare = decimal(r.t("decided_fare"));
        if (fare == null || fare.signum() < 0) return fail("Missing or invalid field decided_fare");
        Double distance = num(r.t("distance_to_travel"));
        if (distance == null || distance < 0) return fail("Missing or invalid field distance_to_travel");
        int ttl = 180;
        if (!r.t("time_to_live").isEmpty()) {
            try { ttl = Integer.parseInt(r.t("time_to_live")); } catch (NumberFormatException e) { ttl = -1; }
            if (ttl <= 0) return fail("Invalid field time_to_live (positive whole seconds)");
        }
        String email = r.t("passenger_email");
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) return fail("Invalid field passenger_email");
        String passengerKey = email.isEmpty() ? "phone:" + r.t("passenger_phone_number") : email.toLowerCase(Locale.ROOT);
        Trip t = new Trip();
        t.id = String.valueOf(nextTripId++);
        t.passengerId = passengerIds.computeIfAbsent(passengerKey, k -> String.valueOf(nextPassengerId++));
        t.pFirst = r.t("passenger_first_name");
        t.pLast = r.t("passenger_last_name");
        t.pEmail = email;
        t.pPhone = r.t("passenger_phone_number");
        t.oLat = r.t("origin_gps_lat");
        t.oLon = r.t("origin_gps_lon");
        t.oAddr = r.t("origin_address");
        t.dLat = r.t("dest_gps_lat");
        t.dLon = r.t("dest_gps_lon");
        t.dAddr = r.t("dest_address");
        t.distance = r.t("distance_to_travel");
        t.payMethod = r.t("payment_method");
        t.fare = fare;
        LocalDateTime now = LocalDateTime.now();
        t.requestDate = TS.format(now);
        t.expiryDate = TS.format(now.plusSeconds(ttl));
        t.expiresAt = System.currentTimeMillis() + ttl * 1000L;
        trips.put(t.id, t);
        return ok("trip_id", t.id);
    }

    static boolean open(Trip t) { return t.status.equals("pending") && System.currentTimeMillis() < t.expiresAt; }

    static boolean mine(Trip t, Driver d, String... statuses) {
        return t != null && t.driver == d && Arrays.asList(statuses).contains(t.status);
    }

    static Map<String, Object> getTripRequests(Driver d) {
        List<Object> list = new ArrayList<>();
        if (d.availability.equals("1")) {
            long now = System.currentTimeMillis();
            for (Trip t : trips.values()) {
                if (!open(t) || t.rejectedBy.contains(d.id)) continue;
                Map<String, Object> m = obj("trip_id", t.id, "passenger_last_name", t.pLast, "passenger_id", t.passengerId,
                        "passenger_email", t.pEmail, "origin_address", t.oAddr, "origin_gps_lat", t.oLat,
                        "origin_gps_lon", t.oLon, "distance_to_travel", t.distance, "dest_address", t.dAddr,
                        "payment_method", t.payMethod, "passenger_phone_number", t.pPhone, "id", "req-" + t.id,
                        "dest_gps_lat", t.dLat, "dest_gps_lon", t.dLon, "decided_fare", money(t.fare),
                        "expiry_date", t.expiryDate, "passenger_first_name", t.pFirst, "trip_status_id", "1",
                        "request_date", t.requestDate, "ride_earning", money(t.fare), "trip_status_name", "Pending",
                        "city_id", "1", "time_to_live", String.valueOf((t.expiresAt - now + 999) / 1000));
                list.add(obj("TripRequest", m));
            }
        }
        return ok("trip_requests", list);
    }

    static Map<String, Object> notifyRequestReceipt(Driver d, Req r) {
        Trip t = trips.get(r.t("trip_id"));
        if (t == null) return fail("Unknown trip");
        t.notifiedTo.add(d.id);
        return ok("message", "Receipt noted");
    }

    static Map<String, Object> acceptRide(Driver d, Req r) {
        Vehicle v = null;
        for (Vehicle x : d.vehicles) if (x.id.equals(r.t("vehicle_id"))) v = x;
        if (v == null) return fail("201", "Please add a vehicle before accepting rides");
        Trip t = trips.get(r.t("trip_id"));
        if (t == null || !open(t)) {
            Map<String, Object> m = fail("202", "This ride is no longer available");
            m.put("wallet_balance", money(d.wallet));
            m.put("earnings_total", money(d.earnings));
            return m;
        }
        t.status = "accepted";
        t.driver = d;
        t.vehicle = v;
        storePosition(d, r, "start_latitude", "start_longitude");
        return ok("message", "Ride accepted, head to the rider");
    }

    static Map<String, Object> rejectRide(Driver d, Req r) {
        Trip t = trips.get(r.t("trip_id"));
        if (t == null) return fail("Unknown trip");
        t.rejectedBy.add(d.id);
        return ok("message", "Ride rejected");
    }

    static Map<String, Object> tripStarted(Driver d, Req r) {
        Trip t = trips.get(r.t("trip_id"));
        if (!mine(t, d, "accepted")) return fail("105", "This trip is no longer yours");
        t.status = "started";
        storePosition(d, r, "start_latitude", "start_longitude");
        return ok("message", "Trip started");
    }

    static Map<String, Object> completeRide(Driver d, Req r) {
        Trip t = trips.get(r.t("trip_id"));
        if (!mine(t, d, "started", "accepted")) return fail("105", "This trip is no longer yours");
        t.status = "completed";
        d.earnings = d.earnings.add(t.fare);
        d.wallet = d.wallet.add(t.fare);
        storePosition(d, r, "end_latitude", "end_longitude");
        return ok("message", "Ride completed", "wallet_balance", money(d.wallet), "earnings_total", money(d.earnings));
    }

    static Map<String, Object> cancelRideRequest(Driver d, Req r) {
        Trip t = trips.get(r.t("trip_id"));
        if (!mine(t, d, "accepted", "started")) return fail("This trip can not be cancelled");
        t.status = "cancelled";
        return ok("message", "Ride cancelled", "wallet_balance", money(d.wallet));
    }

    static List<Object> history(Driver d) {
        List<Object> list = new ArrayList<>();
        List<Trip> all = new ArrayList<>(trips.values());
        Collections.reverse(all);
        for (Trip t : all) {
            if (!mine(t, d, "completed", "cancelled")) continue;
            list.add(obj(
                    "Passenger", obj("city_id", "1", "last_name", t.pLast, "first_name", t.pFirst,
                            "phone_number", t.pPhone, "email", t.pEmail, "created", t.requestDate),
                    "Trip", obj("id", t.id, "origin_gps_lat", t.oLat, "origin_gps_lon", t.oLon, "dest_gps_lat", t.dLat,
                            "dest_gps_lon", t.dLon, "origin_address", t.oAddr, "dest_address", t.dAddr,
                            "decided_fare", money(t.fare), "request_date", t.requestDate,
                            "distance_to_travel", t.distance, "trip_listen_url", "",
                            "payment_instrument_id", instrumentId(t.payMethod)),
                    "TripStatus", obj("name", t.status.equals("completed") ? "Completed" : "Cancelled"),
                    "PaymentInstrument", obj("name", t.payMethod),
                    "Driver", obj("id", d.id, "display_name", d.displayName(), "first_name", d.firstName,
                            "last_name", d.lastName, "photo", d.avatar),
                    "Vehicle", obj("licence_plate", t.vehicle == null ? "" : t.vehicle.plate)));
        }
        return list;
    }

    static String instrumentId(String method) {
        String m = method.toUpperCase(Locale.ROOT);
        return m.equals("CASH") ? "1" : m.equals("WALLET") ? "2" : "3";
    }

    static String earningsHtml(Driver d) {
        StringBuilder rows = new StringBuilder();
        for (Trip t : trips.values()) {
            if (!mine(t, d, "completed")) continue;
            rows.append("<tr><td>").append(esc(t.requestDate)).append("</td><td>").append(esc(t.oAddr))
                    .append("</td><td>").append(esc(t.dAddr)).append("</td><td class=\"n\">").append(money(t.fare))
                    .append("</td></tr>\n");
        }
        if (rows.length() == 0) rows.append("<tr><td colspan=\"4\">No completed trips yet</td></tr>\n");
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>My earnings</title><style>body{font-family:sans-serif}table{border-collapse:collapse}"
                + "td,th{border:1px solid gray;padding:4px}.n{text-align:right}</style></head><body>\n"
                + "<h2>My earnings" + (d.displayName().isEmpty() ? "" : ": " + esc(d.displayName())) + "</h2>\n"
                + "<table><tr><th>Date</th><th>From</th><th>To</th><th>Fare</th></tr>\n" + rows
                + "<tr><th colspan=\"3\">Total earnings</th><th class=\"n\">" + money(d.earnings) + "</th></tr></table>\n"
                + "<p>Wallet balance: " + money(d.wallet) + "</p></body></html>";
    }

    // ---------------------------------------------------------------- driver helpers

    static Driver newDriver() {
        Driver d = new Driver();
        d.id = String.valueOf(nextDriverId++);
        d.token = UUID.randomUUID().toString();
        d.myReferralCode = newReferralCode();
        d.payOptions.add(payOption("Cash", "1", "Pay in cash"));
        d.payOptions.add(payOption("Wallet", "2", "Driver wallet"));
        drivers.add(d);
        return d;
    }

    static PayOption payOption(String name, String instrument, String info) {
        PayOption p = new PayOption();
        p.id = String.valueOf(nextPayOptionId++);
        p.name = name;
        p.instrumentId = instrument;
        p.info = info;
        return p;
    }

    static String newReferralCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) sb.append(chars.charAt(RND.nextInt(chars.length())));
            String code = sb.toString();
            boolean used = false;
            for (Driver x : drivers) used |= x.myReferralCode.equals(code);
            if (!used) return code;
        }
    }

    static Driver byEmail(String email) {
        if (email.isEmpty()) return null;
        for (Driver d : drivers) if (d.email.equalsIgnoreCase(email)) return d;
        return null;
    }

    static Driver byToken(String token) {
        if (token.isEmpty()) return null;
        for (Driver d : drivers) if (d.token.equals(token)) return d;
        return null;
    }

    static Driver byId(String id) {
        for (Driver d : drivers) if (d.id.equals(id)) return d;
        return null;
    }

    static void storeDeviceToken(Driver d, Req r) {
        String dt = r.t("device_token");
        if (!dt.isEmpty()) d.deviceToken = dt;
    }

    static void storePosition(Driver d, Req r, String latKey, String lonKey) {
        Double lat = num(r.t(latKey)), lon = num(r.t(lonKey));
        if (lat != null && lon != null) { d.lat = lat; d.lon = lon; }
    }

    static Map<String, Object> driverJson(Driver d, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            switch (k) {
                case "id": m.put(k, d.id); break;
                case "email": m.put(k, d.email); break;
                case "first_name": m.put(k, d.firstName); break;
                case "last_name": m.put(k, d.lastName); break;
                case "display_name": m.put(k, d.displayName()); break;
                case "phone_number": m.put(k, d.phone); break;
                case "country_code": m.put(k, d.countryCode); break;
                case "my_referral_code": m.put(k, d.myReferralCode); break;
                case "date_of_birth": m.put(k, d.dob); break;
                case "wallet_balance": m.put(k, money(d.wallet)); break;
                case "earnings_total": m.put(k, money(d.earnings)); break;
                case "avatar": m.put(k, d.avatar); break;
                case "availability": m.put(k, d.availability); break;
                default: throw new IllegalArgumentException(k);
            }
        }
        return m;
    }

    static List<Object> payOptionsJson(Driver d) {
        List<Object> list = new ArrayList<>();
        for (PayOption p : d.payOptions)
            list.add(obj("id", p.id, "name", p.name, "payment_instrument_id", p.instrumentId, "payment_info", p.info));
        return list;
    }

    static List<Object> vehiclesJson(Driver d) {
        List<Object> list = new ArrayList<>();
        for (Vehicle v : d.vehicles)
            list.add(obj("Vehicle", obj("id", v.id, "licence_plate", v.plate, "years", v.year),
                    "Manufacturer", obj("manufacturer", MANUFACTURERS.get(v.manufacturerId))));
        return list;
    }

    // ---------------------------------------------------------------- small utilities

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static BigDecimal decimal(String s) {
        try { return s.isEmpty() ? null : new BigDecimal(s); } catch (NumberFormatException e) { return null; }
    }

    static Double num(String s) {
        try {
            double v = Double.parseDouble(s);
            return Double.isFinite(v) && !s.isEmpty() ? v : null;
        } catch (NumberFormatException e) { return null; }
    }

    static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    static Map<String, String> orderedMap(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return Collections.unmodifiableMap(m);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("success", true);
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> fail(String message) { return obj("success", false, "message", message); }

    static Map<String, Object> fail(String code, String message) {
        return obj("success", false, "error_code", code, "message", message);
    }

    // ---------------------------------------------------------------- HTTP body parsing and JSON output

    static void send(HttpExchange ex, int code, Map<String, Object> reply) throws IOException {
        byte[] b = json(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    static void parseForm(String body, Map<String, String> into) {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(urlDecode(k), urlDecode(v));
        }
    }

    static String urlDecode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return s; }
    }

    /** Value of a header parameter such as boundary=... or name="..." (not matching inside "filename"). */
    static String headerParam(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]*))").matcher(header);
        if (!m.find()) return null;
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            else if (start < body.length && body[start] == '\n') start++;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end - 1 >= start && body[end - 1] == '\n') end--;
            int sep = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start), sepLen = 4;
            if (sep < 0 || sep > end) { sep = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start); sepLen = 2; }
            if (sep >= 0 && sep <= end) {
                String headers = new String(body, start, sep - start, StandardCharsets.UTF_8);
                String name = null, filename = null;
                for (String line : headers.split("\r?\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                        name = headerParam(line, "name");
                        filename = headerParam(line, "filename");
                    }
                }
                byte[] data = Arrays.copyOfRange(body, Math.min(sep + sepLen, end), end);
                if (name != null) {
                    if (filename != null) r.files.put(name, new Part(filename, data));
                    else r.f.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, o);
        return sb.toString();
    }

    static void writeJson(StringBuilder sb, Object o) {
        if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object x : (Collection<?>) o) {
                if (!first) sb.append(',');
                first = false;
                writeJson(sb, x);
            }
            sb.append(']');
        } else if (o instanceof Boolean || o instanceof Integer || o instanceof Long) {
            sb.append(o);
        } else {
            writeString(sb, o == null ? "" : o.toString()); // never JSON null
        }
    }

    static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }
}
