// Plain stand-in for fused location of Google Play services (which needs Google Play services on a
// device and is not served here), written from this app's callers.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority;
    long interval;
    float smallestDisplacement;

    private LocationRequest() {}

    public static LocationRequest create() { return new LocationRequest(); }

    public LocationRequest setPriority(int priority) { this.priority = priority; return this; }

    public LocationRequest setInterval(long millis) { interval = millis; return this; }

    public LocationRequest setSmallestDisplacement(float meters) { smallestDisplacement = meters; return this; }
}
