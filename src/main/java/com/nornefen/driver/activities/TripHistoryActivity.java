/*
 * Shows the driver's trip history as a vertical list, first from the local database and then, when
 * the device is online, refreshed from a POST to the trips endpoint. A successful reply's "trips"
 * array is written to local storage through SaveModels, and the list is then rebuilt from the
 * database, so the screen always shows the stored copy. The progress bar is started in onCreate
 * and stopped when the request answers or fails. The request carries the tag "myTrips", which
 * onDestroy uses to cancel it.
 */
package com.nornefen.driver.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.adapters.TripHistoryAdapter;
import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.models.SaveModels;
import com.nornefen.driver.models.Trip;
import com.nornefen.driver.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.getafrocab.nornefen.driver.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripHistoryActivity extends AppCompatActivity {

    Context context;
    LocalDatabase localDatabase;

    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;

    @InjectView(R.id.smooth_bar_one)
    SmoothProgressBar smooth_bar_one;

    @InjectView(R.id.trip_list)
    RecyclerView triplist;

    @InjectView(R.id.loading_image)
    RelativeLayout loading_image_layout;

    ArrayList<Trip> tripArrayList = new ArrayList<>();

    TripHistoryAdapter tripHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history);
        // Must run after setContentView so the annotated view fields can be found in the inflated
        // layout.
        ButterKnife.inject(this);

        context = this;
        localDatabase = new LocalDatabase(context);

        if (top_toolbar != null){
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Trip History");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The layout manager is set here, before checkIfHistory attaches the first adapter.
        setUpRecyclerView();

        showLoader(true);
        checkIfHistory();

    }

    /**
     * true shows the bar and starts its animation; false hides it and stops the animation.
     */
    private void showLoader(boolean status){
        if (status){
            smooth_bar_one.setVisibility(View.VISIBLE);
            smooth_bar_one.progressiveStart();
        }else {
            smooth_bar_one.setVisibility(View.GONE);
            smooth_bar_one.progressiveStop();
        }
    }

    private void setUpRecyclerView(){
        triplist.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        triplist.setLayoutManager(mLayoutManager);
    }

    /**
     * Local data is shown first so the list is filled even when offline; the network fetch only
     * adds a later refresh.
     */
    private void checkIfHistory(){
        displayDataFromLocalDB();
        if (Utilities.isOnline(context)){
            fetchMyTrips();
        }
    }

    private void displayDataFromLocalDB(){
        tripArrayList.clear();
        // The field is replaced by the database's list, and the click listener below reads this
        // field at click time, so positions index into whichever list the current adapter was
        // built from.
        tripArrayList = localDatabase.getTrips();
        // The database is closed right after each read.
        localDatabase.close();

        // A fresh adapter is created on every call, so the list shown after a server refresh is a
        // new binding, not an update of the old one.
        tripHistoryAdapter = new TripHistoryAdapter(context, tripArrayList);
        triplist.setAdapter(tripHistoryAdapter);

        tripHistoryAdapter.setOnItemClickListener(new TripHistoryAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent intent = new Intent(context, ViewTripHistory.class);
                // The whole Trip at the tapped position is handed to ViewTripHistory under the key
                // "trip".
                intent.putExtra("trip", tripArrayList.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the bar carries no items and only the up arrow
        // enabled in onCreate is active.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the up arrow enabled in onCreate; pressing it closes this screen.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Fetches the driver's trips from the server
     * */
    private void fetchMyTrips() {
        // Tag used to cancel the request
        String tag = "myTrips";
        String url = "https://driver-api.example/DriverServiceApi/myTrips";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Utilities.log("myTrips", response);
                showLoader(false);
                try {
                    JSONObject baseObject = new JSONObject(response);
                    // getBoolean throws JSONException when "success" is missing or not a boolean,
                    // which lands in the catch below and shows the generic error alert.
                    boolean status = baseObject.getBoolean("success");

                    if (status){
                       // Only a true "success" leads to saving; a false one shows the server's
                       // "message" text instead.
                       saveTrip(baseObject.getJSONArray("trips"));
                    }else{
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }


                } catch (JSONException e) {
                    Utilities.showAlert(context, getResources().getString(R.string.unknown_error)+e.toString(), false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("myTrips", "Error: login " + error.getMessage());
                showLoader(false);
                Utilities.showAlert(context, getResources().getString(R.string.unknown_error)+" "              + error.getMessage(), false);
            }
        }) {

            /**
             * Passing the request parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                // The POST form parameters are exactly the map returned by Utilities.getDatas for
                // the application context.
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                return params;
            }

        };
        // Keeps Volley's default timeout but sets the retry count to 0, so a timed-out request is
        // sent once and then goes to the error listener.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by the same tag used when queuing means Volley will not deliver a late
        // response or error to this destroyed activity.
        AppController.getInstance().getRequestQueue().cancelAll("myTrips");
    }

    /**
     * Saves the server's trip array, stops the progress bar, then rereads the database so the list
     * shows what was just stored.
     */
    private void saveTrip(JSONArray jsonArray){
        final SaveModels saveModels = new SaveModels(context);
        saveModels.saveTripHistory(jsonArray);
        showLoader(false);
        displayDataFromLocalDB();
    }

}
