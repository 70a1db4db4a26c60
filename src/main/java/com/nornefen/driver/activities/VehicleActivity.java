/*
 * Shows the driver's stored vehicles in a list, reloading them from the local database every time
 * the screen resumes. With no vehicles, the empty text replaces the card and the menu offers an
 * add-vehicle action. With one or more vehicles, the card is shown and the menu is empty. The add
 * action opens VehicleRegistration with the extra "back" set to true. Resuming after registration
 * reloads the list and rebuilds the menu, so the add action goes away once a vehicle is stored.
 */
package com.nornefen.driver.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.adapters.VehicleAdapter;
import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.models.Vehicle;
import com.getafrocab.nornefen.driver.R;

import java.util.ArrayList;

public class VehicleActivity extends AppCompatActivity {

    Context context;
    LocalDatabase localDatabase;

    @InjectView(R.id.card_views)
    CardView card_views;

    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;

    @InjectView(R.id.payment_options)
    ListView payment_options;

    @InjectView(R.id.empty)
    TextView empty;

    ArrayList<Vehicle> vehicleArrayList = new ArrayList<>();

    VehicleAdapter vehicleAdapter;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicles);
        ButterKnife.inject(this);

        context = this;
        localDatabase = new LocalDatabase(context);
        if (top_toolbar != null){
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Vehicle");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded here rather than in onCreate so a vehicle added on the registration screen
        // appears on return.
        vehicleArrayList = localDatabase.getVehicles();
        localDatabase.close();
        if (vehicleArrayList.size() == 0){
            empty.setVisibility(View.VISIBLE);
            card_views.setVisibility(View.GONE);
        }else {
            card_views.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
        setupAdapter();

        // Forces onCreateOptionsMenu to run again with the freshly loaded list, since the menu's
        // contents depend on its size.
        invalidateOptionsMenu();
    }

    private void setupAdapter(){
        vehicleAdapter = new VehicleAdapter(context, vehicleArrayList);
        payment_options.setAdapter(vehicleAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only when the list is empty. For example, 0 vehicles shows the
        // add_vehicle item; 1 vehicle leaves the bar without items.
        if (vehicleArrayList.size() == 0){
            getMenuInflater().inflate(R.menu.menu_vehicle, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.add_vehicle) {
            Intent intent = new Intent(context, VehicleRegistration.class);
            intent.putExtra("back", true);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    private void cancelDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

}
