/*
 * Pairs a supply package id with its map marker, and reports it ready only when the marker itself
 * reports ready.
 */
package store.shootout.shootoutapp.Game;

import store.shootout.shootoutapp.ui.gui.MarkerProxy;

public class SupplyPackage {
    private String _id;
    private MarkerProxy _marker;

    public SupplyPackage(String id, MarkerProxy marker) {
        _id = id;
        _marker = marker;
    }

    public String GetID() {
        return _id;
    }

    public MarkerProxy GetMarker() {
        return _marker;
    }

    public boolean IsReady() {
        return _marker.IsReady();
    }
}
