/*
 * Combines several circle rules into one: CanRespawn returns true as soon as any circle accepts
 * the location, and returns false for an empty array. DrawOnMap and RemoveFromMap post to the main
 * looper, and each circle posts again from there, so a removal issued after a draw is still queued
 * after it.
 */
package store.shootout.shootoutapp.Game;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import store.shootout.shootoutapp.ui.gui.MapManager;

public class RespawnRuleCircles implements IRespawnRule {
    private RespawnRuleCircle[] _spawnCircles;

    public RespawnRuleCircles(RespawnRuleCircle[] circles) {
        _spawnCircles = circles;
    }

    public boolean CanRespawn(LatLng location) {
        for (int i = 0; i < _spawnCircles.length; i++) {
            if (_spawnCircles[i].CanRespawn(location))
                return true;
        }
        return false;
    }

    public void DrawOnMap(MapManager mapManager, int color) {
        new Handler(Looper.getMainLooper()).post( () -> {
            for (int i = 0; i < _spawnCircles.length; i++) {
                _spawnCircles[i].DrawOnMap(mapManager, color);
            }
        });
    }

    public void RemoveFromMap() {
        new Handler(Looper.getMainLooper()).post( () -> {
            for (int i = 0; i < _spawnCircles.length; i++) {
                _spawnCircles[i].RemoveFromMap();
            }
        });
    }
}
