// Plain stand-in for the Google Maps SDK of Google Play services (which needs Google Play services
// on a device and is not served here), written from this app's callers.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate(latLng, null); }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) { return new CameraUpdate(null, cameraPosition); }
}
