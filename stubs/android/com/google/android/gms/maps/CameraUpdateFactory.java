// Stand-in for Google Play services maps: CameraUpdateFactory, building CameraUpdates from the values given. Not the real library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    /** Targets the centre of the bounds and keeps the zoom; the padding has no effect without a rendered map. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        double lng = sw.longitude <= ne.longitude
                ? (sw.longitude + ne.longitude) / 2
                : (sw.longitude + ne.longitude + 360) / 2;
        return new CameraUpdate(new LatLng((sw.latitude + ne.latitude) / 2, lng), Float.NaN);
    }
}
