// Stand-in for Google Play services maps: Marker, one marker on a GoogleMap. Not the real library.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> map;
    private final LatLng position;

    /** Made by GoogleMap.addMarker; map is that map's own list of markers. */
    public Marker(Collection<Marker> map, LatLng position) {
        this.map = map;
        this.position = position;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }
}
