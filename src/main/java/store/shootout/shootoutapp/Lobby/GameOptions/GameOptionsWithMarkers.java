/*
 * Extends the game options with typed map markers. Each MarkerInfo definition supplies a button on
 * the game field view and is matched to a marker through its server code. The three handlers
 * registered in the constructor add, move and remove MarkerProxy objects, kept by id in
 * _allMarkers, when the server sends marker keys. Each handler then informs the matching
 * definition and notifies the client, and all three stop further processing of their keys. Markers
 * also appear in the options string: GetGameOptionsString writes them, and SetGameOptionFromString
 * turns each stored marker line into an add request to the server instead of placing it locally.
 */
package store.shootout.shootoutapp.Lobby.GameOptions;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import store.shootout.shootoutapp.Lobby.LobbyGameFieldView;
import store.shootout.shootoutapp.Lobby.LobbyGameOptionsView;
import store.shootout.shootoutapp.net.LobbyClient;
import store.shootout.shootoutapp.ui.gui.MarkerProxy;
import store.shootout.shootoutapp.utilities.CollectionUtilities;

public abstract class GameOptionsWithMarkers extends GameOptions {

    /**
     * Markers currently on the map, keyed by the id the server sent. A marker's tag is compared
     * with each definition's server code to find the definition that owns it.
     */
    private HashMap<String, MarkerProxy> _allMarkers = new HashMap<>();
    protected LobbyGameOptionsView _gameOptionsView;
    protected LobbyGameFieldView _gameFieldView;

    private List<MarkerInfo> _markerDefinitions = new LinkedList<>();

    public Collection<MarkerProxy> GetAllMarkers() {
        return _allMarkers.values();
    }

    /**
     * The definitions are stored at once, while the admin state and the buttons are applied to the
     * field view later on the main thread.
     */
    public GameOptionsWithMarkers(LobbyClient client_, boolean isAdmin_, LobbyGameOptionsView gameOptionsView_, LobbyGameFieldView gameFieldView_, MarkerInfo... markerInfoSources_) {
        super(client_, gameOptionsView_);

        _gameOptionsView = gameOptionsView_;
        _gameFieldView = gameFieldView_;

        for(var source : markerInfoSources_)
            _markerDefinitions.add(source);

        new Handler(Looper.getMainLooper()).post(()-> {
            _gameFieldView.SetAdmin(isAdmin_);
            _gameFieldView.ClearButtons(isAdmin_);

            for(var source : markerInfoSources_) {
                _gameFieldView.AddIconButton(source.GetIconForButton(), source.GetDisplayName(), source.GetServerCode());
            }
        });


        // Matched by prefix, so any key starting with "MarkerRemoved" lands here. An id not in
        // _allMarkers (already removed, cleared, or of an unknown type) is ignored.
        AddOptionHandler(k -> k.startsWith("MarkerRemoved"), (k, v) -> {
            var markerId = v[0];
            var marker = _allMarkers.get(markerId);
            if (marker == null)
                return;
            var source = marker.GetTag();
            _allMarkers.remove(markerId);
            _gameFieldView.GetMapManager().DeleteMarker(marker);

            var markerInfo = CollectionUtilities.FindFirst(_markerDefinitions, it -> {
                return it.GetServerCode().equals(source);
            });
            if(markerInfo.isPresent()) {
                markerInfo.get().OnMarkerRemoved(_gameFieldView.GetMapManager(), marker);
            }

            _client.OnGameOptionsChanged();
        }, true);

        // v holds [id, latitude, longitude]; an unknown id is ignored. The marker is made fully
        // opaque once its new position is set.
        AddOptionHandler(k -> k.startsWith("MarkerMoved"), (k, v) -> {
            var markerId = v[0];
            var newPosition = new LatLng(Double.parseDouble(v[1]), Double.parseDouble(v[2]));
            var marker = _allMarkers.get(markerId);
            if (marker == null)
                return;
            var tag = marker.GetTag();
            marker.SetPosition(newPosition);
            marker.SetAlpha(1.0f);

            var markerInfo = CollectionUtilities.FindFirst(_markerDefinitions, it -> {
                return it.GetServerCode().equals(tag);
            });

            if (markerInfo.isPresent()) {
                markerInfo.get().OnMarkerMoved(_gameFieldView.GetMapManager(), marker);
            }

            _client.OnGameOptionsChanged();
        }, true);

        // v holds [id, type code, index, latitude, longitude]. An id already on the map is
        // ignored, so a repeated message never creates a duplicate. An unknown type code adds
        // nothing, but the client is still notified. If AddMarker returns null, the marker is not
        // tracked and the definition is not told about it.
        AddOptionHandler(k -> k.equals("Marker"),
                (k,v) -> {
                    var markerId = v[0];

                    if(_allMarkers.containsKey(markerId))
                        return;

                    var markerType = v[1];
                    int index = Integer.parseInt(v[2]);
                    var markerInfo = CollectionUtilities.FindFirst(_markerDefinitions, it -> {
                        return it.GetServerCode().equals(markerType);
                    });

                    if (markerInfo.isPresent()) {
                        var info = markerInfo.get();

                        var mapIcon = info.GetIconForMap();

                        var position = new LatLng(Double.parseDouble(v[3]), Double.parseDouble(v[4]));

                        var newMarker = _gameFieldView.AddMarker(markerId, mapIcon,
                                position, markerType, true, 1000f, false);
                        if(newMarker != null) {
                            _allMarkers.put(markerId, newMarker);
                            // Only an admin may drag it, as SetAdmin allows for the markers before it.
                            newMarker.SetTemporarilyDraggable(_isAdmin);

                            info.OnMarkerAdded(_gameFieldView.GetMapManager(), newMarker, index);
                        }
                    }

                    _client.OnGameOptionsChanged();
                },true
        );
    }

    public void AddMarkerDefinition(MarkerInfo marker_) {
        _markerDefinitions.add(marker_);
    }

    /**
     * Lets each definition clear its own map state, then deletes every tracked marker and empties
     * both collections. The field view's buttons are not touched here; PrepareMap rebuilds them.
     */
    public void ClearMarkerDefinition() {
        for(var def : _markerDefinitions) {
            def.ClearMap();
        }
        _markerDefinitions.clear();
        for(var actualMarker : _allMarkers.values()) {
            actualMarker.Delete();
        }
        _allMarkers.clear();
    }

    /**
     * Appends the given definitions to any that are already there, then rebuilds the buttons on
     * the main thread from the whole list. Definitions passed again without a prior
     * ClearMarkerDefinition are therefore listed twice.
     */
    public void PrepareMap(boolean isAdmin_, MarkerInfo... markerInfoSources_) {

        for(var source : markerInfoSources_)
            _markerDefinitions.add(source);

        new Handler(Looper.getMainLooper()).post(()-> {
            _gameFieldView.SetAdmin(isAdmin_);
            _gameFieldView.ClearButtons(isAdmin_);

            // Loops over a copy, so the list may change while the buttons are being added.
            for(var source : new LinkedList<>(_markerDefinitions)) {
                _gameFieldView.AddIconButton(source.GetIconForButton(), source.GetDisplayName(), source.GetServerCode());
            }
        });
    }

    @Override
    public void SetAdmin(boolean isAdmin) {
        super.SetAdmin(isAdmin);
        // Also updates the field view right away; the constructor and PrepareMap apply the admin
        // state to it only through a posted task.
        _gameFieldView.SetAdmin(isAdmin);
    }

    /**
     * After the base lines, adds one line per marker taken from each definition's GetMarkers(),
     * written as tag, latitude and longitude, for example "Marker:<tag> 52.1 4.3". The id is not
     * written.
     */
    @Override
    public String GetGameOptionsString() {
        StringBuilder rval = new StringBuilder();

        rval.append(super.GetGameOptionsString());

        for(var markerSource : _markerDefinitions) {
            // A copy, since the server's marker messages change the list on the network thread.
            for(var actualMarker : new ArrayList<>(markerSource.GetMarkers())) {
                rval.append("Marker:").append(actualMarker.GetTag()).append(" ")
                        .append(actualMarker.GetPosition().latitude).append(" ")
                        .append(actualMarker.GetPosition().longitude).append("\n");
            }
        }

        return rval.toString();
    }

    @Override
    public void SetGameOptionFromString(String option_, String value_) {
        // Reads a line in the form GetGameOptionsString writes, "type latitude longitude". Instead
        // of placing the marker locally, it sends an AddMarkerNoReorder request to the server with
        // the same three parts.
        if (option_.equals("Marker")) {
            String [] splitted = value_.split(" ");
            String type = splitted[0];
            var position = new LatLng(Double.parseDouble(splitted[1]), Double.parseDouble(splitted[2]));

            _client.SetOption("AddMarkerNoReorder", type + " " + position.latitude + " " + position.longitude);

        } else {
            super.SetGameOptionFromString(option_, value_);
        }
    }
}
