// Plain stand-in for the Google Maps SDK of Google Play services (which needs Google Play services
// on a device and is not served here), written from this app's callers.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

/**
 * A plain-coloured view (no tiles) holding one GoogleMap and the tagged control views. A touch that
 * goes down on a marker and moves drags it if it is draggable; one that goes up without moving
 * clicks it. Any other touch that moves pans the map, while scroll gestures are enabled.
 */
public class MapView extends FrameLayout {
    private static final int MARKER_TOUCH_RADIUS_DP = 24;

    private final GoogleMap _map = new GoogleMap(this);
    private final float _density = getResources().getDisplayMetrics().density;
    private final int _touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private Marker _touchedMarker;
    private boolean _moved;
    private boolean _dragging;
    private float _downX;
    private float _downY;
    private Point _last;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(229, 227, 223));
        _addControl("GoogleMapCompass", Gravity.TOP | Gravity.START, 40, 40, 0);
        _addControl("GoogleWatermark", Gravity.BOTTOM | Gravity.START, 64, 24, 0);
        _addControl("GoogleMapZoomInButton", Gravity.BOTTOM | Gravity.END, 40, 40, 40);
        _addControl("GoogleMapZoomOutButton", Gravity.BOTTOM | Gravity.END, 40, 40, 0);
    }

    private void _addControl(String tag, int gravity, int widthDp, int heightDp, int bottomMarginDp) {
        View control = new View(getContext());
        control.setTag(tag);
        LayoutParams params = new LayoutParams((int) (widthDp * _density), (int) (heightDp * _density), gravity);
        params.bottomMargin = (int) (bottomMarginDp * _density);
        addView(control, params);
    }

    // Nothing is rendered, so the lifecycle has nothing to start or stop.
    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(_map));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                _touchedMarker = _markerAt(point);
                _moved = false;
                _dragging = false;
                _downX = event.getX();
                _downY = event.getY();
                _last = point;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!_moved && Math.hypot(event.getX() - _downX, event.getY() - _downY) > _touchSlop)
                    _moved = true;
                if (_touchedMarker == null || !_moved || !_touchedMarker.isDraggable()) {
                    if (_moved && _map.getUiSettings().scrollGesturesEnabled)
                        _map.pan(_last, point);
                    _last = point;
                    break;
                }
                _touchedMarker.setPosition(_map.getProjection().fromScreenLocation(point));
                if (_map.markerDragListener == null)
                    break;
                if (!_dragging)
                    _map.markerDragListener.onMarkerDragStart(_touchedMarker);
                else
                    _map.markerDragListener.onMarkerDrag(_touchedMarker);
                _dragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (_dragging && _map.markerDragListener != null)
                    _map.markerDragListener.onMarkerDragEnd(_touchedMarker);
                else if (_touchedMarker != null && !_moved && event.getActionMasked() == MotionEvent.ACTION_UP
                        && _map.markerClickListener != null)
                    _map.markerClickListener.onMarkerClick(_touchedMarker);
                _touchedMarker = null;
                _dragging = false;
                break;
        }
        return true;
    }

    /** The visible marker nearest to the point, within a small radius of its position. */
    private Marker _markerAt(Point point) {
        Projection projection = _map.getProjection();
        Marker nearest = null;
        double nearestDistance = MARKER_TOUCH_RADIUS_DP * _density;
        for (Marker marker : _map.getMarkers()) {
            if (!marker.isVisible())
                continue;
            Point position = projection.toScreenLocation(marker.getPosition());
            double distance = Math.hypot(position.x - point.x, position.y - point.y);
            if (distance <= nearestDistance) {
                nearest = marker;
                nearestDistance = distance;
            }
        }
        return nearest;
    }
}
