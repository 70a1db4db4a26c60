/*
 * Keeps a local SQLite copy of the driver app's reference data and trip requests, with one table
 * per model class, behind an Android SQLiteOpenHelper. Each save method walks a list and, for each
 * item, looks up its key with a read query, then inserts a new row or updates the existing ones,
 * so saving the same key again adds no rows. Each list getter reads every matching row into model
 * objects, closes its cursor and then closes the helper, so the next call reopens the database.
 * Trip requests get an expiry time when saved, which clearTrip later uses to drop stale rows while
 * keeping the current trip.
 */
package com.nornefen.driver.connectors;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nornefen.driver.models.CardData;
import com.nornefen.driver.models.Manufacturer;
import com.nornefen.driver.models.OldTrip;
import com.nornefen.driver.models.PaymentOption;
import com.nornefen.driver.models.Trip;
import com.nornefen.driver.models.TripRequest;
import com.nornefen.driver.models.Vehicle;
import com.nornefen.driver.models.VehicleClass;
import com.nornefen.driver.reusables.Utilities;

import java.util.ArrayList;

/**
 * All methods share one database through getReadableDatabase and getWritableDatabase. The save and
 * delete methods leave it open, while the getters close it when they finish.
 */
public class LocalDatabase extends SQLiteOpenHelper {
	/**
	 * Android compares this with the version stored in the database file. A higher value makes
	 * existing installs run onUpgrade, while fresh installs run only onCreate.
	 */
	private static final int SCHEMA_VERSION = 4;

	/**
	 * The name of the database.
	 */
	private static final String DATABASE_NAME = "com_nornefen__db";
	/**
	 * Holds the same statement that onCreate runs inline for the vehicleclasses table, kept here
	 * as a public string.
	 */
	public static String TABLE_VEHICLE_CLASSES = "CREATE TABLE vehicleclasses" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "id TEXT," + "name TEXT);";

	/**
	 * Used by both onCreate and onUpgrade, so new installs and upgraded ones get the same oldtrips
	 * table.
	 */
	public static String TABLE_OLD_TRIPS = "CREATE TABLE oldtrips" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "trip_id TEXT);";

	Context context;

	/**
	 * The helper only names the database and version here. The file is opened, or created, on the
	 * first getReadableDatabase or getWritableDatabase call.
	 */
	public LocalDatabase(Context context) {
		super(context, DATABASE_NAME, null, SCHEMA_VERSION);
		this.context = context;
	}

	/**
	 * Runs once, when the database file does not exist yet, and creates all eight tables. Each
	 * table has an autoincrement _id, but the lookups in this class use the id or trip_id text
	 * column instead, which the schema does not make unique.
	 */
	@Override
	public void onCreate (SQLiteDatabase db) {
		// These columns match the keys that savePaymentOption puts and getPaymentoptions reads, so
		// renaming one means changing all three. An existing install also needs an upgrade step,
		// because onCreate does not run again.
		db.execSQL("CREATE TABLE paymentoptions" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id TEXT," + "name TEXT," + "payment_instrument_id TEXT," + "payment_info TEXT);");

		db.execSQL("CREATE TABLE manufacturers" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id TEXT," + "name TEXT);");

		db.execSQL("CREATE TABLE vehicles" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id TEXT," + "manufacturer TEXT," + "licence_plate TEXT," + "years TEXT);");

		// These column names must match the names getTrips passes to getColumnIndex. A missing
		// name gives -1, and getString then throws.
		db.execSQL("CREATE TABLE trips" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "trip_id TEXT," + "city_id TEXT," + "last_name TEXT," + "first_name TEXT," + "phone TEXT,"
				+ "email TEXT," + "created TEXT," + "origin_gps_lat TEXT," + "origin_gps_lon TEXT," + "dest_gps_lat TEXT,"
				+ "dest_gps_lon TEXT," + "origin_address TEXT," + "dest_address TEXT," + "decided_fare TEXT,"
				+ "request_date TEXT," + "distance_to_travel TEXT," + "trip_listen_url TEXT,"
				+ "payment_instrument_id TEXT," + "trip_status TEXT," + "payment_instrument TEXT," + "driver_id TEXT,"
				+ "driver_display_name TEXT," + "driver_first_name TEXT," + "driver_last_name TEXT,"
				+ "driver_photo TEXT," + "vehicle_licence_plate TEXT," + "vehicle_model TEXT);");

		// trip_expiry is the only column here not filled from the TripRequest model.
		// saveTripRequest computes it, and the getters never read it back.
		db.execSQL("CREATE TABLE triprequests" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "trip_id TEXT," + "passenger_last_name TEXT," + "passenger_id TEXT," + "passenger_email TEXT,"
				+ "origin_address TEXT," + "origin_gps_lat TEXT," + "distance_to_travel TEXT," + "dest_address TEXT,"
				+ "ride_commission TEXT," + "passenger_phone_number TEXT," + "firebase_id TEXT," + "dest_gps_lat TEXT,"
				+ "decided_fare TEXT," + "origin_gps_lon TEXT," + "last_updated TEXT," + "passenger_first_name TEXT,"
				+ "dest_gps_lon TEXT," + "trip_status_id TEXT," + "request_date TEXT," + "ride_earning TEXT,"
				+ "trip_status_name TEXT," + "city_id TEXT," + "trip_expiry TEXT);");

		db.execSQL("CREATE TABLE carddatas" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id TEXT," + "card_number TEXT," + "type TEXT);");

		db.execSQL("CREATE TABLE vehicleclasses" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id TEXT," + "name TEXT);");

		db.execSQL(TABLE_OLD_TRIPS);
	}
	/**
	 * Runs when SCHEMA_VERSION is above the stored version, whatever the old version was. It only
	 * tries to create oldtrips; if that table already exists, the thrown exception is caught and
	 * ignored, so the upgrade still completes and no other table changes.
	 */
	@Override
	public void onUpgrade (SQLiteDatabase db, int oldVersion, int newVersion) {
		try{
			db.execSQL(TABLE_OLD_TRIPS);
			Utilities.log("onUpgrade","db updated");
		}catch(Exception ex){}
	}

	/**
	 * Upserts keyed on id: for each option, a row count of zero means insert, otherwise every row
	 * with that id is overwritten. An empty list does nothing. For example, saving id "3" twice
	 * leaves one row holding the second name.
	 */
	public void savePaymentOption (ArrayList<PaymentOption> paymentoptions) {
		Cursor cursor;
		for (int i=0; i<paymentoptions.size(); i++) {
			String query = " SELECT * FROM paymentoptions" + " WHERE id = ?";
			cursor = getReadableDatabase().rawQuery(query, new String[]{ String.valueOf(paymentoptions.get(i).getId()) });
			ContentValues cv = new ContentValues();
			cv.put("id", paymentoptions.get(i).getId());
			cv.put("name", paymentoptions.get(i).getName());
			cv.put("payment_instrument_id", paymentoptions.get(i).getPayment_instrument_id());
			cv.put("payment_info", paymentoptions.get(i).getPayment_info());
			// The cursor is used only to count matches. It is closed at the end of each pass, so
			// no cursor stays open across iterations.
			if(cursor.getCount() == 0) {
				getWritableDatabase().insert("paymentoptions", "id", cv);
			} else {
				String[] wArgs = { paymentoptions.get(i).getId() };
				getWritableDatabase().update("paymentoptions", cv, "id=?", wArgs);
			}
			cursor.close();
		}
	}

	/**
	 * Returns every stored option in whatever order SQLite yields them, since there is no ORDER
	 * BY. An empty table gives an empty list.
	 */
	public ArrayList<PaymentOption> getPaymentoptions () {
		ArrayList<PaymentOption> paymentoption = new ArrayList<PaymentOption>();
		Cursor cursor;
		String query = " SELECT * FROM paymentoptions";
		cursor = getReadableDatabase().rawQuery(query, null);
		// The cursor starts before the first row, so moveToNext visits every row, and an empty
		// result skips the loop entirely.
		while (cursor.moveToNext()) {
			paymentoption.add(new PaymentOption(
					cursor.getString(cursor.getColumnIndex("id")),
					cursor.getString(cursor.getColumnIndex("name")),
					cursor.getString(cursor.getColumnIndex("payment_instrument_id")),
					cursor.getString(cursor.getColumnIndex("payment_info"))
			));
		}
		cursor.close();
		// Closes the helper's database after reading. Later calls reopen it through
		// getReadableDatabase, so a database reference taken from this helper should not be kept
		// across this call.
		close();
		return paymentoption;
	}

	/**
	 * Uses the same upsert pattern as savePaymentOption, keyed on the manufacturer id and storing
	 * only id and name.
	 */
	public void saveManufacturer (ArrayList<Manufacturer> manufacturers) {
		Cursor cursor;
		for (int i=0; i<manufacturers.size(); i++) {
			String query = " SELECT * FROM manufacturers" + " WHERE id = ?";
			cursor = getReadableDatabase().rawQuery(query, new String[]{ String.valueOf(manufacturers.get(i).getId()) });
			ContentValues cv = new ContentValues();
			cv.put("id", manufacturers.get(i).getId());
			cv.put("name", manufacturers.get(i).getName());
			if(cursor.getCount() == 0) {
				getWritableDatabase().insert("manufacturers", "id", cv);
			} else {
				String[] wArgs = { manufacturers.get(i).getId() };
				getWritableDatabase().update("manufacturers", cv, "id=?", wArgs);
			}
			cursor.close();
		}
	}

	/**
	 * Reads all manufacturers in storage order and closes the database afterwards, like the other
	 * list getters.
	 */
	public ArrayList<Manufacturer> getManufacturers () {
		ArrayList<Manufacturer> manufacturer = new ArrayList<Manufacturer>();
		Cursor cursor;
		String query = " SELECT * FROM manufacturers";
		cursor = getReadableDatabase().rawQuery(query, null);
		while (cursor.moveToNext()) {
			manufacturer.add(new Manufacturer(
					cursor.getString(cursor.getColumnIndex("id")),
					cursor.getString(cursor.getColumnIndex("name"))
			));
		}
		cursor.close();
		close();
		return manufacturer;
	}

	/**
	 * Upserts keyed on the vehicle id. On update, manufacturer, licence_plate and years are all
	 * replaced with the new values.
	 */
	public void saveVehicle (ArrayList<Vehicle> vehicles) {
		Cursor cursor;
		for (int i=0; i<vehicles.size(); i++) {
			String query = " SELECT * FROM vehicles" + " WHERE id = ?";
			cursor = getReadableDatabase().rawQuery(query, new String[]{ String.valueOf(vehicles.get(i).getId()) });
			ContentValues cv = new ContentValues();
			cv.put("id", vehicles.get(i).getId());
			cv.put("manufacturer", vehicles.get(i).getManufacturer());
			cv.put("licence_plate", vehicles.get(i).getLicence_plate());
			cv.put("years", vehicles.get(i).getYears());
			if(cursor.getCount() == 0) {
				getWritableDatabase().insert("vehicles", "id", cv);
			} else {
				String[] wArgs = { vehicles.get(i).getId() };
				getWritableDatabase().update("vehicles", cv, "id=?", wArgs);
			}
			cursor.close();
		}
	}

	/**
	 * Returns all saved vehicles, unordered, building each one from its four text columns looked
	 * up by name.
	 */
	public ArrayList<Vehicle> getVehicles () {
		ArrayList<Vehicle> vehicle = new ArrayList<Vehicle>();
		Cursor cursor;
		String query = " SELECT * FROM vehicles";
		cursor = getReadableDatabase().rawQuery(query, null);
		while (cursor.moveToNext()) {
			vehicle.add(new Vehicle(
					cursor.getString(cursor.getColumnIndex("id")),
					cursor.getString(cursor.getColumnIndex("manufacturer")),
					cursor.getString(cursor.getColumnIndex("licence_plate")),
					cursor.getString(cursor.getColumnIndex("years"))
			));
		}
		cursor.close();
		close();
		return vehicle;
	}

	/**
	 * Removes every row of the named table but keeps the table itself. The name goes straight into
	 * the SQL text, so it has to be one of the table names created in onCreate.
	 */
	public void deleteFromTable (String table_name) {
		String query = "DELETE FROM " + table_name;
		Utilities.log("Query",query);
		getWritableDatabase().execSQL(query);
	}

	// deletes the rows whose column_name equals id
	public void deleteFromTable(String table_name, String column_name, String id){
		// The table and column names are joined into the SQL text, while the id is bound as the
		// single parameter.
		String query = "DELETE FROM " + table_name+" WHERE " + column_name  + " = ?";
		Utilities.log("Query",query);
		getWritableDatabase().execSQL(query, new Object[]{ String.valueOf(id) });
	}

	/**
	 * Upserts keyed on trip_id rather than id. Every save, whether insert or update, also resets
	 * trip_expiry, so a request that keeps being saved keeps pushing its expiry forward.
	 */
	public void saveTripRequest(ArrayList<TripRequest> triprequests) {
		Cursor cursor;
		for (int i=0; i<triprequests.size(); i++) {
			String query = " SELECT * FROM triprequests" + " WHERE trip_id = ?";
			cursor = getReadableDatabase().rawQuery(query, new String[]{ String.valueOf(triprequests.get(i).getTrip_id()) });
			ContentValues cv = new ContentValues();
			cv.put("trip_id", triprequests.get(i).getTrip_id());
			cv.put("passenger_last_name", triprequests.get(i).getPassenger_last_name());
			cv.put("passenger_id", triprequests.get(i).getPassenger_id());
			cv.put("passenger_email", triprequests.get(i).getPassenger_email());
			cv.put("origin_address", triprequests.get(i).getOrigin_address());
			cv.put("origin_gps_lat", triprequests.get(i).getOrigin_gps_lat());
			cv.put("distance_to_travel", triprequests.get(i).getDistance_to_travel());
			cv.put("dest_address", triprequests.get(i).getDest_address());
			cv.put("ride_commission", triprequests.get(i).getRide_commission());
			cv.put("passenger_phone_number", triprequests.get(i).getPassenger_phone_number());
			cv.put("firebase_id", triprequests.get(i).getFirebase_id());
			cv.put("dest_gps_lat", triprequests.get(i).getDest_gps_lat());
			cv.put("decided_fare", triprequests.get(i).getDecided_fare());
			cv.put("origin_gps_lon", triprequests.get(i).getOrigin_gps_lon());
			cv.put("last_updated", triprequests.get(i).getLast_updated());
			cv.put("passenger_first_name", triprequests.get(i).getPassenger_first_name());
			cv.put("dest_gps_lon", triprequests.get(i).getDest_gps_lon());
			cv.put("trip_status_id", triprequests.get(i).getTrip_status_id());
			cv.put("request_date", triprequests.get(i).getRequest_date());
			cv.put("ride_earning", triprequests.get(i).getRide_earning());
			cv.put("trip_status_name", triprequests.get(i).getTrip_status_name());
			cv.put("city_id", triprequests.get(i).getCity_id());
			// The expiry is the current value of Utilities.getUnixTimestamp plus
			// Utilities.expireTripsAfter, stored as text. For example, a timestamp of 1000 with
			// expireTripsAfter 300 stores "1300".
			long currentTime = Utilities.getUnixTimestamp();
			cv.put("trip_expiry", String.valueOf(currentTime + Utilities.expireTripsAfter));
			if(cursor.getCount() == 0) {
				getWritableDatabase().insert("triprequests", "trip_id", cv);
			} else {
				String[] wArgs = { triprequests.get(i).getTrip_id() };
				getWritableDatabase().update("triprequests", cv, "trip_id=?", wArgs);
			}
			cursor.close();
		}
	}

	/**
	 * Returns all trip requests, newest first by request_date. Because the column is TEXT, the
	 * order follows the text order of the stored dates.
	 */
	public ArrayList<TripRequest> getTriprequests () {
		ArrayList<TripRequest> triprequest = new ArrayList<TripRequest>();
		Cursor cursor;
		String query = " SELECT * FROM triprequests ORDER BY request_date DESC";
		cursor = getReadableDatabase().rawQuery(query, null);
		while (cursor.moveToNext()) {
			triprequest.add(new TripRequest(
					cursor.getString(cursor.getColumnIndex("trip_id")),
					cursor.getString(cursor.getColumnIndex("passenger_last_name")),
					cursor.getString(cursor.getColumnIndex("passenger_id")),
					cursor.getString(cursor.getColumnIndex("passenger_email")),
					cursor.getString(cursor.getColumnIndex("origin_address")),
					cursor.getString(cursor.getColumnIndex("origin_gps_lat")),
					cursor.getString(cursor.getColumnIndex("distance_to_travel")),
					cursor.getString(cursor.getColumnIndex("dest_address")),
					cursor.getString(cursor.getColumnIndex("ride_commission")),
					cursor.getString(cursor.getColumnIndex("passenger_phone_number")),
					cursor.getString(cursor.getColumnIndex("firebase_id")),
					cursor.getString(cursor.getColumnIndex("dest_gps_lat")),
					cursor.getString(cursor.getColumnIndex("decided_fare")),
					cursor.getString(cursor.getColumnIndex("origin_gps_lon")),
					cursor.getString(cursor.getColumnIndex("last_updated")),
					cursor.getString(cursor.getColumnIndex("passenger_first_name")),
					cursor.getString(cursor.getColumnIndex("dest_gps_lon")),
					cursor.getString(cursor.getColumnIndex("trip_status_id")),
					cursor.getString(cursor.getColumnIndex("request_date")),
					cursor.getString(cursor.getColumnIndex("ride_earning")),
					cursor.getString(cursor.getColumnIndex("trip_status_name")),
					cursor.getString(cursor.getColumnIndex("city_id"))
			));
		}
		cursor.close();
		close();
		return triprequest;
	}

	/**
	 * Upserts keyed on the card id, storing card_number and type as given.
	 */
	public void saveCardData (ArrayList<CardData> carddatas) {
		Cursor cursor;
		for (int i=0; i<carddatas.size(); i++) {
			String query = " SELECT * FROM carddatas" + " WHERE id = ?";
			cursor = getReadableDatabase().rawQuery(query, new String[]{ String.valueOf(carddatas.get(i).getId()) });
			ContentValues cv = new ContentValues();
			cv.put("id", carddatas.get(i).getId());
			cv.put("card_number", carddatas.get(i).getCard_number());
			cv.put("type", carddatas.get(i).getType());
			if(cursor.getCount() == 0) {
				getWritableDatabase().insert("carddatas", "id", cv);
			} else {
				String[] wArgs = { carddatas.get(i).getId() };
				getWritableDatabase().update("carddatas", cv, "id=?", wArgs);
			}
			cursor.close();
		}
	}

	/**
	 * Returns all stored cards, unordered, and closes the database afterwards.
	 */
	public ArrayList<CardData> getCarddatas () {
		ArrayList<CardData> carddata = new ArrayList<CardData>();
		Cursor cursor;
		String query = " SELECT * FROM carddatas";
		cursor = getReadableDatabase().rawQuery(query, null);
		while (cursor.moveToNext()) {
			carddata.add(new CardData(
					cursor.getString(cursor.getColumnIndex("id")),
					cursor.getString(cursor.getColumnIndex("card_number")),
					cursor.getString(cursor.getColumnIndex("type"))
			));
		}
		cursor.close();
		close();
		return carddata;
	}

	// removes expired trip requests, keeping the current trip
	public void clearTrip (String currentTripId) {
		// Holds the current time as text, which the query compares with the stored trip_expiry
		// text.
		String currentTime = String.valueOf(Utilities.getUnixTimestamp());
		// A row is deleted when its expiry text sorts before the current time, or when the expiry
		// contains a space, and in either case only if its trip_id differs from the bound one. For
		// example, at time "1500", a row with expiry "1300" is deleted unless it is the current
		// trip, and a row with "1800" stays.
		String query = "DELETE FROM triprequests WHERE (trip_expiry < '"+ currentTime +"' OR trip_expiry LIKE '% %') AND trip_id<>? ";
		Utilities.log("Query",query);
		// An empty currentTripId is bound as "0", so with no current trip every expired row
		// qualifies, unless a trip really has the id "0".
		getWritableDatabase().execSQL(query, new Object[]{ "".equals(currentTripId) ? "0" : String.valueOf(currentTripId) });
	}

	/**
	 * Unlike clearTrip, drops every trip request regardless of its expiry or whether it is the
	 * current trip.
	 */
	public void clearAllTrip () {
		String query = "DELETE FROM triprequests";
		Utilities.log("Query",query);
		getWritableDatabase().execSQL(query);
	}

	/**
	 * Uses the same row mapping as getTriprequests() but limits it to one trip_id. The list is
	 * empty when the trip is not stored, and it holds several entries if several rows share that
	 * trip_id.
	 */
	public ArrayList<TripRequest> getTriprequests (String trip_id) {
		ArrayList<TripRequest> triprequest = new ArrayList<TripRequest>();
		Cursor cursor;
		String query = " SELECT * FROM triprequests WHERE trip_id =?";
		cursor = getReadableDatabase().rawQuery(query, new String[]{ String.valueOf(trip_id) });
		while (cursor.moveToNext()) {
			triprequest.add(new TripRequest(
					cursor.getString(cursor.getColumnIndex("trip_id")),
					cursor.getString(cursor.getColumnIndex("passenger_last_name")),
					cursor.getString(cursor.getColumnIndex("passenger_id")),
					cursor.getString(cursor.getColumnIndex("passenger_email")),
					cursor.getString(cursor.getColumnIndex("origin_address")),
					cursor.getString(cursor.getColumnIndex("origin_gps_lat")),
					cursor.getString(cursor.getColumnIndex("distance_to_travel")),
					cursor.getString(cursor.getColumnIndex("dest_address")),
					cursor.getString(cursor.getColumnIndex("ride_commission")),
					cursor.getString(cursor.getColumnIndex("passenger_phone_number")),
					cursor.getString(cursor.getColumnIndex("firebase_id")),
					cursor.getString(cursor.getColumnIndex("dest_gps_lat")),
					cursor.getString(cursor.getColumnIndex("decided_fare")),
					cursor.getString(cursor.getColumnIndex("origin_gps_lon")),
					cursor.getString(cursor.getColumnIndex("last_updated")),
					cursor.getString(cursor.getColumnIndex("passenger_first_name")),
					cursor.getString(cursor.getColumnIndex("dest_gps_lon")),
					cursor.getString(cursor.getColumnIndex("trip_status_id")),
					cursor.getString(cursor.getColumnIndex("request_date")),
					cursor.getString(cursor.getColumnIndex("ride_earning")),
					cursor.getString(cursor.getColumnIndex("trip_status_name")),
					cursor.getString(cursor.getColumnIndex("city_id"))
			));
		}
		cursor.close();
		close();
		return triprequest;
	}

	/**
	 * Upserts keyed on the vehicle class id, storing id and name.
	 */
	public void saveVehicleClass (ArrayList<VehicleClass> vehicleclasses) {
		Cursor cursor;
		for (int i=0; i<vehicleclasses.size(); i++) {
			String query = " SELECT * FROM vehicleclasses" + " WHERE id = ?";
			cursor = getReadableDatabase().rawQuery(query, new String[]{ String.valueOf(vehicleclasses.get(i).getId()) });
			ContentValues cv = new ContentValues();
			cv.put("id", vehicleclasses.get(i).getId());
			cv.put("name", vehicleclasses.get(i).getName());
			if(cursor.getCount() == 0) {
				getWritableDatabase().insert("vehicleclasses", "id", cv);
			} else {
				String[] wArgs = { vehicleclasses.get(i).getId() };
				getWritableDatabase().update("vehicleclasses", cv, "id=?", wArgs);
			}
			cursor.close();
		}
	}

	/**
	 * Returns all vehicle classes in storage order and closes the database afterwards.
	 */
	public ArrayList<VehicleClass> getVehicleclasses () {
		ArrayList<VehicleClass> vehicleclass = new ArrayList<VehicleClass>();
		Cursor cursor;
		String query = " SELECT * FROM vehicleclasses";
		cursor = getReadableDatabase().rawQuery(query, null);
		while (cursor.moveToNext()) {
			vehicleclass.add(new VehicleClass(
					cursor.getString(cursor.getColumnIndex("id")),
					cursor.getString(cursor.getColumnIndex("name"))
			));
		}
		cursor.close();
		close();
		return vehicleclass;
	}

	/**
	 * Reads the trips table newest first by the created text column and maps all 27 columns into a
	 * Trip by name. The constructor's argument order must follow this list.
	 */
	public ArrayList<Trip> getTrips () {
		ArrayList<Trip> trip = new ArrayList<Trip>();
		Cursor cursor;
		String query = " SELECT * FROM trips" +" ORDER BY created DESC";
		cursor = getReadableDatabase().rawQuery(query, null);
		while (cursor.moveToNext()) {
			trip.add(new Trip(
					cursor.getString(cursor.getColumnIndex("trip_id")),
					cursor.getString(cursor.getColumnIndex("city_id")),
					cursor.getString(cursor.getColumnIndex("last_name")),
					cursor.getString(cursor.getColumnIndex("first_name")),
					cursor.getString(cursor.getColumnIndex("phone")),
					cursor.getString(cursor.getColumnIndex("email")),
					cursor.getString(cursor.getColumnIndex("created")),
					cursor.getString(cursor.getColumnIndex("origin_gps_lat")),
					cursor.getString(cursor.getColumnIndex("origin_gps_lon")),
					cursor.getString(cursor.getColumnIndex("dest_gps_lat")),
					cursor.getString(cursor.getColumnIndex("dest_gps_lon")),
					cursor.getString(cursor.getColumnIndex("origin_address")),
					cursor.getString(cursor.getColumnIndex("dest_address")),
					cursor.getString(cursor.getColumnIndex("decided_fare")),
					cursor.getString(cursor.getColumnIndex("request_date")),
					cursor.getString(cursor.getColumnIndex("distance_to_travel")),
					cursor.getString(cursor.getColumnIndex("trip_listen_url")),
					cursor.getString(cursor.getColumnIndex("payment_instrument_id")),
					cursor.getString(cursor.getColumnIndex("trip_status")),
					cursor.getString(cursor.getColumnIndex("payment_instrument")),
					cursor.getString(cursor.getColumnIndex("driver_id")),
					cursor.getString(cursor.getColumnIndex("driver_display_name")),
					cursor.getString(cursor.getColumnIndex("driver_first_name")),
					cursor.getString(cursor.getColumnIndex("driver_last_name")),
					cursor.getString(cursor.getColumnIndex("driver_photo")),
					cursor.getString(cursor.getColumnIndex("vehicle_licence_plate")),
					cursor.getString(cursor.getColumnIndex("vehicle_model"))
			));
		}
		cursor.close();
		close();
		return trip;
	}

	/**
	 * Records a trip id in oldtrips. A repeat call finds the existing row and rewrites the same
	 * value, so the id appears only once however often it is saved this way.
	 */
	public void saveOldTrip(String trip_id) {
		Cursor cursor;
		String query = " SELECT * FROM oldtrips" + " WHERE trip_id = ?";
		cursor = getReadableDatabase().rawQuery(query, new String[]{ String.valueOf(trip_id) });
		ContentValues cv = new ContentValues();
		cv.put("trip_id", trip_id);
		// A count of zero means the id is new and gets a row. Otherwise the matching rows are
		// updated to the same trip_id, which adds nothing.
		if(cursor.getCount() == 0) {
			getWritableDatabase().insert("oldtrips", "trip_id", cv);
		} else {
			String[] wArgs = { trip_id };
			getWritableDatabase().update("oldtrips", cv, "trip_id=?", wArgs);
		}
		cursor.close();
	}

	/**
	 * Returns the oldtrips rows for one id, so a non-empty list means saveOldTrip has recorded
	 * that trip. The database is closed afterwards.
	 */
	public ArrayList<OldTrip> getOldtrips (String trip_id) {
		ArrayList<OldTrip> oldtrip = new ArrayList<OldTrip>();
		Cursor cursor;
		String query = " SELECT * FROM oldtrips WHERE trip_id =?";
		cursor = getReadableDatabase().rawQuery(query, new String[]{ String.valueOf(trip_id) });
		while (cursor.moveToNext()) {
			oldtrip.add(new OldTrip(
					cursor.getString(cursor.getColumnIndex("trip_id"))
			));
		}
		cursor.close();
		close();
		return oldtrip;
	}

	/**
	 * Deletes one trip request by trip_id, whatever its expiry. Removing a trip that is not stored
	 * does nothing.
	 */
	public void removeTrip(String trip_id) {
		String query = "DELETE FROM triprequests WHERE trip_id =?";
		Utilities.log("Query",query);
		getWritableDatabase().execSQL(query, new Object[]{ String.valueOf(trip_id) });
	}
}
