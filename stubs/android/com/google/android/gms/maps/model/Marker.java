// Stand-in for Google Play services maps: Marker, one marker on a GoogleMap. Not the real library.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> markers;

    /** Made by GoogleMap.addMarker; markers is that map's own list. */
    public Marker(Collection<Marker> markers) {
        this.markers = markers;
    }

    public void remove() {
        markers.remove(this);
    }
}
