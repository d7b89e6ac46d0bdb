/*
 * Builds map polygon options that shade the whole globe except for a circular hole around a centre
 * point, so everything outside a radius is tinted. The outer ring traces the world's edge, pulled
 * in slightly. The hole is a 25-point ring approximating a circle whose radius is given in metres.
 */
package store.shootout.shootoutapp.utilities;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class InvertedCircle {
    public static PolygonOptions CreatePolygonWithCircle(
            final LatLng center,
            final double radius,
            final int fillColour) {
        return new PolygonOptions()
                .fillColor(fillColour)
                .addAll(createOuterBounds())
                .addHole(createHole(center, radius));
    }

    private static List<LatLng> createOuterBounds() {
        // Corner points sit 0.01 degree inside the poles and the antimeridian instead of exactly
        // on them.
        final float edgeSize = 0.01f;

        return new ArrayList<LatLng>() {{
            // The nine points run round the edge through the midpoints at latitude 0 and longitude
            // 0, and the ring ends on its starting point.
            add(new LatLng(+90 - edgeSize, -180 + edgeSize));
            add(new LatLng(+0, -180 + edgeSize));
            add(new LatLng(-90 + edgeSize, -180 + edgeSize));
            add(new LatLng(-90 + edgeSize, +0));
            add(new LatLng(-90 + edgeSize, +180 - edgeSize));
            add(new LatLng(+0, +180 - edgeSize));
            add(new LatLng(+90 - edgeSize, +180 - edgeSize));
            add(new LatLng(+90 - edgeSize, +0));
            add(new LatLng(+90 - edgeSize, -180 + edgeSize));
        }};
    }

    private static Iterable<LatLng> createHole(final LatLng center, final double radius) {
        final int nPoints = 25;
        final double earthRadiusInMetres = 6371009;

        // Converts metres to an arc angle on a sphere of mean Earth radius. For example, 1000 m /
        // 6371009 ≈ 1.5696e-4 rad ≈ 0.008993 degrees.
        final double radiusDegrees = Math.toDegrees(radius / earthRadiusInMetres);

        final double radiusLatitudeDegrees = radiusDegrees;
        // A degree of longitude gets shorter by cos(latitude), so the longitude span is widened to
        // keep the ring round. At latitude 60, cos is 0.5, which doubles the span.
        final double radiusLongitudeDegrees = radiusDegrees / Math.cos(Math.toRadians(center.latitude));

        final List<LatLng> coordinates = new ArrayList<>(nPoints);
        final double step = 2 * Math.PI / nPoints;

        for (int n = 0; n < nPoints; n++) {
            final double theta = n * step;

            // Sine drives latitude and cosine drives longitude, so theta 0 gives the point due
            // east of the centre.
            final double latitude = center.latitude + radiusLatitudeDegrees * Math.sin(theta);
            final double longitude = center.longitude + radiusLongitudeDegrees * Math.cos(theta);

            coordinates.add(new LatLng(latitude, longitude));
        }

        return coordinates;
    }

}
