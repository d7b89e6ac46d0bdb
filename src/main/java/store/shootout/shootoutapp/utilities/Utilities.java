/*
 * Map helpers: spherical offset and distance between coordinates, the zoom level that fits given
 * bounds into a map view, and loading a raw map style with theme colors put in place of its
 * placeholders. Colors are read from the context's current theme, so the styles follow the active
 * app theme.
 */
package store.shootout.shootoutapp.utilities;

import android.content.Context;
import android.location.Location;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.InputStream;

import store.shootout.shootoutapp.R;

public class Utilities {
    /**
     * Mean earth radius in meters, so distances passed to computeOffset are in meters.
     */
    static final double EARTH_RADIUS = 6371009;

    /**
     * Finds the destination point on a sphere from a start point, a distance in meters and a
     * heading in degrees clockwise from north. Example: from (0, 0) with heading 0 and 111195 m,
     * the distance becomes π/180 rad, sinLat = sin(π/180), latitude 1°, and atan2(0, positive)
     * leaves longitude 0.
     */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        distance /= EARTH_RADIUS;
        heading = Math.toRadians(heading);
        double cosDistance = Math.cos(distance);
        double sinDistance = Math.sin(distance);
        double sinFromLat = Math.sin(Math.toRadians(from.latitude));
        double cosFromLat = Math.cos(Math.toRadians(from.latitude));
        double cosHeading = Math.cos(heading);
        double sinHeading = Math.sin(heading);
        double sinLat = (cosDistance * sinFromLat) + (sinDistance * cosFromLat * cosHeading);
        double latitude = Math.asin(sinLat);
        double dLngY = sinDistance * cosFromLat * sinHeading;
        double dLngX = (cosDistance) - (sinFromLat * sinLat);
        double longitude = Math.toRadians(from.longitude) + Math.atan2(dLngY, dLngX);//note: longitude defs in radians.
        return new LatLng(Math.toDegrees(latitude), Math.toDegrees(longitude));//and lat, lng defs in degrees.
    }

    /**
     * Distance in meters from Location.distanceBetween, which writes it into the first slot of the
     * array.
     */
    public static double GetDistance(LatLng pos1, LatLng pos2){
        float[] results = new float[1];
        Location.distanceBetween(
                pos1.latitude,
                pos1.longitude,
                pos2.latitude,
                pos2.longitude,
                results
        );
        return results[0];
    }

    private final static int WORLD_PX_HEIGHT = 256;
    private final static int WORLD_PX_WIDTH = 256;
    private final static int ZOOM_MAX = 21;
    private final static double LN2 = 0.693147180559945309417;

    public static float GetBoundsZoomLevel(final LatLngBounds bounds, final int mapWidthPx, final int mapHeightPx, DisplayMetrics displayMetrics) {
        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;

        // Mercator height of the bounds as a fraction of the whole world's height, from 0 to 1.
        final double latFraction = (latRad(ne.latitude) - latRad(sw.latitude)) / Math.PI;

        final double lngDiff = ne.longitude - sw.longitude;
        // A negative span means the bounds cross the 180th meridian, so 360 is added; for example,
        // 170 to -170 gives 20°, a fraction of 20/360.
        final double lngFraction = ((lngDiff < 0) ? (lngDiff + 360) : lngDiff) / 360;

        // The world at zoom 0 is 256 px, scaled by the display's scaledDensity. Example: a 512 px
        // side at density 1 with fraction 0.25 gives log2(512/256/0.25) = log2 8 = 3.
        final double latZoom = zoom(mapHeightPx, WORLD_PX_HEIGHT * displayMetrics.scaledDensity, latFraction);
        final double lngZoom = zoom(mapWidthPx, WORLD_PX_WIDTH * displayMetrics.scaledDensity, lngFraction);

        // The smaller zoom fits both directions. Bounds that are a single point have fraction 0,
        // which gives an infinite zoom that the cap turns into 21.
        return (float) Math.min(Math.min(latZoom, lngZoom), ZOOM_MAX);
    }

    private static double latRad(double lat) {
        // ln((1+sin)/(1-sin))/2 is the Mercator y in radians. Clamping it to ±π keeps the poles
        // finite before halving, so the output spans -π/2 to π/2.
        double sinx = Math.sin(lat * Math.PI / 180);
        double radX2 = Math.log((1 + sinx) / (1 - sinx)) / 2;
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }

    private static float zoom(float mapWidthPx, float worldPxSize, double fraction){
        // A base-2 logarithm through division by ln 2, since each zoom step doubles the world's
        // pixel size.
        return (float) (Math.log(mapWidthPx / worldPxSize / fraction) / LN2);
    }

    /**
     * Reads the raw style resource into one buffer sized by available(), decodes it with the
     * platform charset and puts in the theme colors; any exception yields an empty string.
     */
    public static String GetMapStyle(Context context, int rawResource) {
        try (InputStream rawResourceStream = context.getResources().openRawResource(rawResource)) {
            byte[] b = new byte[rawResourceStream.available()];
            rawResourceStream.read(b);
            String styleString = new String(b);
            return _replaceMapStyleColors(styleString, context);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Each placeholder becomes the theme color as eight lowercase hex digits of the 32-bit int;
     * for example, opaque red 0xFFFF0000 becomes ffff0000.
     */
    private static String _replaceMapStyleColors(String source, Context context){
        //note: the below strings are formatted as ARGB.
        return source.replace("TEXT_OUTLINE", String.format("%08x", (GetColor(context, R.attr.MapTextOutline) & 0xFFFFFFFF)))
                .replace("MAP_URBAN", String.format("%08x", (GetColor(context, R.attr.MapUrban) & 0xFFFFFFFF)))
                .replace("MAP_RURAL", String.format("%08x", (GetColor(context, R.attr.MapRural) & 0xFFFFFFFF)))
                .replace("MAP_WATER_FILL", String.format("%08x", (GetColor(context, R.attr.MapWaterFill) & 0xFFFFFFFF)))
                .replace("MAP_WATER_TEXT", String.format("%08x", (GetColor(context, R.attr.MapWaterText) & 0xFFFFFFFF)))
                .replace("COLOR_BUILDING", String.format("%08x", (GetColor(context, R.attr.MapBuilding) & 0xFFFFFFFF)))
                .replace("MAP_PARK_FILL", String.format("%08x", (GetColor(context, R.attr.MapParkFill) & 0xFFFFFFFF)))
                .replace("MAP_ROAD_FILL", String.format("%08x", (GetColor(context, R.attr.MapRoadFill) & 0xFFFFFFFF)))
                .replace("MAP_ROAD_OUTLINE", String.format("%08x", (GetColor(context, R.attr.MapRoadOutline) & 0xFFFFFFFF)))
                .replace("MAP_ROAD_TEXT", String.format("%08x", (GetColor(context, R.attr.MapRoadText) & 0xFFFFFFFF)))
                .replace("MAP_TRANSIT", String.format("%08x", (GetColor(context, R.attr.MapTransit) & 0xFFFFFFFF)))
                .replace("MAP_PLACE_TEXT", String.format("%08x", (GetColor(context, R.attr.MapPlaceText) & 0xFFFFFFFF)))
                .replace("MAP_PARK_TEXT", String.format("%08x", (GetColor(context, R.attr.MapParkText) & 0xFFFFFFFF)));
    }

    public static int GetColor(Context context, int attr){
        TypedValue typedValue = new TypedValue();
        // Resolves the theme attribute to a resource id, following references, and then loads that
        // color, so the attribute must point to a color resource.
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return ContextCompat.getColor(context, typedValue.resourceId);
    }
}
