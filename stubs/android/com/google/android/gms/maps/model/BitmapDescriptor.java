// Stand-in for Google Play services maps: BitmapDescriptor, naming a marker image by resource id. Not the real library.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
