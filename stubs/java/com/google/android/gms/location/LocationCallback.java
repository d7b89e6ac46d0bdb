// Plain stand-in for fused location of Google Play services (which needs Google Play services on a
// device and is not served here), written from this app's callers.
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {}

    public void onLocationAvailability(LocationAvailability availability) {}
}
