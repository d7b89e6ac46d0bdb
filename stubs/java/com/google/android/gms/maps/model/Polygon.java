// Plain stand-in for the Google Maps SDK of Google Play services (which needs Google Play services
// on a device and is not served here), written from this app's callers.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<Polygon> _map;
    final List<LatLng> points;
    final List<List<LatLng>> holes;
    final int fillColor;

    public Polygon(PolygonOptions options, List<Polygon> map) {
        _map = map;
        points = new ArrayList<>(options.points);
        holes = new ArrayList<>(options.holes);
        fillColor = options.fillColor;
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }

    public int getFillColor() { return fillColor; }

    public void remove() { _map.remove(this); }
}
