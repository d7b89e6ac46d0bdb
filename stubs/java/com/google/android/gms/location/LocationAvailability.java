// Plain stand-in for fused location of Google Play services (which needs Google Play services on a
// device and is not served here), written from this app's callers.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean _available;

    LocationAvailability(boolean available) { _available = available; }

    public boolean isLocationAvailable() { return _available; }
}
