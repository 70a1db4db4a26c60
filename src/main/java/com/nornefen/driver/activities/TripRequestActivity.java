/*
 * Lists the ride requests kept in the local database and keeps that list current while the screen
 * is open. Opening the screen loads the stored requests, builds the list, clears notification id 1
 * and registers a receiver on the app's main broadcast action. Broadcasts typed "new_trip_request"
 * or "refresh" reload the stored requests and rebuild the list. A clear-all menu action, after a
 * yes/no confirmation, deletes the stored trip requests and shows the emptied list. The receiver
 * is registered in onCreate and unregistered in onDestroy, so the two must stay paired.
 */
package com.nornefen.driver.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.adapters.RideRequestAdapter;
import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.models.TripRequest;
import com.nornefen.driver.reusables.Utilities;
import com.getafrocab.nornefen.driver.R;

import java.util.ArrayList;

public class TripRequestActivity extends AppCompatActivity {

    Context context;
    LocalDatabase localDatabase;

    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.ride_request_list)
    RecyclerView rideListRecycler;
    RideRequestAdapter rideRequestAdapter;

    ArrayList<TripRequest> tripRequests = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_requests);
        ButterKnife.inject(this);

        context = this;
        localDatabase = new LocalDatabase(context);

        if (top_toolbar != null){
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Ride Requests");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Loading must come before setUpRecyclerView, because the adapter is built from
        // tripRequests at that point.
        loadRideRequests();
        setUpRecyclerView();

        Utilities.cancelNotification(context, 1);
        // Passing Utilities.BROADCAST_PERMISSION means only senders holding that permission reach
        // mainReceiver; the null handler runs onReceive on the main thread.
        registerReceiver(mainReceiver, new IntentFilter("com.getafrocab.nornefen.driver_MAIN_RECEIVER"), Utilities.BROADCAST_PERMISSION, null);
    }

    private BroadcastReceiver mainReceiver =  new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the "type" extra; every type other than the two below is ignored.
            String type = intent.getExtras().getString("type");

            if(type.equals("new_trip_request") || type.equals("refresh")){
                loadRideRequests();
                setUpRecyclerView();
            }
        }
    };

    /**
     * Replaces tripRequests with a fresh list from the database and closes it; the screen only
     * shows this once setUpRecyclerView builds a new adapter.
     */
    private void loadRideRequests(){
        tripRequests = localDatabase.getTriprequests();
        localDatabase.close();
    }

    /**
     * Sets the layout manager and a new adapter on every call, so each reload discards the
     * previous adapter rather than notifying it of changes.
     */
    private void setUpRecyclerView(){
        rideListRecycler.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rideListRecycler.setLayoutManager(mLayoutManager);
        rideRequestAdapter = new RideRequestAdapter(context, tripRequests);
        rideListRecycler.setAdapter(rideRequestAdapter);

        rideRequestAdapter.setOnItemClickListener(new RideRequestAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_trip, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            finish();
        }
        // action_clear_all comes from menu_trip inflated in onCreateOptionsMenu.
        if (id == R.id.action_clear_all){
            askBeforeClearing();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Clearing only happens on YES; NO has a null listener, so it just dismisses the dialog.
     */
    private void askBeforeClearing(){
        new AlertDialog.Builder(context).setMessage(getString(R.string.confirm_delete))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearAll();
                    }
                }).setNegativeButton("NO", null).show();
    }


    private void clearAll(){
        // Deletes the stored requests, then reloads and rebuilds the list so it shows the emptied
        // table.
        localDatabase.clearAllTrip();
        localDatabase.close();
        loadRideRequests();
        setUpRecyclerView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mainReceiver);
    }
}
