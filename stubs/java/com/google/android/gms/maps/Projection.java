// Plain stand-in for the Google Maps SDK of Google Play services (which needs Google Play services
// on a device and is not served here), written from this app's callers.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Web-Mercator projection of the camera at the time it was taken: a world of 256 dp times 2^zoom,
 * the camera target at the centre of the padded map view, rotated by the camera bearing (tilt is
 * not drawn).
 */
public final class Projection {
    private static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition _camera;
    private final double _worldSize;
    private final double _centerX;
    private final double _centerY;
    private final double _cos;
    private final double _sin;

    Projection(CameraPosition camera, int width, int height, int[] padding, float density) {
        _camera = camera;
        _worldSize = 256.0 * density * Math.pow(2.0, camera.zoom);
        _centerX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        _centerY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
        _cos = Math.cos(Math.toRadians(camera.bearing));
        _sin = Math.sin(Math.toRadians(camera.bearing));
    }

    public Point toScreenLocation(LatLng location) {
        double dx = _x(location.longitude) - _x(_camera.target.longitude);
        // The nearest copy of the world, so that the antimeridian does not split the map.
        dx -= Math.floor(dx / _worldSize + 0.5) * _worldSize;
        double dy = _y(location.latitude) - _y(_camera.target.latitude);
        return new Point((int) Math.round(_centerX + dx * _cos + dy * _sin),
                         (int) Math.round(_centerY - dx * _sin + dy * _cos));
    }

    public LatLng fromScreenLocation(Point point) {
        double sx = point.x - _centerX;
        double sy = point.y - _centerY;
        double x = _x(_camera.target.longitude) + sx * _cos - sy * _sin;
        double y = _y(_camera.target.latitude) + sx * _sin + sy * _cos;
        double longitude = x / _worldSize * 360.0 - 180.0;
        longitude -= Math.floor((longitude + 180.0) / 360.0) * 360.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / _worldSize))));
        return new LatLng(latitude, longitude);
    }

    private double _x(double longitude) {
        return (longitude + 180.0) / 360.0 * _worldSize;
    }

    private double _y(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return (0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI)) * _worldSize;
    }
}
