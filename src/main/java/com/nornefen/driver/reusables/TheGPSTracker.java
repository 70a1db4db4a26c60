package com.nornefen.driver.reusables;

import android.content.Context;

/**
 * GPSTracker for callers that choose the accuracy (a Criteria value) and only need to know
 * whether a fix is at hand.
 */
public class TheGPSTracker extends GPSTracker {

    public TheGPSTracker(Context context, int accuracy) {
        super(context, accuracy);
    }

    public boolean locationAvailable() {
        return location != null;
    }
}
