// Plain stand-in for fused location of Google Play services (which needs Google Play services on a
// device and is not served here), written from this app's callers.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {
    private final List<Location> _locations;

    LocationResult(List<Location> locations) { _locations = locations; }

    public List<Location> getLocations() { return _locations; }
}
