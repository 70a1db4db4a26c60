/*
 * The driver's home screen, which ties a Google map, a navigation drawer, a sliding panel and an
 * availability switch to a trip lifecycle kept in SharedPreferences and a LocalDatabase. onCreate
 * wires the views and services, and onResume rebuilds the in-trip view from the saved trip id and
 * flags. A long press on start_ride posts tripStarted, which swaps in complete_ride. Completing or
 * cancelling posts completeRide or cancelRideRequest, and on success cancelTrip resets the saved
 * state, the map and the layouts. mainReceiver routes broadcasts by their "type" extra to marker
 * refreshes, request counts, cancellations, location sync and notices.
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
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import com.nornefen.driver.reusables.GPSTracker;
import com.nornefen.driver.reusables.LoadFonts;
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
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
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
 * The activity is its own callback for getMapAsync, for the GoogleApiClient connection events and
 * for fused location updates, so one instance receives all of these events.
 */
public class MainActivityDoubleImplementation extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Set by the my-location button and cleared in updateMyPinLocation, so one tap pans the camera
     * once even while the driver is heading to a rider.
     */
    boolean selfRequestedLocation = false;
    Context context;
    SharedPreferences sharedPreferences;
    @InjectView(R.id.my_location)
    ImageView my_location;

    @InjectView(R.id.navigate_button)
    ImageView navigate_button;

    GoogleMap googleMap;
    TouchableMapFragment mapFragment;
    GPSTracker gpsTracker;
    @InjectView(R.id.toolbar)
    Toolbar toolBar;
    ProgressDialog progressDialog;
    LocalDatabase localDatabase;
    int SEARCH_FOR_ADDRESS = 12345;
    @InjectView(R.id.drawer)
    DrawerLayout drawerLayout;
    @InjectView(R.id.nav_view)
    NavigationView navigationView;
    /**
     * Menu item ids, used both when setUpUI adds the items and as case labels in its selection
     * switch. They must stay final with constant values to be legal case labels, and they must
     * stay distinct or two items would open the same screen.
     */
    final int PROFILE = 100;
    final int PAYMENTS = 200;
    final int TRIP_HISTORY = 300;
    final int ABOUT = 400;
    final int HELP = 500;
    final int LOGOUT = 600;
    final int VEHICLE = 700;
    final int BANK_DETAILS = 800;
    final int SUPPORT = 900;
    final int EARNINGS = 1000;
    @InjectView(R.id.sliding_layout)
    SlidingUpPanelLayout sliding_layout;
    @InjectView(R.id.fab_toggle_view)
    FloatingActionButton fab_toggle_view;
    @InjectView(R.id.view_request)
    Button view_request;
    boolean firstime = false;
    private static int REQUEST_CODE_RECOVER_PLAY_SERVICES = 200;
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
    /**
     * Mirrors the in-trip-to-rider preference, read in onResume and cleared by cancelTrip. It
     * decides whether onResume shows the trip view, whether navigateDriver runs, and whether the
     * camera follows location fixes.
     */
    boolean driver_in_trip_to_rider = false;
    /**
     * Read from the saved preference in onResume; showAcceptRideButton uses it to show either
     * complete_ride or start_ride, never both.
     */
    boolean show_complete_ride_button = false;
    boolean allowNavigation = false;
    /**
     * True after the trip has started (showCompleteRide), false again when showStartRide(true)
     * runs. navigateDriver uses it to route to the destination instead of the pickup point.
     */
    boolean navigatingToDestination = false;
    @InjectView(R.id.decided_fare)
    TextView decided_fare;
    @InjectView(R.id.rider_destination)
    TextView rider_destination;
    /**
     * The trip shown in the in-trip layout, set only by switchToInTripView; it stays null until
     * that method finds a stored trip, and isCashTrip and navigateDriver both read it.
     */
    TripRequest navigatorTripRequest;
    /**
     * The driver's car marker. Position updates remove it and add a new marker rather than moving
     * it; switching availability off removes it.
     */
    Marker me;
    /**
     * Coordinates that fixZoom fits the camera around: addMarkerToMyLocation resets it to the
     * driver's position and switchToInTripView appends the pickup point.
     */
    ArrayList<LatLng> points = new ArrayList<>();
    @InjectView(R.id.enroute_payment_method)
    TextView enroute_payment_method;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;


        // Binds every @InjectView field; it must run before any setup call below, since they all
        // touch those views.
        ButterKnife.inject(this);


        Utilities.userLoggedIn(context, true);
        // This instance is closed again by clearOldTrip a few lines later and is reused afterwards
        // by switchToInTripView and cancelTrip.
        localDatabase = new LocalDatabase(this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        gpsTracker = new GPSTracker(context);
        setSupportActionBar(toolBar);


        mapFragment = ((TouchableMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map));

        // The map arrives later in onMapReady, so googleMap is still null while the rest of
        // onCreate runs and none of these steps draw on it.
        mapFragment.getMapAsync(this);

        // The client is only built here; onStart connects it, and onConnected then calls
        // startLocationUpdates, which needs mLocationRequest from the next line.
        buildGoogleApiClient();
        createLocationRequest();

        clearOldTrip();
        setUpUI();
        setClickEvents();

        setUpSlidingLayout();
        setUpDataForNavMenu();
        displayBalance();
        setFont();
        registerForPush();
        // Shows the pending-request button if the local database already holds trip requests;
        // onResume repeats this call.
        displayRequestLayout();

        syncDriverLocation();

        checkIfDriverHasVehicle();
        // Registered with Utilities.BROADCAST_PERMISSION, so only senders holding that permission
        // reach it. It is removed in onDestroy rather than onPause, so it keeps handling
        // broadcasts while the screen is in the background.
        registerReceiver(mainReceiver, new IntentFilter("com.getafrocab.nornefen.driver_MAIN_RECEIVER"), Utilities.BROADCAST_PERMISSION, null);
    }

    /**
     * High-accuracy fixes requested every 20,000 ms, but accepted as often as every 5,000 ms when
     * fixes are available sooner.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(20000L);
        mLocationRequest.setFastestInterval(5000L);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Called only from onConnected, because FusedLocationApi needs a connected client; updates are
     * delivered to onLocationChanged.
     */
    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the disconnect in onStop; the null check covers an activity whose onCreate
        // did not reach buildGoogleApiClient.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }


    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Does nothing while offline. When IS_FIRST_TIME is unset or true, it starts the location sync
     * service, sends availability 1 and checks the switch. Because setUpDataForNavMenu has already
     * attached the switch listener, checking a switch that was off also fires that listener, which
     * sends availability 1 again and adds a marker. When the flag is already false, it only writes
     * false again.
     */
    private void syncDriverLocation() {
        if (Utilities.isOnline(context)) {
            if (sharedPreferences.getBoolean(Utilities.IS_FIRST_TIME, true)) {
                Intent intent = new Intent(context, SyncDriverLocationToServer.class);
                context.startService(intent);
                changeAvailability(1);
                available.setChecked(true);
            } else {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(Utilities.IS_FIRST_TIME, false);
                editor.commit();
            }
        }
    }

    /**
     * Reads the saved in-trip id, or "0" when none is stored, and asks the local database to clear
     * that trip.
     */
    private void clearOldTrip() {
        String currentTripId = sharedPreferences.getString("com.getafrocab.nornefen.driver_IN_TRIP_ID", "0");
        localDatabase.clearTrip(currentTripId);
        localDatabase.close();
    }

    private void setFont() {
        top_title.setTypeface(LoadFonts.mregular(context));
    }

    private void displayBalance() {

        // With no balance stored, an empty string goes to Utilities.CurrencyFormat.
        // invalidateOptionsMenu makes the toolbar menu rebuild after each balance change.
        balance.setText(Utilities.CurrencyFormat(sharedPreferences.getString(Utilities.USER_WALLET_BALANCE, "")));
        invalidateOptionsMenu();
    }

    /**
     * Sets up the 'available' switch to show the saved availability state
     * and toggles the availability on the server when the switch changes
     */
    private void setUpDataForNavMenu() {
        displayUserInfo();

        // The stored value "0", or no value at all, means offline; any other string, such as "1",
        // shows the switch on. The state is restored before the listener is attached, so restoring
        // it sends no request.
        if (sharedPreferences.getString(Utilities.USER_AVAILABILITY, "0").equals("0")) {
            available.setChecked(false);
        } else {
            available.setChecked(true);
        }

        available.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Switching on sends 1 and draws the driver marker; switching off sends 9 and
                // removes the marker if one exists.
                if (isChecked) {
                    changeAvailability(1);
                    addMarkerToMyLocation();
                } else {
                    changeAvailability(9);
                    if (me != null) {
                        me.remove();
                    }
                }
            }
        });
    }


    private void displayUserInfo() {
        // Glide loads the stored avatar URL, showing the placeholder meanwhile. The setResource
        // override wraps the loaded bitmap in a circular drawable instead of setting it directly.
        Glide.with(context).load(sharedPreferences.getString(Utilities.USER_AVATAR, ""))
                .asBitmap().placeholder(R.drawable.avatar)
                .centerCrop()
                .into(new BitmapImageViewTarget(avatar) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        avatar.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Shown as last name, a space, then first name; missing names become empty strings, so the
        // text can be a lone space.
        display_name.setText(sharedPreferences.getString(Utilities.USER_LAST_NAME, "") + " " + sharedPreferences.getString(Utilities.USER_FIRST_NAME, ""));
    }

    private void setUpSlidingLayout() {

        // Only collapse and expand matter here: they swap the toggle button's arrow icon. The
        // other panel states are ignored.
        sliding_layout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float v) {

            }

            @Override
            public void onPanelCollapsed(View view) {
                fab_toggle_view.setImageResource(R.mipmap.expand_less_black);

            }

            @Override
            public void onPanelExpanded(View view) {
                fab_toggle_view.setImageResource(R.mipmap.expand_more_black);
            }

            @Override
            public void onPanelAnchored(View view) {
            }

            @Override
            public void onPanelHidden(View view) {
            }
        });
    }

    private void setClickEvents() {

        fab_toggle_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than COLLAPSED, including anchored or expanded, collapses the
                // panel on tap.
                if (sliding_layout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                } else {
                    sliding_layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }

            }
        });

        my_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera only pans later, when a gps_location_retrieved broadcast reaches
                // mainReceiver and calls updateMyPinLocation, which reads and clears this flag.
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

                new AlertDialog.Builder(context).setMessage(getResources().getString(R.string.complete_ride_confirm)).
                        setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The cash reminder only shows when isCashTrip matches; the
                                // completion request goes out either way.
                                if (isCashTrip()) {
                                    Utilities.showAlert(context, "You are supposed to collect CASH for this trip. Remember to collect it!", false);
                                }
                                // The saved trip id defaults to "0"; without a location fix no
                                // request is sent and only an error toast appears.
                                String trip_id = sharedPreferences.getString("com.getafrocab.nornefen.driver_IN_TRIP_ID", "0");

                                if (gpsTracker.canGetLocation()) {
                                    initiateCompleteRide(trip_id, gpsTracker.getLatitude(), gpsTracker.getLongitude());
                                } else {
                                    Utilities.toast(context, getResources().getString(R.string.unknown_error));
                                }
                            }
                        }).setNegativeButton("NO", null).show();
            }
        });
    }

    /**
     * Exact, case-sensitive match of the trip's ride commission against "CASH": "CASH" gives true,
     * "cash" or "CARD" give false. Any exception, including a null navigatorTripRequest before a
     * trip view exists, also yields false.
     */
    private boolean isCashTrip() {

        boolean isCash = false;
        try {

            isCash = navigatorTripRequest.getRide_commission().equals("CASH");
        } catch (Exception e) {
            isCash = false;
        }

        return isCash;
    }

    /**
     * Centers on the tracker's position at zoom 15; does nothing when the tracker cannot locate.
     * It assumes googleMap is already set.
     */
    private void goTomyLocation() {
        if (gpsTracker.canGetLocation()) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), 15);
            googleMap.animateCamera(cameraUpdate);
        }
    }

    private void setUpUI() {
        Menu menu = navigationView.getMenu();

        // Items appear in the order they are added, not in the order of their id values; each id
        // is matched again in the selection switch below.
        menu.add(Menu.NONE, PROFILE, Menu.NONE, "Profile").setIcon(R.mipmap.profile);
        menu.add(Menu.NONE, EARNINGS, Menu.NONE, "Earnings").setIcon(R.mipmap.earnings);
        menu.add(Menu.NONE, PAYMENTS, Menu.NONE, "Payments").setIcon(R.mipmap.payment);
        menu.add(Menu.NONE, TRIP_HISTORY, Menu.NONE, "Trip History").setIcon(R.mipmap.history);
        menu.add(Menu.NONE, BANK_DETAILS, Menu.NONE, "Bank Details").setIcon(R.mipmap.bank);
        menu.add(Menu.NONE, VEHICLE, Menu.NONE, "Vehicle").setIcon(R.drawable.vehicle);
        menu.add(Menu.NONE, ABOUT, Menu.NONE, "About").setIcon(R.mipmap.profile);
        menu.add(Menu.NONE, HELP, Menu.NONE, "Help").setIcon(R.mipmap.supports);
        menu.add(Menu.NONE, SUPPORT, Menu.NONE, "Support").setIcon(R.mipmap.supports);
        menu.add(Menu.NONE, LOGOUT, Menu.NONE, "Logout").setIcon(R.mipmap.logout);


        toolBar.setNavigationIcon(R.mipmap.ic_menu_white_24dp);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });


        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // set item as selected to persist highlight
                        menuItem.setChecked(true);
                        drawerLayout.closeDrawers();

                        Intent intent = null;

                        // Logout opens a confirmation dialog and leaves intent null. Ids not
                        // covered by the switch also leave it null, so no activity starts.
                        // Returning true keeps the tapped item highlighted.
                        switch (menuItem.getItemId()) {
                            case PROFILE:
                                intent = new Intent(context, ProfileActivity.class);
                                break;
                            case LOGOUT:
                                confirmLogOut();
                                break;

                            case PAYMENTS:

                                intent = new Intent(context, PaymentsActivity.class);
                                break;
                            case TRIP_HISTORY:

                                intent = new Intent(context, TripHistoryActivity.class);
                                break;

                            case ABOUT:
                                intent = new Intent(context, AboutActivity.class);
                                break;

                            case HELP:
                                intent = new Intent(context, HelpActivity.class);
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
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }

                        return true;
                    }
                });

    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Turns on the map's own location layer, separate from the custom car marker drawn by
        // addMarkerToMyLocation.
        this.googleMap.setMyLocationEnabled(true);

        // Without a location fix, the settings prompt appears and no marker is drawn. With a fix,
        // the marker is drawn first and then removed again if the saved availability is "0".
        // setUpMapUI runs in both cases.
        if (!gpsTracker.canGetLocation()) {
            gpsTracker.showSettingsAlert();
        } else {
            addMarkerToMyLocation();

            if (sharedPreferences.getString(Utilities.USER_AVAILABILITY, "0").equals("0")) {
                available.setChecked(false);

                me.remove();
            }

        }
        setUpMapUI();
    }


    /**
     * Runs only with Google Play services present. It fetches the map again from the fragment,
     * places a new car marker at the tracker's position and resets points to that one position, so
     * a later fixZoom fits the driver together with any pickup. The camera is animated to zoom 14
     * over 2000 ms and then moved straight to the position at zoom 15. Any exception is swallowed.
     */
    private void addMarkerToMyLocation() {

        try {
            if (hasGooglePlayServices()) {

                LatLng latLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                googleMap = mapFragment.getMap();
                me = googleMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .draggable(false)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_cars))
                                .anchor(0.5f, 1)
                );

                points.clear();
                points.add(latLng);

                googleMap.animateCamera(CameraUpdateFactory.zoomTo(14), 2000, null);
                googleMap.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), 15));

            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when the availability check reports ConnectionResult.SUCCESS; any other
     * status returns false.
     */
    private boolean hasGooglePlayServices() {
        int status = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getApplicationContext());

        boolean hasServices;

        if (status != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(status, this,
                    status);
            hasServices = false;
        } else {
            hasServices = true;
        }

        return hasServices;
    }

    private void setUpMapUI() {

        // All four callbacks are empty, so touching or settling the map triggers nothing in this
        // class.
        new MapStateListener(googleMap, mapFragment, this) {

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


    @Override
    protected void onResume() {
        super.onResume();

        // Paired with deactivateApp in onPause for Facebook app-event tracking.
        AppEventsLogger.activateApp(this);


        displayUserInfo();

        // Registered here and unregistered in onPause, so connectivity alerts only appear while
        // the screen is in the foreground.
        registerReceiver(connectionChangeReceiver, new IntentFilter("com.getafrocab.nornefen.driver_LISTEN_TO_CONNECTION_RECEIVER"), Utilities.BROADCAST_PERMISSION, null);
        if (!Utilities.isOnline(context)) {
            Utilities.showAlert(context, getResources().getString(R.string.no_internet), true);
        }
        googleMap = mapFragment.getMap();

        // These two saved flags decide the layout. Mid-trip, the trip view is rebuilt from the
        // database and start or complete is chosen; otherwise the trip panels and the start button
        // are hidden.
        show_complete_ride_button = sharedPreferences.getBoolean("com.getafrocab.nornefen.driver_SHOW_COMPLETE_RIDE_BUTTON", false);
        driver_in_trip_to_rider = sharedPreferences.getBoolean("com.getafrocab.nornefen.driver_DRIVER_IN_TRIP_TO_RIDER", false);
        if (driver_in_trip_to_rider) {
            view_request.setVisibility(View.GONE);
            switchToInTripView();
            showAcceptRideButton();
        } else {

            in_trip_layout.setVisibility(View.GONE);
            navigator_layout.setVisibility(View.GONE);
            showStartRide(false);

        }

        displayRequestLayout();
        displayBalance();
        startGoogleAnalytics();
        // Asks for a fresh fix; the result comes back through the gps_location_retrieved
        // broadcast.
        getMyLocation();
        Utilities.log("MarkerMove", "resume");
    }

    /**
     * Acts only while the availability switch is on. It replaces the car marker at the tracker's
     * latest position; without a fix it asks the tracker to locate again and leaves the old marker
     * in place. A failed addMarker is only logged.
     */
    private void updateDriverMarkerLocation() {
        if (hasGooglePlayServices()) {
            if (available.isChecked()) {
                Utilities.log("MarkerMove", "Trying to update");
                if (gpsTracker.canGetLocation()) {
                    Utilities.log("MarkerMove", gpsTracker.getLatitude() + " " + gpsTracker.getLongitude());

                    LatLng latLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());
                    if (me != null) {
                        me.remove();
                    }

                    Utilities.log("MarkerMove", "New Location for Driver Marker");
                    Utilities.log("MarkerMove", latLng);
                    try {

                        me = googleMap.addMarker(new MarkerOptions()
                                        .position(latLng)
                                        .draggable(false)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.driver_cars))
                                        .anchor(0.5f, 1)
                        );
                    } catch (Exception e) {
                        Utilities.log("Exception", e.toString());
                    }

                } else {
                    Utilities.log("MarkerMove", "Can't get location");
                    gpsTracker.getLocation();
                }


            }
        }
    }

    private void startGoogleAnalytics() {
        // The cast requires the application class to be AppController; each resume sends one "Home
        // Screen" view hit.
        AppController application = (AppController) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Home Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Exactly one of start_ride and complete_ride is visible. Starting needs a long press, while a
     * short tap only toasts the confirm_start_ride text.
     */
    private void showAcceptRideButton() {

        if (show_complete_ride_button) {

            complete_ride.setVisibility(View.VISIBLE);
            start_ride.setVisibility(View.GONE);
        } else {
            start_ride.setVisibility(View.VISIBLE);
            complete_ride.setVisibility(View.GONE);
        }

        start_ride.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                String trip_id = sharedPreferences.getString("com.getafrocab.nornefen.driver_IN_TRIP_ID", "0");

                if (gpsTracker.canGetLocation()) {
                    // With no location fix the long press silently sends nothing.
                    initiateStartRide(trip_id, gpsTracker.getLatitude(), gpsTracker.getLongitude());
                }

                // Returning false leaves the long press unconsumed, so on release the plain click
                // listener also runs and shows its toast.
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
     * Showing the button also resets navigatingToDestination, so navigation targets the pickup
     * again; hiding it leaves that flag unchanged.
     */
    private void showStartRide(boolean show) {
        int showStatus = View.GONE;
        if (show) {
            showStatus = View.VISIBLE;
            navigatingToDestination = false;
        }

        start_ride.setVisibility(showStatus);
    }

    /**
     * Saves the complete-button flag so that onResume, even after a restart, shows complete_ride
     * rather than start_ride; from here navigation targets the destination.
     */
    private void showCompleteRide() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("com.getafrocab.nornefen.driver_SHOW_COMPLETE_RIDE_BUTTON", true);
        editor.commit();
        navigatingToDestination = true;
        complete_ride.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the rows for the saved trip id and uses only the first one; when none is found,
     * nothing is shown or changed. Call, cancel and map setup all capture this trip. The origin
     * coordinates go through Double.parseDouble, so a non-numeric stored value throws
     * NumberFormatException out of this method.
     */
    private void switchToInTripView() {
        ArrayList<TripRequest> triprequests = new ArrayList<>();

        String trip_id = sharedPreferences.getString("com.getafrocab.nornefen.driver_IN_TRIP_ID", "0");
        triprequests = localDatabase.getTriprequests(trip_id);

        if (triprequests.size() > 0) {

            final TripRequest tripRequest = triprequests.get(0);
            navigatorTripRequest = tripRequest;
            in_trip_layout.setVisibility(View.VISIBLE);
            call_rider.setVisibility(View.VISIBLE);
            navigator_layout.setVisibility(View.VISIBLE);

            call_rider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Utilities.makeCall(context, tripRequest.getPassenger_phone_number());
                    } catch (Exception e) {
                        Utilities.toast(context, getResources().getString(R.string.invalid_number));
                    }
                }
            });
            // Shows the formatted fare followed by the commission type, for example a fare of 1500
            // with "CASH" gives the CurrencyFormat text, then " | CASH".
            enroute_payment_method.setText(Utilities.CurrencyFormat(tripRequest.getDecided_fare()) + " | " + tripRequest.getRide_commission());

            rider_destination.setText(tripRequest.getDest_address());
            rider_address.setText(tripRequest.getOrigin_address());
            rider_name.setText(tripRequest.getPassenger_first_name() + " " + tripRequest.getPassenger_last_name());
            decided_fare.setText(Utilities.CurrencyFormat(tripRequest.getDecided_fare()));

            cancel_ride.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context).setMessage(getResources().getString(R.string.confirm_ride_cancel)).
                            setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Utilities.isOnline(context)) {
                                        // The cancel request is only sent when online; offline,
                                        // the YES button quietly does nothing.
                                        cancelRideRequest(tripRequest);
                                    }
                                }
                            }).setNegativeButton("NO", null).show();
                }
            });

            LatLng latLng = new LatLng(Double.parseDouble(tripRequest.getOrigin_gps_lat()),
                    Double.parseDouble(tripRequest.getOrigin_gps_lon()));

            // After addMarkerToMyLocation has reset points to the driver's position, this makes
            // two points, so fixZoom fits both the driver and the pickup.
            points.add(latLng);

            googleMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .draggable(false)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.passenger_icon))
                            .anchor(0.5f, 1)
            );
            fixZoom();
        }

    }

    /**
     * Needs at least two points: with one or none the camera is not moved. With two, the bounds
     * contain both points with 250 px padding. Any exception from building or applying the bounds
     * is swallowed.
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
        } catch (Exception e) {

        }
    }


    /**
     * method to tell the server that the driver has completed the ride
     *
     * @param trip_id   id of the trip in progress
     * @param latitude  latitude where the ride ended
     * @param longitude longitude where the ride ended
     */
    protected void initiateCompleteRide(final String trip_id, final double latitude, final double longitude) {
        // The dialog can't be dismissed by the user; every response path calls cancelDialog to
        // remove it.
        progressDialog = ProgressDialog.show(
                context,
                null,
                context.getString(R.string.processing_request),
                false,
                false);
        String url = "https://driver-api.example/DriverServiceApi/completeRide";

            final StringRequest strReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            cancelDialog();
                            Utilities.log("completeRide", response);
                            try {
                                JSONObject baseObject = new JSONObject(response);
                                // A reply without a boolean "success" throws here and falls into
                                // the catch, which shows the generic error.
                                boolean status = baseObject.getBoolean("success");
                                if (status) {
                                    Utilities.toast(context, getResources().getString(R.string.ride_completed));
                                    // On success, cancelTrip clears the saved trip and resets the
                                    // map. The complete-button flag is then cleared, and the
                                    // wallet and earnings totals from the reply are stored, as
                                    // empty strings if absent.
                                    cancelTrip(trip_id);
                                    complete_ride.setVisibility(View.GONE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putBoolean("com.getafrocab.nornefen.driver_SHOW_COMPLETE_RIDE_BUTTON", false);
                                    editor.putString(Utilities.USER_WALLET_BALANCE, baseObject.optString("wallet_balance"));
                                    editor.putString(Utilities.USER_EARNING_TOTAL, baseObject.optString("earnings_total"));
                                    editor.commit();
                                    displayBalance();
                                } else {
                                    Utilities.showAlert(context, baseObject.getString("message"), false);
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

                    // The POST body is the common set from Utilities.getDatas plus the trip id and
                    // the end position as decimal strings, built when Volley sends the request.
                    Map<String, String> params = Utilities.getDatas(context);
                    params.put("trip_id", trip_id);
                    params.put("end_latitude", String.valueOf(latitude));
                    params.put("end_longitude", String.valueOf(longitude));
                    return params;
                }
            };

            // Zero retries, so a timeout reaches the error listener once and cannot send the
            // completion twice.
            strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(strReq, "completeRide");
    }


    /**
     * method to tell the server that the driver has started the ride
     *
     * @param trip_id   id of the trip in progress
     * @param latitude  latitude where the ride started
     * @param longitude longitude where the ride started
     */
    protected void initiateStartRide(final String trip_id, final double latitude, final double longitude) {
        progressDialog = ProgressDialog.show(
                context,
                null,
                context.getString(R.string.processing_request),
                false,
                false);
        String url = "https://driver-api.example/DriverServiceApi/tripStarted";
            final StringRequest strReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            cancelDialog();
                            try {
                                JSONObject baseObject = new JSONObject(response);
                                boolean status = baseObject.getBoolean("success");
                                if (status) {
                                    // On success the complete button replaces the start button,
                                    // and navigatingToDestination becomes true through
                                    // showCompleteRide.
                                    Utilities.toast(context, baseObject.getString("message"));
                                    showCompleteRide();
                                    showStartRide(false);
                                } else {
                                    Utilities.showAlert(context, baseObject.getString("message"), false);

                                    // If a failure reply lacks "error_code", getString throws and
                                    // the catch shows the generic error after the server message.
                                    // Code "105" makes the app drop the trip locally through
                                    // cancelTrip.
                                    String errorCode = baseObject.getString("error_code");

                                    if (errorCode.equals("105")) {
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

                    // Same base parameters as completeRide, with the start position instead of the
                    // end position.
                    Map<String, String> params = Utilities.getDatas(context);
                    params.put("trip_id", trip_id);
                    params.put("start_latitude", String.valueOf(latitude));
                    params.put("start_longitude", String.valueOf(longitude));
                    return params;
                }
            };

            strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(strReq, "tripStarted");
    }



    /**
     * method to initiate driver's cancellation of ride request
     * @param tripRequest ride details
     */

    protected void cancelRideRequest(final TripRequest tripRequest) {
        progressDialog = ProgressDialog.show(
                context,
                null,
                context.getString(R.string.cancelling_ride),
                false,
                false);


String url = "https://driver-api.example/DriverServiceApi/cancelRideRequest";
            final StringRequest strReq = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is removed before parsing, so it closes on every reply,
                            // including malformed ones.
                            cancelDialog();
                            Utilities.log("cancelRideRequest", response);
                            try {
                                JSONObject baseObject = new JSONObject(response);
                                boolean status = baseObject.getBoolean("success");
                                // Only a successful reply stores the returned wallet balance and
                                // clears the trip locally; a failure just shows the server's
                                // message.
                                if (status) {
                                    Utilities.toast(context, getResources().getString(R.string.ride_cancelled));

                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString(Utilities.USER_WALLET_BALANCE, baseObject.optString("wallet_balance"));
                                    editor.commit();
                                    displayBalance();
                                    cancelTrip(tripRequest.getTrip_id());
                                } else {
                                    Utilities.showAlert(context, baseObject.getString("message"), false);
                                }

                                // Runs after either branch, so the complete-button flag is cleared
                                // even when the server refuses the cancellation.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putBoolean("com.getafrocab.nornefen.driver_SHOW_COMPLETE_RIDE_BUTTON", false);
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

                    // Only the trip id is added to the base parameters; no position is sent for a
                    // cancellation.
                    Map<String, String> params = Utilities.getDatas(context);
                    params.put("trip_id", tripRequest.getTrip_id());
                    return params;
                }
            };

            strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(strReq, "cancelRideRequest");
    }

    /**
     * Shared end point for completion, cancellation by either side and error code 105. It clears
     * the in-trip flag, blanks the trip id to "" and sets the sync interval preference to 90. It
     * then deletes the trip row, hides the trip panels and refreshes the request button.
     * googleMap.clear removes every marker, pickup included, before the driver marker is redrawn
     * and the camera recentered.
     */
    private void cancelTrip(String trip_id) {
        // This local variable shadows the field, but both come from getDefaultSharedPreferences,
        // so the writes land in the same store.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("com.getafrocab.nornefen.driver_DRIVER_IN_TRIP_TO_RIDER", false);
        editor.putString("com.getafrocab.nornefen.driver_IN_TRIP_ID", "");
        editor.putInt("com.getafrocab.nornefen.driver_DRIVER_SYNC_INTERVAL", 90);
        editor.commit();

        localDatabase.deleteFromTable("triprequests", "trip_id", trip_id);
        localDatabase.close();

        driver_in_trip_to_rider = false;

        in_trip_layout.setVisibility(View.GONE);
        navigator_layout.setVisibility(View.GONE);
        displayRequestLayout();
        googleMap.clear();
        addMarkerToMyLocation();
        goTomyLocation();
    }

    private void cancelDialog() {
        // The catch also covers a null progressDialog, for example when no request dialog has been
        // shown yet.
        try {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            Utilities.log("cancelDialog", e.toString());
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume; stopping location updates here keeps the fused
        // client from delivering fixes while paused.
        unregisterReceiver(connectionChangeReceiver);
        AppEventsLogger.deactivateApp(this);
        stopLocationUpdates();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // connectionChangeReceiver was normally unregistered in onPause already, and unregistering
        // twice throws IllegalArgumentException, so both calls are wrapped and failures ignored.
        // mainReceiver is registered in onCreate and released only here.
        try {
            unregisterReceiver(connectionChangeReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(mainReceiver);
        } catch (Exception e) {
        }
    }


    /**
     * Expects a JSON payload with a "notification_message" string; malformed JSON, a missing key
     * or a null payload is silently ignored.
     */
    private void showPushedNotification(String payload) {
        try {
            JSONObject payloadObject = new JSONObject(payload);
            String notificationMessage = payloadObject.getString("notification_message");
            Utilities.showAlert(context, notificationMessage, false);
        } catch (Exception e) {
        }
    }


    /**
     * This method checks if there are any triprequests saved.
     * if there are saved triprequests, it displays a button that lets the driver open the trip requests
     * if there are no saved triprequests, it hides the button
     */
    private void displayRequestLayout() {

        // Opens and closes its own database handle, independent of the localDatabase field. For
        // example, three stored requests show the button as "Trip Request (3)".
        LocalDatabase localDatabase = new LocalDatabase(context);
        ArrayList<TripRequest> triplist = localDatabase.getTriprequests();
        localDatabase.close();
        if (triplist.size() > 0) {
            view_request.setVisibility(View.VISIBLE);
            view_request.setText("Trip Request (" + triplist.size() + ")");

            view_request.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, TripRequestActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            view_request.setVisibility(View.GONE);
        }
    }

    /**
     * Fire-and-forget acknowledgement: the reply and any error are only logged, and with zero
     * retries a failure is not repeated.
     */
    private void notifyServerOfReceipt(final String request_trip_id) {
        String url = "https://driver-api.example/DriverServiceApi/notifyRequestReceipt";
        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utilities.log("notifyRequestReceipt", response);


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utilities.log("notifyRequestReceipt", "Error Telling Server");

            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = Utilities.getDatas(context);
                params.put("trip_id", request_trip_id);
                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "notifyRequestReceipt");

    }


    private BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the receiver's context argument; it alerts only when the device is offline and
            // stays silent when it is back online.
            if (!Utilities.isOnline(context)) {
                Utilities.showAlert(context, getResources().getString(R.string.no_internet), true);
            }
        }
    };

    /**
     * Every broadcast must carry extras with a non-null "type", because equals is called on it
     * directly. The checks are separate ifs, not else-ifs, but each compares against a different
     * literal, so only one branch runs per broadcast.
     */
    private BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getExtras().getString("type");

            if (type.equals("gps_location_retrieved")) {

                updateMyPinLocation();
            }

            if (type.equals("new_trip_request")) {
                displayRequestLayout();
                // A missing request id is sent as "0".
                notifyServerOfReceipt(intent.getExtras().getString("request_trip_id", "0"));
            }

            if (type.equals("cancel_trip")) {
                Utilities.showAlert(context, getResources().getString(R.string.ride_cancelled), false);

                String trip_id = intent.getExtras().getString("trip_id");
                // A missing "trip_id" extra passes null to cancelTrip, which still resets all
                // saved trip state and the map.
                cancelTrip(trip_id);

            }

            if (type.equals("update_driver_marker")) {
                updateDriverMarkerLocation();
            }

            if (type.equals("location_request")) {
                Utilities.log("LocationRequest", "Responding to server request for location info");
                // Asks the sync service to push the current location; nothing on screen changes.
                Intent syncIntent = new Intent(context, SyncDriverLocationToServer.class);
                context.startService(syncIntent);
            }

            if (type.equals("display_notification")) {
                Utilities.log("DisplayNotification", "Displaying Notifications");


                showPushedNotification(intent.getExtras().getString("payload"));
            }
        }
    };


    /**
     * 1 shows the online text, 9 and 10 the offline text, and any other value leaves the text
     * alone. The value is sent as the "available" parameter in every case.
     */
    protected void changeAvailability(final int type) {

        switch (type) {
            case 1:
                onlineStatusText.setText(getResources().getString(R.string.online));
                break;

            case 9:
                onlineStatusText.setText(getResources().getString(R.string.offline));
                break;

            case 10:
                onlineStatusText.setText(getResources().getString(R.string.offline));
                break;

            default:
                break;
        }

        Utilities.log("AvailabilityChange", type);

        String url = "https://driver-api.example/DriverServiceApi/setAvailability";
        StringRequest strReq = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Utilities.log("refreshProfile Response", response);

                        try {
                            JSONObject baseObject = new JSONObject(response);
                            boolean status = baseObject.getBoolean("success");
                            // The success reply refreshes the stored profile, including
                            // USER_AVAILABILITY, which setUpDataForNavMenu reads on the next
                            // launch. Missing id, email, first, last or display names make
                            // getString throw before commit, so nothing is saved and the generic
                            // error shows. Optional fields default to empty strings.
                            if (status) {
                                SharedPreferences.Editor editor = sharedPreferences.edit();

                                JSONObject driverObject = baseObject.getJSONObject("Driver");

                                editor.putString(Utilities.USER_ID, driverObject.getString("id"));
                                editor.putString(Utilities.USER_EMAIL, driverObject.getString("email"));
                                editor.putString(Utilities.USER_FIRST_NAME, driverObject.getString("first_name"));
                                editor.putString(Utilities.USER_LAST_NAME, driverObject.getString("last_name"));
                                editor.putString(Utilities.USER_FULL_NAME, driverObject.getString("display_name"));
                                editor.putString(Utilities.USER_PHONE, driverObject.optString("phone_number"));
                                editor.putString(Utilities.USER_COUNTRY_CODE, driverObject.optString("country_code"));
                                editor.putString(Utilities.USER_DOB, driverObject.optString("date_of_birth"));
                                editor.putString(Utilities.USER_WALLET_BALANCE, driverObject.optString("wallet_balance"));
                                editor.putString(Utilities.USER_EARNING_TOTAL, driverObject.optString("earnings_total"));
                                editor.putString(Utilities.USER_AVATAR, driverObject.optString("avatar"));
                                editor.putString(Utilities.USER_AVAILABILITY, driverObject.optString("availability"));
                                editor.commit();
                                displayBalance();

                            } else {
                                Utilities.showAlert(context, baseObject.getString("message"), false);
                            }

                        } catch (JSONException e) {
                            Utilities.showAlert(context, getResources().getString(R.string.unknown_error), false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Utilities.showAlert(context, getResources().getString(R.string.unknown_error), false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                params.put("available", String.valueOf(type));
                return params;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "changeAvailability");
    }

    private void confirmLogOut() {
        new AlertDialog.Builder(context).setMessage("Are you sure you want to logout?").
                setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The offline request (10) is queued after Utilities.logout has run; the
                        // new-task and clear-task flags replace the whole back stack with the
                        // login screen, and finish ends this activity.
                        Utilities.putOffline(context);
                        Utilities.logout(context);
                        changeAvailability(10);
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("NO", null).show();
    }


    private void registerForPush() {
        boolean changed = false;
        try {
            // The stored version defaults to 0, so on first run any positive versionCode counts as
            // changed. For example, a stored 7 with a current 8 sets changed, while 8 and 8 does
            // not. The current code is saved each time, so an update triggers registration only
            // once.
            int oldVersionNumber = sharedPreferences.getInt("com.getafrocab.nornefen.driver_OLD_VERSION_NUMBER", 0);
            int versionNumber = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("com.getafrocab.nornefen.driver_OLD_VERSION_NUMBER", versionNumber);
            editor.commit();
            if (versionNumber > oldVersionNumber) {
                changed = true;
            } else {
                changed = false;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Register again when the token was not sent yet or the app was updated
        if (!sharedPreferences.getBoolean("com.getafrocab.nornefen.driver_SENT_TOKEN_TO_SERVER", false) || changed) {
            Intent intent = new Intent(context, RegistrationIntentService.class);
            startService(intent);
            Intent pollingIntent = new Intent(context, ServerPollingService.class);
            startService(pollingIntent);
        }

    }


    private void checkIfDriverHasVehicle() {
        LocalDatabase localDatabase = new LocalDatabase(context);

        ArrayList<Vehicle> vehicles = localDatabase.getVehicles();

        // An empty vehicle list opens a dialog whose OK button leads to VehicleActivity.
        if (vehicles.size() < 1) {
            showNoVehicleDialog(getResources().getString(R.string.no_vehicle_label), getResources().getString(R.string.no_vehicle));
        }
    }

    private void showNoVehicleDialog(String title, String sub_title) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // The layout must contain the title and sub_ttile views, or findViewById returns null and
        // setText throws. The dialog has no negative button.
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_alert, null);


        TextView title_ = dialogView.findViewById(R.id.title);
        title_.setText(title);
        TextView sub_ttile_ = dialogView.findViewById(R.id.sub_ttile);
        sub_ttile_.setText(sub_title);

        dialogBuilder.setView(dialogView);

        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                try {

                    Intent intent = new Intent(context, VehicleActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    private void getMyLocation() {
        Utilities.log("Location", "Getting Location");
        // With a fix available, it toasts and asks the tracker to locate again; otherwise it opens
        // the tracker's settings prompt.
        if (gpsTracker.canGetLocation()) {
            Utilities.toast(context, "Retrieving your location, please wait");
            gpsTracker.getLocation();
        } else {
            gpsTracker.showSettingsAlert();
        }
    }

    /**
     * Always refreshes the marker, which itself still requires the switch on. The camera follows
     * the fix unless the driver is heading to a rider; one tap on my-location overrides that once,
     * since the flag is cleared here.
     */
    private void updateMyPinLocation() {
        if (hasGooglePlayServices()) {
            updateDriverMarkerLocation();
            if (selfRequestedLocation || !driver_in_trip_to_rider) {

                selfRequestedLocation = false;

                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude()), 15);
                googleMap.animateCamera(cameraUpdate);
            } else {
                Utilities.log("MarkerMove", "Not panning camera because I'm heading to the rider");
            }
        }
    }

    /**
     * Only works during a trip and with a location fix. For example, a driver at 6.5,3.3 going to
     * a pickup at 6.6,3.4 produces saddr=6.5,3.3 and daddr=6.6,3.4&f=3. Any exception, such as a
     * null navigatorTripRequest or no app to handle the intent, shows the GPS alert.
     */
    private void navigateDriver() {
        if (driver_in_trip_to_rider) {
            try {
                if (gpsTracker.canGetLocation()) {
                    String startingPoint = gpsTracker.getLatitude() + "," + gpsTracker.getLongitude();
                    String endingPoint = "";

                    if (navigatingToDestination) {
                        endingPoint = navigatorTripRequest.getDest_gps_lat() + "," + navigatorTripRequest.getDest_gps_lon() + "&f=2";
                        Utilities.log("MArkerMove", "Navigating to Destination");
                    } else {
                        endingPoint = navigatorTripRequest.getOrigin_gps_lat() + "," + navigatorTripRequest.getOrigin_gps_lon() + "&f=3";
                        Utilities.log("MArkerMove", "Navigating to Pickup");
                    }


                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + startingPoint + "&daddr=" + endingPoint));
                    startActivity(intent);

                } else {
                    gpsTracker.showSettingsAlert();
                }
            } catch (Exception e) {
                Utilities.showAlert(context, "We could not launch the navigation service. Is your GPS on?", false);
            }

        } else {
            Utilities.showAlert(context, "You are not on a trip, so this cannot be used at this time", false);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Gets the most recent location currently available, which may be null
        // in rare cases when a location is not available.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        // getLastLocation may return null right after connecting; the value is only logged here.
        if (mLastLocation != null) {
            Utilities.log("Location", "Latitude:" + mLastLocation.getLatitude() + ", Longitude:" + mLastLocation.getLongitude());
        }

        // Safe only from this callback, because requestLocationUpdates needs the client connected.
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // In this class mLastLocation is read only by these log lines; markers and camera use
        // gpsTracker instead.
        mLastLocation = location;
        Utilities.log("Location", "Update -> Latitude:" + mLastLocation.getLatitude() + ", Longitude:" + mLastLocation.getLongitude());
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    protected void stopLocationUpdates() {
        // The isConnected check matters because onPause can run before the client connects, and
        // removing updates from an unconnected client throws.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with connect in onStart; the updates were already removed in onPause, which
        // always runs before onStop.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }
}
