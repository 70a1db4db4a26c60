// Stand-in for Google Play services common: ConnectionResult. Not the real library.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
