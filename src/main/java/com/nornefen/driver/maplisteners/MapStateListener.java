/*
 * Turns camera changes and finger touches into four callbacks, using two flags and one delayed
 * settle runnable on a main-looper handler. Each camera change marks the map unsettled (once) and
 * restarts the 500 ms timer. A touch cancels the timer, and a release restarts it. The constructor
 * replaces the map's camera-change listener and the fragment's touch listener, so it must run
 * after the fragment's view exists.
 */
package com.nornefen.driver.maplisteners;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

/**
 * Tells when the map is touched, released, moving (unsettled) and settled again: settled once
 * the camera has not moved for half a second with no finger on the map.
 */
public abstract class MapStateListener {

    private static final int SETTLE_TIME = 500;

    private boolean mMapTouched = false;
    /**
     * Starts false, so the first settle after construction calls onMapSettled with no
     * onMapUnsettled before it.
     */
    private boolean mMapSettled = false;
    private final Handler handler;
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // Fires onMapSettled at most once per unsettled period, and never while a finger is
            // down.
            if (!mMapTouched && !mMapSettled) {
                mMapSettled = true;
                onMapSettled();
            }
        }
    };

    public MapStateListener(GoogleMap map, TouchableMapFragment touchableMapFragment, Activity activity) {
        handler = new Handler(activity.getMainLooper());
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Only the first camera change after settling reports unsettled; later moves just
                // push the timer back.
                if (mMapSettled) {
                    mMapSettled = false;
                    onMapUnsettled();
                }
                runSettleTimer();
            }
        });
        touchableMapFragment.setTouchListener(new TouchableWrapper.OnTouchListener() {
            @Override
            public void onTouch() {
                mMapTouched = true;
                // Cancels any pending settle, so a pause under a held finger does not count as
                // settled.
                handler.removeCallbacks(settle);
                onMapTouched();
            }

            @Override
            public void onRelease() {
                mMapTouched = false;
                onMapReleased();
                runSettleTimer();
            }
        });
    }

    /**
     * Example with no touch: camera changes at 0, 200 and 300 ms each repost the runnable, so it
     * runs at 800 ms. With a finger down nothing is posted; a release at 1000 ms posts it for 1500
     * ms.
     */
    private void runSettleTimer() {
        handler.removeCallbacks(settle);
        if (!mMapTouched) {
            handler.postDelayed(settle, SETTLE_TIME);
        }
    }

    public abstract void onMapTouched();

    public abstract void onMapReleased();

    public abstract void onMapUnsettled();

    public abstract void onMapSettled();
}
