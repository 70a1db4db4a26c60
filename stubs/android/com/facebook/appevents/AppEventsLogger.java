// Stand-in for the Facebook SDK: AppEventsLogger; it only notes whether the app is active, nothing is sent. Not the real library.
package com.facebook.appevents;

import android.content.Context;

public final class AppEventsLogger {

    private static volatile boolean active;

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        active = true;
    }

    public static void deactivateApp(Context context) {
        active = false;
    }
}
