/*
 * Runs the driver's home screen: a map with the driver's marker, an availability switch, a
 * navigation drawer and a sliding panel that shows either pending trip requests or the trip in
 * progress. Which views show is decided by values kept in the default SharedPreferences (the
 * in-trip flag, the current trip id and whether the complete-ride button is due) together with
 * trip requests stored in LocalDatabase; onResume re-reads these each time the screen returns.
 * Trip actions (start, complete, cancel, availability and receipt of a request) are Volley POSTs
 * added to the AppController queue, and their success handlers write the server's values to
 * preferences before refreshing views. Services reach the screen through mainReceiver, which
 * dispatches on the intent's "type" extra.
 */
package com.nornefen.driver.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.driver.RegistrationIntentService;
import com.nornefen.driver.connectors.LocalDatabase;
import com.nornefen.driver.maplisteners.MapStateListener;
import com.nornefen.driver.maplisteners.TouchableMapFragment;
import com.nornefen.driver.models.TripRequest;
import com.nornefen.driver.models.Vehicle;
import com.nornefen.driver.reusables.LoadFonts;
import com.nornefen.driver.reusables.TheGPSTracker;
import com.nornefen.driver.reusables.Utilities;
import com.nornefen.driver.services.ServerPollingService;
import com.nornefen.driver.services.SyncDriverLocationToServer;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.facebook.appevents.AppEventsLogger;
import com.getafrocab.nornefen.driver.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so onMapReady receives the map requested in onCreate. Several
 * methods also fetch the map straight from the fragment, so they do not depend on that callback
 * having run.
 */
public class MainActivityNewImplementation extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Filled by ButterKnife.inject from the activity_main layout. Injection fails if any of these
     * ids is missing, so after it returns each annotated field holds a view.
     */
    @InjectView(R.id.toolbar)
    Toolbar toolBar;
    @InjectView(R.id.my_location)
    ImageView my_location;
    @InjectView(R.id.navigate_button)
    ImageView navigate_button;
    @InjectView(R.id.drawer)
    DrawerLayout drawerLayout;
    @InjectView(R.id.nav_view)
    NavigationView navigationView;
    @InjectView(R.id.sliding_layout)
    SlidingUpPanelLayout sliding_layout;
    @InjectView(R.id.fab_toggle_view)
    FloatingActionButton fab_toggle_view;
    @InjectView(R.id.view_request)
    Button view_request;
    @InjectView(R.id.in_trip_layout)
    CardView in_trip_layout;
    @InjectView(R.id.navigator_layout)
    RelativeLayout navigator_layout;
    @InjectView(R.id.start_ride)
    Button start_ride;
    @InjectView(R.id.complete_ride)
    Button complete_ride;
    @InjectView(R.id.available)
    SwitchCompat available;
    @InjectView(R.id.avatar)
    ImageView avatar;
    @InjectView(R.id.display_name)
    TextView display_name;
    @InjectView(R.id.balance)
    TextView balance;
    @InjectView(R.id.top_title)
    TextView top_title;
    @InjectView(R.id.onlineStatus)
    TextView onlineStatusText;
    @InjectView(R.id.rider_address)
    TextView rider_address;
    @InjectView(R.id.rider_name)
    TextView rider_name;
    @InjectView(R.id.call_rider)
    ImageButton call_rider;
    @InjectView(R.id.cancel_ride)
    ImageView cancel_ride;
    @InjectView(R.id.decided_fare)
    TextView decided_fare;
    @InjectView(R.id.rider_destination)
    TextView rider_destination;
    @InjectView(R.id.enroute_payment_method)
    TextView enroute_payment_method;
    /**
     * The activity itself, kept so listeners and request callbacks can build intents, dialogs and
     * toasts.
     */
    Context context;
    /**
     * Opened in onCreate. clearOldTrip and cancelTrip close it after use, while
     * displayRequestLayout and checkIfDriverHasVehicle open their own instances.
     */
    LocalDatabase localDatabase;
    SharedPreferences sharedPreferences;
    /**
     * Holds the driver's marker. It is null until the first marker is added, is replaced on each
     * position update and is removed when the switch goes off.
     */
    Marker  me;
    GoogleMap googleMap;
    TripRequest navigatorTripRequest;
    TouchableMapFragment mapFragment;
    /**
     * Set by the my-location button so that the next updateMyPinLocation pans the camera even
     * while the driver is heading to a rider. That method resets it after panning.
     */
    boolean selfRequestedLocation = false;
    ProgressDialog progressDialog;
    int SEARCH_FOR_ADDRESS = 12345;
    /**
     * Drawer menu item ids. setUpUI adds items with these ids, and its selection listener switches
     * on them.
     */
    final int PROFILE = 100;
    final int PAYMENTS = 200;
    final int  TRIP_HISTORY = 300;
    final int ABOUT = 400;
    final int HELP = 500;
    final int  LOGOUT= 600;
    final int VEHICLE = 700;
    final int BANK_DETAILS = 800;
    final int SUPPORT = 900;
    final int EARNINGS = 1000;
    boolean firstime = false;
    /**
     * Loaded from preferences in onResume and cleared by cancelTrip. When true, navigateDriver is
     * allowed and automatic camera panning is suppressed.
     */
    boolean driver_in_trip_to_rider = false;
    /**
     * Loaded from preferences in onResume and read by showAcceptRideButton to pick which trip
     * button is visible.
     */
    boolean show_complete_ride_button = false;
    boolean allowNavigation = false;
    /**
     * Chooses the navigation target: false routes to the pickup, true to the destination.
     * showCompleteRide sets it after a ride starts, and showStartRide(true) clears it.
     */
    boolean navigatingToDestination = false;
    /**
     * Coordinates that fixZoom fits into view. addMarkerToMyLocation resets the list to the
     * driver's position, and switchToInTripView appends the pickup.
     */
    ArrayList<LatLng> points = new ArrayList<LatLng>();
    /**
     * Built with coarse accuracy. Every position used for markers, camera moves and ride start and
     * end coordinates comes from this tracker.
     */
    TheGPSTracker gpsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // Must follow setContentView, because injection searches the inflated layout. Every setup
        // call below reads injected fields.
        ButterKnife.inject(this);
        Utilities.userLoggedIn(context, true);
        localDatabase = new LocalDatabase(context);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        gpsTracker = new TheGPSTracker(context, Criteria.ACCURACY_COARSE);
        setSupportActionBar(toolBar);
        // The layout's map fragment must be a TouchableMapFragment, otherwise this cast fails.
        mapFragment = (TouchableMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, and googleMap stays null until then. Code that
        // draws before that point fetches the map from the fragment instead of this field.
        mapFragment.getMapAsync(this);
        // Clears whatever the local database holds for the stored trip id before the views are
        // filled from that database.
        clearOldTrip();
        setUpUI();
        setClickEvents();
        setUpSlidingLayout();
        // Installs the availability listener before syncDriverLocation runs, so the switch change
        // made there also passes through that listener.
        setUpDataForNavMenu();
        displayBalance();
        setFont();
        registerForPush();
        displayRequestLayout();
        syncDriverLocation();
        checkIfDriverHasVehicle();
        // Registered with a permission, so only senders holding Utilities.BROADCAST_PERMISSION are
        // delivered. Unlike connectionChangeReceiver it stays registered while the activity is
        // paused and is only removed in onDestroy.
        registerReceiver(mainReceiver,new IntentFilter("com.getafrocab.nornefen.driver_MAIN_RECEIVER"), Utilities.BROADCAST_PERMISSION, null);
    }
    /**
     * Acts only on the first launch that finds the device online. It starts the location sync
     * service, reports the driver as available and then stores IS_FIRST_TIME as false. An offline
     * launch leaves the flag set, so the next online launch tries again.
     */
    private void syncDriverLocation() {
        if(Utilities.isOnline(context)) {
            if (sharedPreferences.getBoolean(Utilities.IS_FIRST_TIME, true)) {
                    Intent intent = new Intent(context, SyncDriverLocationToServer.class);
                    context.startService(intent);
                    changeAvailability(1);
                    // The listener from setUpDataForNavMenu is already attached. If the switch was
                    // off, this therefore also calls changeAvailability(1) a second time and draws
                    // the driver marker.
                    available.setChecked(true);

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(Utilities.IS_FIRST_TIME, false);
                editor.commit();

            }
        }
    }
    /**
     * Uses "0" as the id when no trip id is stored, then closes the shared database handle.
     */
    private void clearOldTrip(){
        String currentTripId = sharedPreferences.getString("com.getafrocab.nornefen.driver_IN_TRIP_ID","0");
        localDatabase.clearTrip(currentTripId);
        localDatabase.close();

    }
    private void setFont(){
        top_title.setTypeface(LoadFonts.mregular(context));
    }
    /**
     * Shows the stored wallet balance through Utilities.CurrencyFormat, with an empty string when
     * none is stored. invalidateOptionsMenu then makes the activity rebuild its options menu.
     */
    private void displayBalance(){
        balance.setText(Utilities.CurrencyFormat(sharedPreferences.getString(Utilities.USER_WALLET_BALANCE,"")));
        invalidateOptionsMenu();
    }
    /**
     * Sets the switch from the stored availability before the listener is attached, so restoring
     * the state sends no request. "0" means off, and any other value means on.
     */
    private void setUpDataForNavMenu(){
        displayUserInfo();
        if(sharedPreferences.getString(Utilities.USER_AVAILABILITY,"0").equals("0")){
            available.setChecked(false);
        }else{
            available.setChecked(true);
        }
        // Turning the switch on reports 1 and draws the driver marker. Turning it off reports 9
        // and removes the marker if one exists.
        available.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    changeAvailability(1);
                    addMarkerToMyLocation();
                }else{
                    changeAvailability(9);
                    if(me != null) {
                        me.remove();
                    }
                }
            }
        });
    }
    /**
     * Glide loads the stored avatar URL as a bitmap and shows the placeholder meanwhile.
     * setResource wraps the result in a circular drawable instead of setting the square bitmap.
     * onResume calls this again, so a profile picture changed elsewhere shows on return.
     */
    private void displayUserInfo(){
        Glide.with(context).load(sharedPreferences.getString(Utilities.USER_AVATAR,""))
                .asBitmap().placeholder(R.drawable.avatar).centerCrop().into(new BitmapImageViewTarget(avatar) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                avatar.setImageDrawable(circularBitmapDrawable);
            }
        });
        // Shows the last name, a space, then the first name. Missing names become empty strings,
        // so the text can be a single space.
        display_name.setText(sharedPreferences.getString(Utilities.USER_LAST_NAME,"")+" "+
                sharedPreferences.getString(Utilities.USER_FIRST_NAME,""));
    }
    private void setUpSlidingLayout(){
        // Only the collapse and expand callbacks do anything: they swap the toggle button's icon.
        // The other callbacks are empty.
        sliding_layout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelCollapsed(View panel) {
                fab_toggle_view.setImageResource(R.mipmap.expand_less_black);
            }

            @Override
            public void onPanelExpanded(View panel) {
                fab_toggle_view.setImageResource(R.mipmap.expand_more_black);
            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });
    }
    private void setClickEvents(){
        fab_toggle_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than COLLAPSED, such as anchored or expanded, counts as open, so
                // a tap in that state collapses the panel.
                if(sliding_layout.getPanelState()== SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }else{
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });
        my_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the request as user-made so the camera pans to the driver even during a
                // trip to the rider.
                selfRequestedLocation = true;
                getMyLocation();
            }
        });
        navigate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateDriver();
            }
        });
        complete_ride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Completion is confirmed first; the request is sent only after YES.
                new AlertDialog.Builder(context).setMessage(getResources().getString(R.string.complete_ride_confirm)).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cash trips get a reminder alert, and the completion request is still
                        // sent right after it.
                        if(isCashTrip()){
                            Utilities.showAlert(context, "You are supposed to collect CASH for this trip. Remember to collect it!", false);
                        }
                        // The trip to complete is the one stored in preferences, or "0" when none
                        // is stored.
                        String trip_id = sharedPreferences.getString("com.getafrocab.nornefen.driver_IN_TRIP_ID","0");

                        // The end position comes from the GPS tracker. Without a fix no request is
                        // sent, and only an error toast appears.
                        if(gpsTracker.locationAvailable()){
                            initiateCompleteRide(trip_id, gpsTracker.getLatitude(),gpsTracker.getLongitude());
                        }else{
                            Utilities.toast(context, getResources().getString(R.string.unknown_error));
                        }
                    }
                }).setNegativeButton("NO",null).show();
            }
        });
    }
    /**
     * Returns true only when the loaded trip's commission field equals "CASH". Any exception
     * yields false, including the case where navigatorTripRequest is still null because no trip
     * view was set up.
     */
    private boolean isCashTrip(){
        boolean isCash = false;
        try{
            isCash = navigatorTripRequest.getRide_commission().equals("CASH");
        }catch (Exception ignored){}
        return isCash;
    }
    /**
     * Centers the camera on the current fix at zoom 15, and does nothing without a fix.
     */
    private void goTomyLocation() {
        if (gpsTracker.locationAvailable()) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), 15);
            googleMap.animateCamera(cameraUpdate);
        }
    }
    /**
     * Items are added in display order, each using one of the id constants as its item id. The
     * toolbar's navigation icon then opens the drawer from the start edge.
     */
    private void setUpUI(){
        Menu menu = navigationView.getMenu();
        menu.add(Menu.NONE,PROFILE,Menu.NONE,"Profile").setIcon(R.mipmap.profile);
        menu.add(Menu.NONE,EARNINGS,Menu.NONE,"Earnings").setIcon(R.mipmap.earnings);
        menu.add(Menu.NONE,PAYMENTS,Menu.NONE,"Payments").setIcon(R.mipmap.payment);
        menu.add(Menu.NONE,TRIP_HISTORY,Menu.NONE,"Trip History").setIcon(R.mipmap.history);
        menu.add(Menu.NONE,BANK_DETAILS,Menu.NONE,"Bank Details").setIcon(R.mipmap.bank);
        menu.add(Menu.NONE,VEHICLE,Menu.NONE,"Vehicle").setIcon(R.drawable.vehicle);
        menu.add(Menu.NONE,ABOUT,Menu.NONE,"About").setIcon(R.mipmap.profile);
        menu.add(Menu.NONE,HELP,Menu.NONE,"Help").setIcon(R.mipmap.supports);
        menu.add(Menu.NONE,SUPPORT,Menu.NONE,"Support").setIcon(R.mipmap.supports);
        menu.add(Menu.NONE,LOGOUT,Menu.NONE,"Logout").setIcon(R.mipmap.logout);
        toolBar.setNavigationIcon(R.mipmap.ic_menu_white_24dp);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                // Checks the item and closes the drawer before acting, so the drawer is shut when
                // the next screen or the logout dialog appears.
                menuItem.setChecked(true);
                drawerLayout.closeDrawers();
                Intent intent = null;
                switch (menuItem.getItemId()){
                    case PROFILE:
                        intent = new Intent(context,ProfileActivity.class);
                        break;
                    case PAYMENTS:
                        intent = new Intent(context,PaymentsActivity.class);
                        break;
                    case TRIP_HISTORY:
                        intent = new Intent(context,TripHistoryActivity.class);
                        break;
                    case ABOUT:
                        intent = new Intent(context,AboutActivity.class);
                        break;
                    case HELP:
                        intent = new Intent(context,HelpActivity.class);
                        break;
                    // Logout shows its own confirm dialog and leaves intent null, so no activity
                    // is started from this listener.
                    case LOGOUT:
                        confirmLogOut();
                        break;
                    case VEHICLE:
                        intent = new Intent(context, VehicleActivity.class);
                        break;
                    case BANK_DETAILS:
                        intent = new Intent(context, BankDetailsActivity.class);
                        break;
                    case SUPPORT:
                        intent = new Intent(context, SupportActivity.class);
                        break;
                    case EARNINGS:
                        intent = new Intent(context, EarningsActivity.class);
                        break;
                    default:
                        break;
                }
                if(intent != null){
                    startActivity(intent);
                }
                // Returning true displays the item as selected.
                return true;
            }
        });

    }
    /**
     * Keeps the map and enables the built-in my-location layer. If a fix exists it draws the
     * driver marker; when the stored availability is "0" it then shows the switch as off and
     * removes that marker again.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setMyLocationEnabled(true);
        if(gpsTracker.locationAvailable()){
            addMarkerToMyLocation();
            if(sharedPreferences.getString(Utilities.USER_AVAILABILITY,"0").equals("0")){
                available.setChecked(false);
                me.remove();
            }
        }
        setUpMapUI();
    }
    /**
     * Draws the driver marker at the current fix and restarts points from that position, so a
     * later fixZoom frames the driver plus whatever is added next. The map is read from the
     * fragment, so this does not depend on onMapReady having stored it. Any exception is
     * swallowed, which leaves no marker.
     */
    private void addMarkerToMyLocation(){
        try {
            if (hasGooglePlayServices()) {
                LatLng latLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                googleMap = mapFragment.getMap();
                me = googleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .draggable(false)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_cars))
                        .anchor(0.5f, 1));
                points.clear();
                points.add(latLng);
                // The 2-second zoom animation is followed at once by moveCamera, which centers on
                // the driver at zoom 15.
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(14), 2000, null);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), 15));
            }
        }catch (Exception ignored){}
    }
    /**
     * Returns true only when Play services report SUCCESS; any other status returns false.
     */
    private boolean hasGooglePlayServices() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        boolean servicesAvailable;
        if (status != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(status, this,
                    status);
            servicesAvailable = false;
        } else {
            servicesAvailable = true;
        }
        return servicesAvailable;
    }
    private void setUpMapUI() {
        new MapStateListener(googleMap,mapFragment,this) {
            @Override
            public void onMapTouched() {
            }
            @Override
            public void onMapReleased() {
            }
            @Override
            public void onMapUnsettled() {
            }
            @Override
            public void onMapSettled() {
            }
        };
    }
    /**
     * Re-reads the trip flags from preferences on every resume, so trip state changed by other
     * screens or services is applied on return.
     */
    @Override
    protected void onResume(){
        super.onResume();
        AppEventsLogger.activateApp(this);
        displayUserInfo();
        // Registered here and unregistered in onPause, so connectivity alerts appear only while
        // this screen is in front.
        registerReceiver(connectionChangeReceiver,new IntentFilter("com.getafrocab.nornefen.driver_LISTEN_TO_CONNECTION_RECEIVER"), Utilities.BROADCAST_PERMISSION, null);
        if(!Utilities.isOnline(context)){
            Utilities.showAlert(context,getResources().getString(R.string.no_internet), true);
        }
        googleMap = mapFragment.getMap();
        // Both flags default to false, so without stored values the screen starts outside any
        // trip.
        show_complete_ride_button = sharedPreferences.getBoolean("com.getafrocab.nornefen.driver_SHOW_COMPLETE_RIDE_BUTTON",false);
        driver_in_trip_to_rider = sharedPreferences.getBoolean("com.getafrocab.nornefen.driver_DRIVER_IN_TRIP_TO_RIDER",false);
        // During a trip, the request button is hidden and the trip card, the navigator and the
        // start or complete button are shown. Otherwise the trip views and the start button are
        // hidden.
        if(driver_in_trip_to_rider){
            view_request.setVisibility(View.GONE);
            switchToInTripView();
            showAcceptRideButton();
        }else{
            in_trip_layout.setVisibility(View.GONE);
            navigator_layout.setVisibility(View.GONE);
            showStartRide(false);
        }
        // Refreshes the request count and the balance, logs a screen view, then asks for a
        // location update that may pan the camera.
        displayRequestLayout();
        displayBalance();
        startGoogleAnalytics();
        getMyLocation();
        Utilities.log("MarkerMove","resume");
    }
    /**
     * Runs only when Play services are available and the switch is on. The old marker is removed
     * before the new one is added, so a single driver marker remains. A failure to add the marker
     * is only logged.
     */
    private void updateDriverMarkerLocation(){
        if(hasGooglePlayServices() && available.isChecked()) {
            Utilities.log("MarkerMove","Trying to update");
            if (!gpsTracker.locationAvailable()) {
                Utilities.log("MarkerMove","Can't get location");
            } else {
                Utilities.log("MarkerMove",gpsTracker.getLatitude()+" "+ gpsTracker.getLongitude());
                final LatLng latLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                if(me != null) {
                    me.remove();
                }
                Utilities.log("MarkerMove","New Location for Driver Marker");
                Utilities.log("MarkerMove",latLng);
                try {
                    me = googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .draggable(false)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_cars))
                            .anchor(0.5f, 1));
                }catch (Exception e){
                    Utilities.log("Exception",e.toString());
                }
            }
        }
    }
    /**
     * Sends one "Home Screen" screen view through the application's default tracker on each
     * resume.
     */
    private void startGoogleAnalytics() {
        AppController application = (AppController)getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    /**
     * Shows either the complete button or the start button, depending on the stored flag. Starting
     * the ride needs a long press; a short press only shows a toast.
     */
    private void showAcceptRideButton(){
        if(show_complete_ride_button){
            complete_ride.setVisibility(View.VISIBLE);
            start_ride.setVisibility(View.GONE);
        }else{
            start_ride.setVisibility(View.VISIBLE);
            complete_ride.setVisibility(View.GONE);
        }
        start_ride.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Uses the stored trip id and the current fix. Without a fix, the long press sends
                // nothing.
                String trip_id = sharedPreferences.getString("com.getafrocab.nornefen.driver_IN_TRIP_ID","0");
                if(gpsTracker.locationAvailable()){
                    initiateStartRide(trip_id, gpsTracker.getLatitude(),gpsTracker.getLongitude());
                }
                return false;
            }
        });
        start_ride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.toast(context, getResources().getString(R.string.confirm_start_ride));
            }
        });
    }
    /**
     * Showing the start button also resets navigation to the pickup. Hiding it leaves that choice
     * unchanged.
     */
    private void showStartRide(boolean show){
        int showStatus;
        if(show){
            showStatus = View.VISIBLE;
            navigatingToDestination = false;
        }else{
            showStatus = View.GONE;
        }
        start_ride.setVisibility(showStatus);
    }
    /**
     * Persists the flag so that onResume shows the complete button again after the screen is
     * recreated, and points navigation at the destination.
     */
    private void showCompleteRide(){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("com.getafrocab.nornefen.driver_SHOW_COMPLETE_RIDE_BUTTON",true);
        editor.commit();
        navigatingToDestination = true;
        complete_ride.setVisibility(View.VISIBLE);
    }
    /**
     * Loads the requests for the stored trip id and uses the first one; when none is found,
     * nothing changes. That trip becomes navigatorTripRequest, which navigateDriver and isCashTrip
     * read.
     */
    private void switchToInTripView(){
        ArrayList<TripRequest> tripRequests = new ArrayList<>();
        tripRequests = localDatabase.getTriprequests(sharedPreferences.getString("com.getafrocab.nornefen.driver_IN_TRIP_ID","0"));
        if(tripRequests.size()>0){
            final TripRequest tripRequest = tripRequests.get(0);
            navigatorTripRequest = tripRequest;
            in_trip_layout.setVisibility(View.VISIBLE);
            call_rider.setVisibility(View.VISIBLE);
            navigator_layout.setVisibility(View.VISIBLE);
            call_rider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If makeCall throws for this number, only the invalid-number toast
                        // appears.
                        Utilities.makeCall(context, tripRequest.getPassenger_phone_number());
                    } catch (Exception e) {
                        Utilities.toast(context, getResources().getString(R.string.invalid_number));
                    }
                }
            });
            // Shows the formatted fare, then " | ", then the commission value; for a CASH trip the
            // text ends in "| CASH".
            enroute_payment_method.setText(Utilities.CurrencyFormat(tripRequest.getDecided_fare())+" | "+ tripRequest.getRide_commission());
            rider_destination.setText(tripRequest.getDest_address());
            rider_address.setText(tripRequest.getOrigin_address());
            rider_name.setText(tripRequest.getPassenger_first_name()+" "+tripRequest.getPassenger_last_name());
            decided_fare.setText(Utilities.CurrencyFormat(tripRequest.getDecided_fare()));
            cancel_ride.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 new AlertDialog.Builder(context).setMessage(getResources().getString(R.string.confirm_ride_cancel)).setPositiveButton("YES", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         // When offline, YES closes the dialog without sending a cancellation.
                         if(Utilities.isOnline(context)){
                             cancelRideRequest(tripRequest);
                         }
                     }
                 }).setNegativeButton("NO",null).show();

                }
            });
            // The pickup coordinates are stored as strings and parsed to doubles here.
            LatLng latLng = new LatLng(Double.parseDouble(tripRequest.getOrigin_gps_lat()),Double.parseDouble(tripRequest.getOrigin_gps_lon()));
            // Appended after the driver's position, so fixZoom frames both the driver and the
            // pickup.
            points.add(latLng);
            googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .draggable(false)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.passenger_icon))
                    .anchor(0.5f, 1));
            fixZoom();
        }
    }
    /**
     * Needs at least two points, since a single point gives no area to fit. It builds bounds over
     * all points and moves the camera with 250 pixels of padding. Any exception is ignored, and
     * the camera stays where it was.
     */
    private void fixZoom() {
        try {
            if (points.size() > 1) {
                LatLngBounds.Builder bc = new LatLngBounds.Builder();
                for (LatLng item : points) {
                    bc.include(item);
                }
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bc.build(), 250));
            }
        }catch (Exception ignored){}
    }
    /**
     * Shows a progress dialog the user cannot cancel, then POSTs the trip id and end coordinates
     * on top of the common parameters from Utilities.getDatas. On success it clears the trip,
     * hides the complete button and stores the wallet balance and earnings total that the server
     * returns.
     */
    protected void initiateCompleteRide(final String trip_id, final double latitude, final double longitude) {
        progressDialog = ProgressDialog.show(context,null,context.getString(R.string.processing_request),false,false);
        String url = "https://backend.example/DriverServiceApi/completeRide";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelDialog();
                Utilities.log("completeRide",response);
                try {
                    JSONObject baseObject = new JSONObject(response);
                    if(baseObject.getBoolean("success")){
                        Utilities.toast(context, getResources().getString(R.string.ride_completed));
                        cancelTrip(trip_id);
                        complete_ride.setVisibility(View.GONE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Cleared in the same commit as the new balance, so a later onResume does
                        // not bring back the complete button.
                        editor.putBoolean("com.getafrocab.nornefen.driver_SHOW_COMPLETE_RIDE_BUTTON",false);
                        editor.putString(Utilities.USER_WALLET_BALANCE,baseObject.optString("wallet_balance"));
                        editor.putString(Utilities.USER_EARNING_TOTAL,baseObject.optString("earnings_total"));
                        editor.commit();
                        displayBalance();
                    }else{
                        // When "success" is false, the server's message is shown and the trip is
                        // left as it was.
                        Utilities.showAlert(context,baseObject.getString("message"),false);
                    }
                } catch (JSONException e) {
                    // cancelDialog was already called at the top of onResponse; its isShowing
                    // check makes this second call do nothing.
                    cancelDialog();
                    Utilities.showAlert(context, context.getResources().getString(R.string.unknown_error), false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog();
                Utilities.showAlert(context, context.getResources().getString(R.string.unknown_error), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = Utilities.getDatas(context);
                params.put("trip_id",trip_id);
                params.put("end_latitude",String.valueOf(latitude));
                params.put("end_longitude",String.valueOf(longitude));
                return params;
            }
        };
        // Zero retries means Volley sends this POST once and reports a timeout as an error instead
        // of resending it.
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "completeRide");
    }
    /**
     * Works like initiateCompleteRide but sends start coordinates. On success it swaps the start
     * button for the complete button and points navigation at the destination.
     */
    protected void initiateStartRide(final String trip_id, final double latitude, final double longitude) {
        progressDialog = ProgressDialog.show(context,null,context.getString(R.string.processing_request),false,false);
        String url = "https://backend.example/DriverServiceApi/tripStarted";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelDialog();
                try {
                    JSONObject baseObject = new JSONObject(response);
                    if(baseObject.getBoolean("success")){
                        Utilities.toast(context, baseObject.getString("message"));
                        showCompleteRide();
                        showStartRide(false);
                    }else{
                        Utilities.showAlert(context,baseObject.getString("message"),false);
                        // Error code "105" also clears the local trip; other codes only show the
                        // message.
                        if(baseObject.getString("error_code").equals("105")){
                            cancelTrip(trip_id);
                        }
                    }
                } catch (JSONException e) {
                    cancelDialog();
                    Utilities.showAlert(context, context.getResources().getString(R.string.unknown_error), false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog();
                Utilities.showAlert(context, context.getResources().getString(R.string.unknown_error), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = Utilities.getDatas(context);
                params.put("trip_id",trip_id);
                params.put("start_latitude",String.valueOf(latitude));
                params.put("start_longitude",String.valueOf(longitude));
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "tripStarted");
    }
    /**
     * Sends only the trip id with the common parameters. On success it stores the returned wallet
     * balance, refreshes the display and clears the trip.
     */
    protected void cancelRideRequest(final TripRequest tripRequest) {
        progressDialog = ProgressDialog.show(context,null,context.getString(R.string.cancelling_ride),false,false);
        String url = "https://backend.example/DriverServiceApi/cancelRideRequest";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelDialog();
                Utilities.log("cancelRideRequest",response);
                try {
                    JSONObject baseObject = new JSONObject(response);
                    if(baseObject.getBoolean("success")){
                        Utilities.toast(context, getResources().getString(R.string.ride_cancelled));
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(Utilities.USER_WALLET_BALANCE,baseObject.optString("wallet_balance"));
                        editor.commit();
                        displayBalance();
                        cancelTrip(tripRequest.getTrip_id());
                    }else{
                        Utilities.showAlert(context,baseObject.getString("message"),false);
                    }
                    // Runs after both success and failure responses, so the complete button is not
                    // restored afterwards. Only a response that fails to parse skips this step.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("com.getafrocab.nornefen.driver_SHOW_COMPLETE_RIDE_BUTTON",false);
                    editor.commit();
                } catch (JSONException e) {
                    cancelDialog();
                    Utilities.showAlert(context, context.getResources().getString(R.string.unknown_error), false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog();
                Utilities.showAlert(context, context.getResources().getString(R.string.unknown_error), false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = Utilities.getDatas(context);
                params.put("trip_id",tripRequest.getTrip_id());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "cancelRideRequest");
    }
    /**
     * Resets the trip preferences (not in a trip, empty trip id, sync interval 90), deletes the
     * trip's row from triprequests and hides the trip views. googleMap.clear removes every marker,
     * the pickup included, so the driver marker is redrawn and the camera recentered afterwards.
     */
    private void cancelTrip(String trip_id){
        // This local reads the same default preferences as the field it shadows.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("com.getafrocab.nornefen.driver_DRIVER_IN_TRIP_TO_RIDER", false);
        editor.putString("com.getafrocab.nornefen.driver_IN_TRIP_ID","");
        editor.putInt("com.getafrocab.nornefen.driver_DRIVER_SYNC_INTERVAL",90);
        editor.commit();
        localDatabase.deleteFromTable("triprequests","trip_id",trip_id);
        localDatabase.close();
        driver_in_trip_to_rider = false;
        in_trip_layout.setVisibility(View.GONE);
        navigator_layout.setVisibility(View.GONE);
        displayRequestLayout();
        googleMap.clear();
        addMarkerToMyLocation();
        goTomyLocation();
    }
    /**
     * progressDialog is null until the first request shows one, so the exception raised in that
     * case is logged instead of thrown. The isShowing check lets callers cancel more than once.
     */
    private void cancelDialog(){
        try {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }catch (Exception e){
            Utilities.log("cancelDialog",e.toString());
        }
    }
    @Override
    protected void onPause(){
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(connectionChangeReceiver);
        AppEventsLogger.deactivateApp(this);
    }
    /**
     * connectionChangeReceiver is normally unregistered in onPause already, so unregistering it
     * again throws and the exception is ignored. mainReceiver, registered in onCreate, is removed
     * here.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        try {
            unregisterReceiver(connectionChangeReceiver);
        }catch (Exception ignored){}
        try {
            unregisterReceiver(mainReceiver);
        }catch (Exception ignored){}
    }
    /**
     * Warns only when connectivity is gone; regaining it does nothing.
     */
    private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!Utilities.isOnline(context)){
                Utilities.showAlert(context,getResources().getString(R.string.no_internet), true);
            }
        }
    };
    /**
     * Dispatches on the "type" extra. The checks are separate ifs, but the type strings all
     * differ, so at most one branch runs per broadcast.
     */
    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getExtras().getString("type");
            if(type.equals("gps_location_retrieved")){
                // A new GPS fix redraws the marker and may pan the camera.
                updateMyPinLocation();
            }
            if(type.equals("new_trip_request")){
                displayRequestLayout();
                // Refreshes the request count and acknowledges receipt to the server, using "0" as
                // the trip id when the extra is missing.
                notifyServerOfReceipt(intent.getExtras().getString("request_trip_id","0"));
            }
            if(type.equals("cancel_trip")){
                Utilities.showAlert(context,getResources().getString(R.string.ride_cancelled),false);
                String trip_id = intent.getExtras().getString("trip_id");
                // Clears the named trip locally; no server request is made on this path.
                cancelTrip(trip_id);
            }
            if(type.equals("update_driver_marker")){
                updateDriverMarkerLocation();
            }
            // Starts the sync service once per broadcast. It is the same service that
            // syncDriverLocation starts on the first launch.
            if(type.equals("location_request")){
                Utilities.log("LocationRequest","Responding to server request for location info");
                Intent syncIntent = new Intent(context, SyncDriverLocationToServer.class);
                context.startService(syncIntent);
            }
            if(type.equals("display_notification")){
                Utilities.log("DisplayNotification","Displaying Notifications");
                showPushedNotification(intent.getExtras().getString("payload"));
            }
        }
    };

    /**
     * The payload must be JSON with a notification_message field; any other payload shows nothing.
     */
    private void showPushedNotification(String payload) {
        try {
            JSONObject obj = new JSONObject(payload);
            String notification_message = obj.getString("notification_message");
            Utilities.showAlert(context,notification_message,false);
        }catch (Exception ignored){}
    }

    /**
     * Uses its own database instance and counts all stored requests. With 3 stored, the button
     * reads "Trip Request (3)" and opens TripRequestActivity; with none, it is hidden.
     */
    private void displayRequestLayout(){
        LocalDatabase localDatabase = new LocalDatabase(context);
        ArrayList<TripRequest> tripRequests = localDatabase.getTriprequests();
        localDatabase.close();
        if(tripRequests.size()>0){
            view_request.setVisibility(View.VISIBLE);
            view_request.setText("Trip Request ("+tripRequests.size()+")");
            view_request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,TripRequestActivity.class);
                    startActivity(intent);
                }
            });
        }else{
            view_request.setVisibility(View.GONE);
        }
    }
    /**
     * Acknowledges a received request without a progress dialog. The response and any error are
     * only logged.
     */
    private void notifyServerOfReceipt(final String request_trip_id) {
        String url = "https://backend.example/DriverServiceApi/notifyRequestReceipt";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utilities.log("notifyRequestReceipt",response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utilities.log("notifyRequestReceipt","Error Telling Server");
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = Utilities.getDatas(context);
                params.put("trip_id",request_trip_id);

                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "notifyRequestReceipt");
    }
    /**
     * Updates the label at once, before the server replies: 1 shows online, 9 and 10 show offline,
     * and any other value leaves the label as it was. The value is sent as the "available"
     * parameter.
     */
    protected void changeAvailability(final int type){
        // type 1 = online
        switch (type){
            case 1:
                onlineStatusText.setText(getResources().getString(R.string.online));
                break;
            case 10:
            case 9:
                onlineStatusText.setText(getResources().getString(R.string.offline));
                break;
        }
        Utilities.log("AvailabilityChange",type);
        String url = "https://backend.example/DriverServiceApi/setAvailability";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utilities.log("refreshProfile Response",response);
                try {
                    JSONObject baseObject = new JSONObject(response);
                    boolean status = baseObject.getBoolean("success");
                    // On success, the server's Driver object replaces the stored profile,
                    // availability included, which setUpDataForNavMenu and onMapReady read later.
                    // Required fields use getString, so a missing one raises JSONException and
                    // shows the generic error. The others use optString, which stores an empty
                    // string when the field is absent.
                    if(status){
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        JSONObject driverObject = baseObject.getJSONObject("Driver");
                        editor.putString(Utilities.USER_ID, driverObject.getString("id"));
                        editor.putString(Utilities.USER_EMAIL, driverObject.getString("email"));
                        editor.putString(Utilities.USER_FIRST_NAME,driverObject.getString("first_name"));
                        editor.putString(Utilities.USER_LAST_NAME,driverObject.getString("last_name"));
                        editor.putString(Utilities.USER_FULL_NAME,driverObject.getString("display_name"));
                        editor.putString(Utilities.USER_PHONE,driverObject.optString("phone_number"));
                        editor.putString(Utilities.USER_COUNTRY_CODE,driverObject.optString("country_code"));
                        editor.putString(Utilities.USER_DOB,driverObject.optString("date_of_birth"));
                        editor.putString(Utilities.USER_WALLET_BALANCE,driverObject.optString("wallet_balance"));
                        editor.putString(Utilities.USER_EARNING_TOTAL,driverObject.optString("earnings_total"));
                        editor.putString(Utilities.USER_AVATAR,driverObject.optString("avatar"));
                        editor.putString(Utilities.USER_AVAILABILITY,driverObject.optString("availability"));
                        editor.commit();
                        displayBalance();
                    }else{
                        Utilities.showAlert(context,baseObject.getString("message"),false);
                    }
                } catch (JSONException e) {
                    Utilities.showAlert(context, getResources().getString(R.string.unknown_error), false);
                } }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utilities.showAlert(context, getResources().getString(R.string.unknown_error), false);
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                // The common parameters are built from the application context here, not from the
                // activity.
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                params.put("available",String.valueOf(type));
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "changeAvailability");
    }
    /**
     * On YES the driver is put offline and logged out locally, and availability 10 is queued on
     * the application-level request queue. The login screen then replaces the whole task, so Back
     * cannot return to this screen.
     */
    private void confirmLogOut(){
        new AlertDialog.Builder(context).setMessage("Are you sure you want to logout?").setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utilities.putOffline(context);
                Utilities.logout(context);
                changeAvailability(10);
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }).setNegativeButton("NO",null).show();
    }
    /**
     * Compares the installed version code with the one stored on the previous run, then stores the
     * current code. For example, a stored 0 on a first run and an installed 7 count as changed.
     * Registration and polling services start when no token has been sent yet or the version went
     * up.
     */
    private void registerForPush(){
        boolean changed = false;
        try {
            int oldVersionNumber = sharedPreferences.getInt("com.getafrocab.nornefen.driver_OLD_VERSION_NUMBER",0);
            int versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("com.getafrocab.nornefen.driver_OLD_VERSION_NUMBER",versionCode);
            editor.commit();
            // Only an increase counts; the same or a lower code leaves changed false, and so does
            // a failed package lookup.
            if(versionCode>oldVersionNumber){
                changed = true;
            }else{
                changed = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(!sharedPreferences.getBoolean("com.getafrocab.nornefen.driver_SENT_TOKEN_TO_SERVER",false) || changed){
            Intent intent = new Intent(context, RegistrationIntentService.class);
            startService(intent);
            Intent pollingIntent = new Intent(context, ServerPollingService.class);
            startService(pollingIntent);
        }
    }
    /**
     * Uses its own database instance. With no stored vehicle it prompts the driver to add one.
     */
    private void checkIfDriverHasVehicle(){
        LocalDatabase localDatabase = new LocalDatabase(context);
        ArrayList<Vehicle> vehicles = localDatabase.getVehicles();
        if(vehicles.size()<1){
            showNoVehicleDialog(getResources().getString(R.string.no_vehicle_label),getResources().getString(R.string.no_vehicle));
        }
    }
    /**
     * Inflates dialog_alert to show the title and subtitle. OK opens VehicleActivity, and any
     * exception raised while starting it is ignored.
     */
    private void showNoVehicleDialog(String title, String sub_title){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_alert, null);
        TextView titleText = dialogView.findViewById(R.id.title);
        TextView sub_ttileText = dialogView.findViewById(R.id.sub_ttile);
        titleText.setText(title);
        sub_ttileText.setText(sub_title);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{
                    Intent intent = new Intent(context, VehicleActivity.class);
                    context.startActivity(intent);
                }catch (Exception ignored){}

            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Updates only when a fix exists; the toast follows the update.
     */
    private void getMyLocation(){
       Utilities.log("Location","Getting Location");
        if(gpsTracker.locationAvailable()){
            updateMyPinLocation();
            Utilities.toast(context, "Retrieving your location, please wait");
        }
    }
    /**
     * Redraws the marker, then pans to the fix at zoom 15 unless the driver is heading to the
     * rider and did not ask for it. For example, a GPS broadcast during a trip leaves the camera
     * still, while a tap on my_location pans once and resets the flag.
     */
    private void updateMyPinLocation(){
        if(hasGooglePlayServices()) {
            updateDriverMarkerLocation();
            if(!selfRequestedLocation && driver_in_trip_to_rider){
                Utilities.log("MarkerMove","Not panning camera because I'm heading to the rider");
            }else {
                selfRequestedLocation = false;
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), 15);
                googleMap.animateCamera(cameraUpdate);
            }
        }
    }
    /**
     * Outside a trip, only an alert appears. During a trip it opens a maps URL with the current
     * fix as saddr; daddr is the destination once the ride has started and the pickup before that.
     * Any exception, such as having no loaded trip, shows the GPS alert.
     */
    private void navigateDriver() {
        if(!driver_in_trip_to_rider){
            Utilities.showAlert(context, "You are not on a trip, so this cannot be used at this time", false);
        }else {
            try {
                String startingPoint = gpsTracker.getLatitude() + "," + gpsTracker.getLongitude();
                String endingPoint;
                if (navigatingToDestination) {
                    endingPoint = navigatorTripRequest.getDest_gps_lat() + "," + navigatorTripRequest.getDest_gps_lon() + "&f=2";
                    Utilities.log("MArkerMove","Navigating to Destination");
                } else {
                     endingPoint = navigatorTripRequest.getOrigin_gps_lat() + "," + navigatorTripRequest.getOrigin_gps_lon() + "&f=3";
                    Utilities.log("MArkerMove","Navigating to Pickup");
                }
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?saddr=" + startingPoint + "&daddr=" + endingPoint));
                startActivity(intent);
            } catch (Exception e) {
                Utilities.showAlert(context, "We could not launch the navigation service. Is your GPS on?", false);
            }
        }
    }
}
