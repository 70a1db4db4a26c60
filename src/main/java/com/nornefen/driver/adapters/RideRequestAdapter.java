/*
 * Shows pending trip requests in a RecyclerView and lets the driver accept or reject each one.
 * onBindViewHolder fills a row from its TripRequest and wires the two buttons. Reject removes the
 * trip locally, calls rejectRide when a GPS fix exists, cancels the trip's notification and
 * broadcasts a refresh. Accept needs a fix and at least one stored vehicle, then calls acceptRide
 * with the first vehicle. Both requests share the progressDialog field, which is shown before
 * sending and closed by cancelDialog in their callbacks, and both may cast context to Activity to
 * finish it.
 */
package com.nornefen.driver.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.activities.AppController;
import com.nornefen.driver.activities.VehicleActivity;
import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.models.TripRequest;
import com.nornefen.driver.models.Vehicle;
import com.nornefen.driver.reusables.GPSTracker;
import com.nornefen.driver.reusables.Utilities;
import com.nornefen.driver.services.SyncDriverLocationToServer;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.getafrocab.nornefen.driver.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RideRequestAdapter extends RecyclerView.Adapter<RideRequestAdapter.ViewHolder> {

	Context context;
	ArrayList<TripRequest> data;
	/**
	 * Assigned by acceptRide and rejectRide just before their request is queued, and closed
	 * through cancelDialog; it is null until the first request.
	 */
	ProgressDialog progressDialog;

	/**
	 * Static, so one listener serves every instance of this adapter; it stays null until
	 * setOnItemClickListener is called.
	 */
	private static ClickListener clickListener;


	/**
	 * The list is held, not copied; getItemCount and onBindViewHolder read it directly.
	 */
	public RideRequestAdapter(Context context, ArrayList<TripRequest> data){
		this.context = context;
		this.data = data;
	}


	/**
	 * Holds one row's views, filled by ButterKnife from the annotated ids, and forwards clicks and
	 * long presses on the whole row to the static clickListener with the holder's current adapter
	 * position.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {

		@InjectView(R.id.request_from) TextView request_from;
		@InjectView(R.id.ride_earning) TextView ride_earning;
		@InjectView(R.id.pickup_location) TextView pickup_location;
		@InjectView(R.id.destination) TextView destination;
		@InjectView(R.id.distance) TextView distance;
		@InjectView(R.id.payment_method) TextView payment_method;
		@InjectView(R.id.accept_ride) Button accept_ride;
		@InjectView(R.id.reject_ride) Button reject_ride;

		public View view;

		public ViewHolder(View v) {
			super(v);
			view = v;
			// Must run before any binding, since onBindViewHolder reads these injected fields.
			ButterKnife.inject(this, view);
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
		}


		@Override
		public void onClick(View v) {
			// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an adapter update is
			// pending, and that value is passed on unchanged.
			clickListener.onItemClick(getAdapterPosition(), v);
		}

		@Override
		public boolean onLongClick(View v) {
			clickListener.onItemLongClick(getAdapterPosition(), v);
			// Returning false reports the long press as not consumed, so releasing the press can
			// still trigger onClick as well.
			return false;
		}

	}



	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row itself; parent is still
		// passed so the item root's layout params are honoured.
		View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ride_request_item, parent, false);
		return new ViewHolder(cardView);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Final so both button listeners capture this row's trip; the listeners are replaced on
		// every bind, so a recycled row always acts on the trip it currently shows.
		final TripRequest ride = data.get(position);
		holder.request_from.setText(ride.getPassenger_first_name());
		holder.ride_earning.setText(Utilities.CurrencyFormat(ride.getDecided_fare()));
		holder.pickup_location.setText(ride.getOrigin_address());
		holder.destination.setText(ride.getDest_address());
		// Appends the unit with no space, for example a distance of 12.5 is shown as 12.5km.
		holder.distance.setText(ride.getDistance_to_travel()+"km");
		holder.payment_method.setText(ride.getRide_commission());

		holder.reject_ride.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utilities.playSound(context, false);
				// The local row is removed first, whatever the GPS result, so the request leaves
				// the list even when no rejectRide call is made.
				LocalDatabase localDatabase = new LocalDatabase(context);
				localDatabase.removeTrip(ride.getTrip_id());

				GPSTracker gpsTracker = new GPSTracker(context);
				if (gpsTracker.canGetLocation()) {
					rejectRide(ride, gpsTracker.getLatitude(), gpsTracker.getLongitude());
				}

				//remove the notification if exist
				Utilities.cancelNotification(context, Integer.parseInt(ride.getTrip_id()));

				//send broadcast to refresh
				Intent updateIntent = new Intent("com.getafrocab.nornefen.driver_MAIN_RECEIVER");
				updateIntent.putExtra("type", "refresh");
				// Only receivers holding Utilities.BROADCAST_PERMISSION get the refresh intent.
				context.sendBroadcast(updateIntent, Utilities.BROADCAST_PERMISSION);
			}
		});

		holder.accept_ride.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utilities.playSound(context, false);
				GPSTracker gpsTracker = new GPSTracker(context);
				// Without a location fix the tap does nothing; the vehicle check and the alert
				// only run when a fix is available.
				if (gpsTracker.canGetLocation()) {
					LocalDatabase localDatabase = new LocalDatabase(context);
					ArrayList<Vehicle> vehicles = localDatabase.getVehicles();
					// With no stored vehicle the driver is sent to VehicleActivity, and any
					// exception from startActivity is swallowed so the tap simply ends.
					if (vehicles.size() < 1) {
						Utilities.showAlert(context, context.getResources().getString(R.string.add_vehicle), false);
						try {
							Intent intent = new Intent(context, VehicleActivity.class);
							context.startActivity(intent);
						} catch (Exception e) {

						}
					} else {
						// Only the first stored vehicle is sent, so with several vehicles the
						// order returned by getVehicles decides which one.
						Vehicle vehicle = vehicles.get(0);
						acceptRide(ride, gpsTracker.getLatitude(), gpsTracker.getLongitude(), vehicle.getId());
					}
				}
			}
		});
	}


	@Override
	public int getItemCount() {
		return data.size();
	}

	public interface ClickListener {
		void onItemClick(int position, View v);
		void onItemLongClick(int position, View v);
	}

	public void setOnItemClickListener(ClickListener clickListener) {
		// Writes the static field, so this replaces the listener for every RideRequestAdapter
		// instance.
		RideRequestAdapter.clickListener = clickListener;
	}


	/**
	 * On success it marks the driver as in a trip with this trip id, sets the sync interval to 15,
	 * starts SyncDriverLocationToServer, cancels the notification and finishes the Activity. When
	 * the server answers with error_code 202, it deletes the trip from triprequests, sets the
	 * interval back to 90, hides the complete-ride button and stores the returned wallet balance
	 * and earnings. It then passes finishActivity true to showAlert; any other error code only
	 * shows the message.
	 */
	protected void acceptRide(final TripRequest tripRequest, final double latitude, final double longitude, final String vehicle_id) {
		progressDialog = ProgressDialog.show(context, null, context.getString(R.string.processing_request), false, false);
		String url = "https://rides.example/DriverServiceApi/acceptRide";
		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				cancelDialog();
				Utilities.log("acceptRide", response);
				try {
					final JSONObject baseObject = new JSONObject(response);
					// getBoolean throws JSONException when success is missing or not convertible
					// to a boolean, which sends the reply to the catch below.
					if (baseObject.getBoolean("success")) {

						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean("com.getafrocab.nornefen.driver_DRIVER_IN_TRIP_TO_RIDER", true);
						editor.putString("com.getafrocab.nornefen.driver_IN_TRIP_ID", tripRequest.getTrip_id());
						editor.putInt("com.getafrocab.nornefen.driver_DRIVER_SYNC_INTERVAL", 15);
						// commit writes synchronously, so these values are stored before the
						// location sync service is started below.
						editor.commit();

						//Start the location sync service
						Intent bringTheServiceUp = new Intent(context, SyncDriverLocationToServer.class);
						context.startService(bringTheServiceUp);

						Utilities.toast(context, baseObject.getString("message"));
						Utilities.cancelNotification(context, Integer.parseInt(tripRequest.getTrip_id()));

						((Activity)context).finish();

					} else {
						boolean finishActivity = false;
						// getString throws when error_code is absent, so such a failure reply ends
						// in the unknown-error alert from the catch.
						if (baseObject.getString("error_code").equals("202")) {
							finishActivity = true;

							//delete this trip from local triprequests table
							LocalDatabase localDatabase = new LocalDatabase(context);
							localDatabase.deleteFromTable("triprequests", "trip_id", tripRequest.getTrip_id());
							localDatabase.close();

							//save the new information sent from server to local
							SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putInt("com.getafrocab.nornefen.driver_DRIVER_SYNC_INTERVAL", 90);
							editor.putBoolean("com.getafrocab.nornefen.driver_SHOW_COMPLETE_RIDE_BUTTON", false);
							// optString does not throw on a missing key, so a reply without these
							// balances still completes the update.
							editor.putString(Utilities.USER_WALLET_BALANCE, baseObject.optString("wallet_balance"));
							editor.putString(Utilities.USER_EARNING_TOTAL, baseObject.optString("earnings_total"));
							editor.commit();
						}
						Utilities.showAlert(context, baseObject.getString("message"), finishActivity);
					}
				} catch (JSONException e) {
					// cancelDialog already ran at the start of onResponse; this second call only
					// acts if the dialog is somehow still showing.
					cancelDialog();
					Utilities.showAlert(context, context.getResources().getString(R.string.unknown_error) + e.toString(), false);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				cancelDialog();
				// Some Volley errors carry no message, in which case the text null is appended.
				Utilities.showAlert(context, context.getResources().getString(R.string.unknown_error) + " " + error.getMessage(), false);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Starts from the common parameters of Utilities.getDatas and adds the trip
				// fields; Volley calls getParams when it builds the POST body, using the captured
				// final values.
				Map<String, String> params = Utilities.getDatas(context);
				params.put("start_latitude", String.valueOf(latitude));
				params.put("start_longitude", String.valueOf(longitude));
				params.put("start_address", tripRequest.getOrigin_address());
				params.put("trip_id", tripRequest.getTrip_id());
				params.put("vehicle_id", vehicle_id);
				return params;
			}
		};
		// Zero retries, so a POST that times out is not resent by Volley and the same accept is
		// not submitted twice.
		strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(strReq, "acceptRide");
	}

	/**
	 * Posts the rejection with the driver's position, the trip's origin address and the trip id.
	 * The caller has already removed the trip locally, so on success the remaining local requests
	 * decide whether the Activity stays open.
	 */
	protected void rejectRide(final TripRequest tripRequest, final double latitude, final double longitude) {
		progressDialog = ProgressDialog.show(context, null, context.getString(R.string.processing_request), false, false);
		String url = "https://rides.example/DriverServiceApi/rejectRide";
		StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				cancelDialog();
				Utilities.log("rejectRide", response);
				try {
					final JSONObject baseObject = new JSONObject(response);
					if (baseObject.getBoolean("success")) {
						Utilities.toast(context, baseObject.getString("message"));

						LocalDatabase localDatabase = new LocalDatabase(context);
						ArrayList<TripRequest> tripRequestsLeft = localDatabase.getTriprequests();
						// Example: if this was the only pending request, getTriprequests returns
						// zero rows and the Activity is finished; with two pending, one remains
						// and the list stays open.
						if (tripRequestsLeft.size() == 0) {
							((Activity)context).finish();
						}
					} else {
						Utilities.toast(context, baseObject.getString("message"));
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is dropped without any alert, unlike in
					// acceptRide.
					cancelDialog();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				cancelDialog();
				Utilities.showAlert(context, context.getResources().getString(R.string.unknown_error) + " " + error.getMessage(), false);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = Utilities.getDatas(context);
				params.put("start_latitude", String.valueOf(latitude));
				params.put("start_longitude", String.valueOf(longitude));
				params.put("start_address", tripRequest.getOrigin_address());
				params.put("trip_id", tripRequest.getTrip_id());
				return params;
			}
		};
		// Zero retries here too, so a timed-out rejection is not resent automatically.
		strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		AppController.getInstance().addToRequestQueue(strReq, "rejectRide");
	}

	/**
	 * Covers both a null progressDialog and a dialog already closed; any exception, including the
	 * NullPointerException before the first request, is only logged.
	 */
	private void cancelDialog() {
		try {
			if (progressDialog.isShowing())
				progressDialog.cancel();
		} catch (Exception e) {
			Utilities.log("cancelDialog", e.toString());
		}
	}

}
