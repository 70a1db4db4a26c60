// Stand-in for Google Play services maps: Marker, one marker on a GoogleMap. Not the real library.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {

    private final Collection<Marker> map;

    /** Made by GoogleMap.addMarker; map is that map's own list of markers. */
    public Marker(Collection<Marker> map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
