/*
 * Shows one trip's details: a static map of pickup and destination, plus date, fare, addresses,
 * distance, payment method, driver name and plate. onCreate sets the layout, injects the views,
 * reads the Trip from the intent extra "trip", configures the collapsing toolbar and applies
 * fonts. onResume then fills the views through displayContent whenever a trip was found. The trip
 * field is the state these steps share. The layout must be set before injection so that every
 * required view can be found.
 */
package com.nornefen.driver.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.models.Trip;
import com.nornefen.driver.reusables.LoadFonts;
import com.nornefen.driver.reusables.Utilities;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.getafrocab.nornefen.driver.R;

public class ViewTripHistory extends AppCompatActivity {

    Context context;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;


    LocalDatabase localDatabase;

    Trip trip;

    @InjectView(R.id.trip_map)
    ImageView trip_map;

    @InjectView(R.id.driver_name)
    TextView driver_name;

    @InjectView(R.id.date)
    TextView date;

    @InjectView(R.id.price)
    TextView price;

    @InjectView(R.id.address)
    TextView address;

    @InjectView(R.id.vehicle_plate_number)
    TextView vehicle_plate_number;

    @InjectView(R.id.pickup)
    TextView pickup;

    @InjectView(R.id.distance)
    TextView distance;

    @InjectView(R.id.payment_method)
    TextView payment_method;


    @InjectView(R.id.date_label)
    TextView date_label;

    @InjectView(R.id.price_label)
    TextView price_label;

    @InjectView(R.id.address_label)
    TextView address_label;

    @InjectView(R.id.distance_label)
    TextView distance_label;

    @InjectView(R.id.payment_options_label)
    TextView payment_method_label;

    @InjectView(R.id.pickup_label)
    TextView pickup_label;

    @InjectView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_trip);

        context = this;
        // Must follow setContentView, because injection looks up every annotated view in the
        // inflated layout and fails if any is missing.
        ButterKnife.inject(this);
        localDatabase = new LocalDatabase(context);

        // The Trip arrives as a Serializable extra under the key "trip". If that key is absent,
        // the field stays null and onResume skips displayContent.
        trip = (Trip) getIntent().getExtras().getSerializable("trip");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Returning true consumes every touch on the collapsing toolbar, so the layout's own touch
        // handling never receives the event.
        collapsingToolbarLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // A transparent expanded title hides the title while the bar is expanded. It becomes
        // visible only as the toolbar collapses.
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        setupFonts();
    }

    /**
     * Values get the light face and their labels the regular face, both supplied by LoadFonts.
     */
    private void setupFonts() {

        price.setTypeface(LoadFonts.mlight(context));
        distance.setTypeface(LoadFonts.mlight(context));
        address.setTypeface(LoadFonts.mlight(context));
        payment_method.setTypeface(LoadFonts.mlight(context));
        date.setTypeface(LoadFonts.mlight(context));
        pickup.setTypeface(LoadFonts.mlight(context));

        pickup_label.setTypeface(LoadFonts.mregular(context));
        price_label.setTypeface(LoadFonts.mregular(context));
        distance_label.setTypeface(LoadFonts.mregular(context));
        address_label.setTypeface(LoadFonts.mregular(context));
        payment_method_label.setTypeface(LoadFonts.mregular(context));
        date_label.setTypeface(LoadFonts.mregular(context));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just the first, so the views are refilled from the same trip
        // each time the screen comes back.
        if (null != trip) {
            displayContent();
        }
    }

    /**
     * The toolbar's up arrow reports android.R.id.home, and finishing returns to the previous
     * screen. Every item, including home, still falls through to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Take appropriate action for each action item click
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void displayContent() {


        collapsingToolbarLayout.setTitle(getString(R.string.trip_details));

        // Builds the static map image address: a green marker labelled P at the trip origin and a
        // red marker labelled D at the destination, each given as latitude,longitude, on a 600x400
        // roadmap at zoom 14.
        String static_map = "http://maps.google.com/maps/api/staticmap?zoom=14&size=600x400&maptype=roadmap%20&markers=color:green|label:P|" + trip.getOrigin_gps_lat() + "," +
                trip.getOrigin_gps_lon() + "&markers=color:red|color:red|label:D|" + trip.getDest_gps_lat() + "," + trip.getDest_gps_lon() + "&sensor=false";

        // Glide loads the map image off the main thread into trip_map. DiskCacheStrategy.ALL keeps
        // both the downloaded and the resized image on disk, so reopening the same trip can reuse
        // them.
        Glide.with(context)
                .load(static_map)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(trip_map);
        date.setText(trip.getCreated());
        try {
            price.setText(Utilities.CurrencyFormat(trip.getDecided_fare()));
        } catch (Exception e) {
        }
        pickup.setText(trip.getOrigin_address());
        address.setText(trip.getDest_address());
        // The unit is appended straight after the value with no space, so a distance of 12.5 shows
        // as 12.5km.
        distance.setText(trip.getDistance_to_travel() + "km");

        payment_method.setText(trip.getPayment_instrument());

        driver_name.setText(trip.getFirst_name());
        vehicle_plate_number.setText(trip.getVehicle_licence_plate());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu with no items. The up
        // arrow is handled separately in onOptionsItemSelected.
        return true;
    }

}
