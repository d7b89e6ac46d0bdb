// Plain stand-in for the Google Maps SDK of Google Play services (which needs Google Play services
// on a device and is not served here), written from this app's callers.
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * A marker on a map: it keeps what is set on it; remove() takes it out of the map's list.
 */
public final class Marker {
    private final List<Marker> _map;
    private LatLng _position;
    BitmapDescriptor icon;
    final float anchorU;
    final float anchorV;
    private boolean _visible = true;
    private boolean _draggable;
    float alpha = 1.0f;
    float zIndex;
    float rotation;
    boolean flat;
    private Object _tag;

    public Marker(MarkerOptions options, List<Marker> map) {
        _map = map;
        _position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public LatLng getPosition() { return _position; }

    public void setPosition(LatLng position) { _position = position; }

    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }

    public boolean isVisible() { return _visible; }

    public void setVisible(boolean visible) { _visible = visible; }

    public boolean isDraggable() { return _draggable; }

    public void setDraggable(boolean draggable) { _draggable = draggable; }

    public void setAlpha(float alpha) { this.alpha = alpha; }

    public void setZIndex(float zIndex) { this.zIndex = zIndex; }

    public void setRotation(float rotation) { this.rotation = rotation; }

    public float getRotation() { return rotation; }

    public void setFlat(boolean flat) { this.flat = flat; }

    public boolean isFlat() { return flat; }

    public Object getTag() { return _tag; }

    public void setTag(Object tag) { _tag = tag; }

    public void remove() { _map.remove(this); }
}
