/*
 * Keeps the data for one map polygon and draws or removes the real Google Maps polygon through
 * tasks posted to the main looper. The data is either a ready PolygonOptions or a list of points
 * with a fill colour. AddToMap replaces any polygon this proxy drew before, and Delete marks the
 * proxy deleted and removes the drawn polygon. ContainsPoint tests a location against the stored
 * points. The drawn polygon is the state the posted tasks share, and they read and write it under
 * the lock on the proxy object.
 */
package store.shootout.shootoutapp.ui.gui;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Wraps a Map GUI polygon in a proxy object; drawing and removal are posted to the main
 * thread, so the calling code does not need to wait for the polygon to have been drawn.
 */
public class PolygonProxy implements IMapObjectProxy {
    private int _fillColor;
    private LinkedList<LatLng> _points;
    private PolygonOptions _polygonOptions = null;
    private boolean _isDeleted = false;
    private Polygon _thePolygon;

    /**
     * Points mode copies the varargs into a list; with no points given, AddToMap draws nothing.
     */
    public PolygonProxy(int fillColor, LatLng... points) {
        this._fillColor = fillColor;
        this._points = new LinkedList<>();
        Collections.addAll(this._points, points);
    }

    /**
     * Options mode draws the options exactly as given and creates no points list.
     */
    public PolygonProxy(PolygonOptions polygonOptions) {
        this._polygonOptions = polygonOptions;
    }

    @Override
    public void AddToMap(GoogleMap googleMap, GameMapView mapView) {
        if (this._polygonOptions != null) {
            (new Handler(Looper.getMainLooper())).post(() -> {
                synchronized (PolygonProxy.this) {
                    if (_thePolygon != null) {
                        // An earlier polygon from this proxy is removed first, so repeated
                        // AddToMap calls leave one polygon on the map.
                        _thePolygon.remove();
                    }
                }
                _thePolygon = googleMap
                        .addPolygon(this._polygonOptions);
            });
        } else { // If this._polygonOptions == null
            (new Handler(Looper.getMainLooper())).post(() -> {
                synchronized (PolygonProxy.this) {
                    if (_thePolygon != null) {
                        _thePolygon.remove();
                    }
                    // Nothing is redrawn when there are no points or Delete has already run, so a
                    // queued AddToMap after Delete leaves the map empty.
                    if (!this._points.isEmpty() && !_isDeleted) {
                        _thePolygon = googleMap
                                .addPolygon(new PolygonOptions().addAll(this._points).fillColor(this._fillColor));
                    }
                }
            });
        }
    }

    public boolean ContainsPoint(LatLng latlng) {
        // Geodesic test against the stored points, which only the points constructor fills.
        return PolyUtil.containsLocation(latlng, this._points, true);
    }

    @Override
    public void Delete() {
        // The flag is set on the caller's thread before the removal is posted, so a points-mode
        // AddToMap task still in the queue sees it and draws nothing.
        _isDeleted = true;
        (new Handler(Looper.getMainLooper())).post(() -> {
            synchronized (PolygonProxy.this) {
                if (_thePolygon != null) {
                    _thePolygon.remove();
                }
                _thePolygon = null;
            }
        });
    }

}
