/*
 * Contract for a respawn rule that draws on the map and tests positions.
 */
package store.shootout.shootoutapp.Game;

import com.google.android.gms.maps.model.LatLng;

import store.shootout.shootoutapp.ui.gui.MapManager;

public interface IRespawnRule {
    void DrawOnMap(MapManager mapManager, int color);
    void RemoveFromMap();
    boolean CanRespawn(LatLng pos);
}
