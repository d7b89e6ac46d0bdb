/*
 * Allows respawning only strictly farther than a radius from where the player was killed, the
 * reverse of RespawnRuleCircle. A point exactly at the radius is refused. When shown, the map gets
 * a polygon built by InvertedCircle.CreatePolygonWithCircle from the kill position, radius and
 * color. Drawing and removal both run on the main looper, with a null check that stops duplicate
 * polygons.
 */
package store.shootout.shootoutapp.Game;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import store.shootout.shootoutapp.ui.gui.MapManager;
import store.shootout.shootoutapp.ui.gui.PolygonProxy;
import store.shootout.shootoutapp.utilities.InvertedCircle;
import store.shootout.shootoutapp.utilities.Utilities;

public class RespawnRuleInvertedCircle implements IRespawnRule {
    private LatLng _killedPosition;
    private PolygonProxy _spawnCircle = null;
    private double _respawnRadius;
    private boolean _show;

    public RespawnRuleInvertedCircle(LatLng killedPosition, double radius, boolean show) {
        _killedPosition = killedPosition;
        _respawnRadius = radius;
        _show = show;
    }

    public boolean CanRespawn(LatLng location) {
        return Utilities.GetDistance(location, _killedPosition) > _respawnRadius;
    }

    public void DrawOnMap(MapManager mapManager, int color) {
        if(_show)
            new Handler(Looper.getMainLooper()).post(() -> {
                if (_spawnCircle == null) {
                    _spawnCircle = mapManager.AddPolygon(InvertedCircle.CreatePolygonWithCircle(_killedPosition, _respawnRadius, color));
                }
            });
    }

    public void RemoveFromMap() {
        // Posted like the drawing, so a removal right after DrawOnMap runs after the drawing.
        new Handler(Looper.getMainLooper()).post(() -> {
            if(_spawnCircle != null) {
                _spawnCircle.Delete();
                _spawnCircle = null;
            }
        });
    }
}
