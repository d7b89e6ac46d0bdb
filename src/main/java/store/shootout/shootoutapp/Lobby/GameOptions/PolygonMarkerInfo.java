/*
 * Extends the marker kind so that its markers also outline a filled polygon on the map. Each add,
 * move or remove updates the shared marker list, then deletes the previous polygon and draws a new
 * one from the current marker positions.
 */
package store.shootout.shootoutapp.Lobby.GameOptions;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import store.shootout.shootoutapp.ui.gui.MapManager;
import store.shootout.shootoutapp.ui.gui.MarkerProxy;
import store.shootout.shootoutapp.ui.gui.PolygonProxy;
import store.shootout.shootoutapp.utilities.CollectionUtilities;

public class PolygonMarkerInfo extends MarkerInfo {
    /**
     * Most recently drawn outline; each rebuild deletes it before drawing a new one, so only the
     * latest outline stays on the map.
     */
    private PolygonProxy _borderPolygon;
    private int _fillColor;
    public PolygonMarkerInfo(String displayName, String serverCode, String iconForButton, String iconForMap, int fillColor) {
        super(displayName, serverCode, iconForButton, iconForMap);
        _fillColor = fillColor;
    }

    @Override
    public synchronized void OnMarkerAdded(MapManager mapManager, MarkerProxy proxy, int index) {
        // An index past the end appends: with three markers, index 10 inserts at position 3. List
        // order is the polygon's vertex order.
        _markers.add(Math.min(index, _markers.size()), proxy);
        if(_borderPolygon != null) _borderPolygon.Delete();
        // Only markers whose tag equals this kind's server code become vertices, taken in list
        // order.
        List<LatLng> markerPositions = CollectionUtilities.Map(CollectionUtilities.Filter(_markers, (p) -> p.GetTag().equals(GetServerCode())),(p) -> p.GetPosition());
        LatLng[] vertices = new LatLng[markerPositions.size()];
        for(int i = 0; i < markerPositions.size(); ++i) vertices[i] = markerPositions.get(i);
        _borderPolygon = mapManager.AddPolygon(_fillColor, vertices);
    }

    @Override
    public synchronized void OnMarkerMoved(MapManager mapManager, MarkerProxy proxy) {
        // The list is unchanged on a move; the polygon is rebuilt because one vertex position
        // changed.
        if(_borderPolygon != null) _borderPolygon.Delete();
        List<LatLng> markerPositions = CollectionUtilities.Map(CollectionUtilities.Filter(_markers, (p) -> p.GetTag().equals(GetServerCode())),(p) -> p.GetPosition());
        LatLng[] vertices = new LatLng[markerPositions.size()];
        for(int i = 0; i < markerPositions.size(); ++i) vertices[i] = markerPositions.get(i);
        _borderPolygon = mapManager.AddPolygon(_fillColor, vertices);

    }

    @Override
    public synchronized void OnMarkerRemoved(MapManager mapManager, MarkerProxy proxy) {
        _markers.remove(proxy);
        if(_borderPolygon != null) _borderPolygon.Delete();
        List<LatLng> markerPositions = CollectionUtilities.Map(CollectionUtilities.Filter(_markers, (p) -> p.GetTag().equals(GetServerCode())),(p) -> p.GetPosition());
        LatLng[] vertices = new LatLng[markerPositions.size()];
        for(int i = 0; i < markerPositions.size(); ++i) vertices[i] = markerPositions.get(i);
        _borderPolygon = mapManager.AddPolygon(_fillColor, vertices);
    }
    @Override
    public void ClearMap() {
        if(_borderPolygon != null) _borderPolygon.Delete();

    }
}
