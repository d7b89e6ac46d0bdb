// Plain stand-in for fused location of Google Play services (which needs Google Play services on a
// device and is not served here), written from this app's callers.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;

/**
 * Hands on to the GPS provider of android.location.LocationManager: each fix becomes a
 * LocationResult, and the provider being enabled or disabled a LocationAvailability.
 */
public class FusedLocationProviderClient {
    private final LocationManager _locationManager;

    FusedLocationProviderClient(Context context) {
        _locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        _locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, request.smallestDisplacement,
                new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                        callback.onLocationAvailability(new LocationAvailability(true));
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        callback.onLocationAvailability(new LocationAvailability(false));
                    }
                }, looper);
    }
}
