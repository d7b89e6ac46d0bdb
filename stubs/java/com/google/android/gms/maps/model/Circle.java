// Plain stand-in for the Google Maps SDK of Google Play services (which needs Google Play services
// on a device and is not served here), written from this app's callers.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> _map;
    LatLng center;
    final double radius;
    final int strokeColor;
    final int fillColor;

    public Circle(CircleOptions options, List<Circle> map) {
        _map = map;
        center = options.center;
        radius = options.radius;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
    }

    public void setCenter(LatLng center) { this.center = center; }

    public void remove() { _map.remove(this); }
}
