/*
 * Computes a point between two coordinates for a fraction, where 0 gives the start and 1 the end.
 * LinearFixed blends latitude linearly and takes longitude along the shorter way around.
 */
package store.shootout.shootoutapp.utilities;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngInterpolator {
    LatLng interpolate(final float fraction, final LatLng from, final LatLng to);

    class LinearFixed implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            final double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            final double deltaLng = b.longitude - a.longitude;
            final double lngOffset;

            // Take the shorter way around the antimeridian
            if (Math.abs(deltaLng) <= 180) {
                lngOffset = deltaLng * fraction;
            } else {
                final int signum = (int) Math.signum(deltaLng);
                // For example, going from 170 to -170 gives a delta of -340 and a signum of -1, so
                // the offset is (-340 + 360) * fraction = 20 * fraction. At 0.5 that gives
                // longitude 180 instead of 0.
                lngOffset = (deltaLng - signum * 360) * fraction;
            }

            final double lng = lngOffset + a.longitude;

            return new LatLng(lat, lng);
        }
    }
}
