// Stand-in for Google Play services GCM: GoogleCloudMessaging, only the scope constant. Not the real library.
package com.google.android.gms.gcm;

public final class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
