/*
 * Allows respawning inside a polygon given by its border points, tested with
 * PolyUtil.containsLocation with geodesic edges set to true. The points are copied into a list at
 * construction, and turned back into an array only when drawing. Drawing is optional and, like
 * removal, posted to the main looper, with a null check against drawing twice.
 */
package store.shootout.shootoutapp.Game;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.Collections;
import java.util.LinkedList;

import store.shootout.shootoutapp.ui.gui.MapManager;
import store.shootout.shootoutapp.ui.gui.PolygonProxy;

public class RespawnRulePolygon implements IRespawnRule {
    private LinkedList<LatLng> _borderPoints;
    private PolygonProxy _spawnPolygon = null;
    private boolean _show;

    public RespawnRulePolygon(LatLng[] borderPoints, boolean show) {
        _borderPoints = new LinkedList<>();
        Collections.addAll(_borderPoints, borderPoints);
        _show = show;
    }

    public boolean CanRespawn(LatLng location)  {
        return PolyUtil.containsLocation(location, _borderPoints, true);
    }

    public void DrawOnMap(MapManager mapManager, int color) {
        if(_show)
            new Handler(Looper.getMainLooper()).post(() -> {
                // Needs to be performed in UI-Thread
                if (_spawnPolygon == null) {
                    LatLng[] points = new LatLng[_borderPoints.size()];
                    _borderPoints.toArray(points);
                    _spawnPolygon = mapManager.AddPolygon(color, points);
                }
            });
    }

    public void RemoveFromMap() {
        // Posted like the drawing, so a removal right after DrawOnMap runs after the drawing.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (_spawnPolygon != null) {
                _spawnPolygon.Delete();
                _spawnPolygon = null;
            }
        });
    }
}
