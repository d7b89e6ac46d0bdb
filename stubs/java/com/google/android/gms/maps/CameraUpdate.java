// Plain stand-in for the Google Maps SDK of Google Play services (which needs Google Play services
// on a device and is not served here), written from this app's callers.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Either a new target (zoom, tilt and bearing kept) or a whole new camera position.
 */
public final class CameraUpdate {
    private final LatLng _target;
    private final CameraPosition _position;

    CameraUpdate(LatLng target, CameraPosition position) {
        _target = target;
        _position = position;
    }

    CameraPosition apply(CameraPosition camera) {
        if (_position != null)
            return _position;
        return new CameraPosition(_target, camera.zoom, camera.tilt, camera.bearing);
    }
}
