package com.nornefen.driver.reusables;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Reads the driver's position from the platform LocationManager. Each lookup takes the newest
 * known fix and asks for one fresh fix; when that comes, it is broadcast as
 * "gps_location_retrieved" on the MAIN_RECEIVER action. The position getters answer with the
 * newest fix known by then.
 */
public class GPSTracker implements LocationListener {

    Context context;
    LocationManager locationManager;
    Criteria criteria = new Criteria();
    Location location;

    public GPSTracker(Context context) {
        this(context, Criteria.NO_REQUIREMENT);
    }

    /**
     * @param accuracy a Criteria accuracy: NO_REQUIREMENT, ACCURACY_FINE or ACCURACY_COARSE
     */
    protected GPSTracker(Context context, int accuracy) {
        this.context = context;
        criteria.setAccuracy(accuracy);
        getLocation();
    }

    public Location getLocation() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            if (canGetLocation()) {
                locationManager.requestSingleUpdate(criteria, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Utilities.log("GPSTracker", e.toString());
        }
        return newestFix();
    }

    /**
     * Takes the newest fix known to the providers that are on, if it is newer than the one held.
     */
    Location newestFix() {
        try {
            for (String provider : locationManager.getProviders(criteria, true)) {
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (location == null || known.getTime() > location.getTime())) {
                    location = known;
                }
            }
        } catch (SecurityException e) {
            Utilities.log("GPSTracker", e.toString());
        }
        return location;
    }

    /**
     * Whether a location provider is on now.
     */
    public boolean canGetLocation() {
        return !locationManager.getProviders(criteria, true).isEmpty();
    }

    public double getLatitude() {
        return newestFix() == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return newestFix() == null ? 0 : location.getLongitude();
    }

    /**
     * Offers to open the location settings when no provider is on.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context).setTitle("Location is off")
                .setMessage("Turn on location in Settings so riders can find you.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).setNegativeButton("Cancel", null).show();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        Intent intent = new Intent("com.getafrocab.nornefen.driver_MAIN_RECEIVER");
        intent.putExtra("type", "gps_location_retrieved");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent, Utilities.BROADCAST_PERMISSION);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
