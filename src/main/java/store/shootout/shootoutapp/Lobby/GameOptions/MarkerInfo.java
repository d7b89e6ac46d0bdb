package store.shootout.shootoutapp.Lobby.GameOptions;

import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.ui.gui.MapManager;
import store.shootout.shootoutapp.ui.gui.MarkerProxy;

/**
 * Describes one kind of map marker. It keeps, in order, the markers of that kind currently placed.
 */
public class MarkerInfo {
    protected LinkedList<MarkerProxy> _markers = new LinkedList<>();

    // this is the user readable name, e.g. "Goal Area A"
    private String _displayName;
    // this is the technical name used when transmitting data to/from the server
    private String _serverCode;
    // for the button at the bottom of the map to place a marker
    private String _iconForButton;
    // for every marker on the lobby/game map
    private String _iconForMap;

    public MarkerInfo(String displayName, String serverCode, String iconForButton, String iconForMap)
    {
        _displayName = displayName;
        _serverCode = serverCode;
        _iconForButton = iconForButton;
        _iconForMap = iconForMap;
    }
    public String GetDisplayName() {return _displayName;}
    public String GetServerCode() {return _serverCode;}
    public String GetIconForButton() {return _iconForButton;}
    public String GetIconForMap() {return _iconForMap;}

    public List<MarkerProxy> GetMarkers() {return _markers;}
    // Called each time a marker for this kind is created.
    public void OnMarkerAdded(MapManager mapManager, MarkerProxy proxy, int index) {
        // An index past the end appends instead of throwing. For example, index 5 with 2 markers
        // inserts at position 2. A negative index still throws IndexOutOfBoundsException.
        _markers.add(Math.min(index, _markers.size()), proxy);
    }
    // Called each time a marker for this kind is removed.
    public void OnMarkerRemoved(MapManager mapManager, MarkerProxy proxy) {
        // Removes only the first equal entry. A proxy that is not in the list is ignored.
        _markers.remove(proxy);
    }
    /**
     * Does nothing here. Subclasses that draw shapes from marker positions override it.
     */
    public void OnMarkerMoved(MapManager mapManager, MarkerProxy proxy) {

    }
    // Called when clearing the entire map.
    public void ClearMap() {

    }

}
