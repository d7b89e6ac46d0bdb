/*
 * Allows respawning only strictly inside a fixed circle, and can draw that circle on the map.
 * CanRespawn uses a strict "<", so a point exactly on the radius is refused. Drawing and removal
 * are both posted to the main looper and run in the order they were posted, and the null check on
 * _spawnCircle keeps repeated DrawOnMap calls from adding a second circle.
 */
package store.shootout.shootoutapp.Game;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import store.shootout.shootoutapp.ui.gui.CircleProxy;
import store.shootout.shootoutapp.ui.gui.MapManager;
import store.shootout.shootoutapp.utilities.Utilities;

public class RespawnRuleCircle implements IRespawnRule {
    private LatLng _centerPosition;
    private CircleProxy _spawnCircle = null;
    private double _respawnRadius;
    private boolean _show;

    public RespawnRuleCircle(LatLng centerPosition, double radius, boolean show) {
        _centerPosition = centerPosition;
        _respawnRadius = radius;
        _show = show;
    }

    public boolean CanRespawn(LatLng location)  {
        return Utilities.GetDistance(location, _centerPosition) < _respawnRadius;
    }

    public void DrawOnMap(MapManager mapManager, int color) {
        if (_show)
            new Handler(Looper.getMainLooper()).post(() -> {
                if(_spawnCircle == null)
                    _spawnCircle = mapManager.AddCircle(new CircleOptions().center(_centerPosition).radius(_respawnRadius).fillColor(color));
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
