// Plain stand-in for the Google Maps SDK of Google Play services (which needs Google Play services
// on a device and is not served here), written from this app's callers.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of one MapView: it keeps its markers, circles, polygons, camera and listeners, and draws
 * nothing. Camera updates apply at once and are reported to the camera listeners as they happen.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    private final MapView _view;
    private final UiSettings _uiSettings = new UiSettings();
    private final List<Marker> _markers = new ArrayList<>();
    private final List<Circle> _circles = new ArrayList<>();
    private final List<Polygon> _polygons = new ArrayList<>();
    private CameraPosition _camera = new CameraPosition(new LatLng(0.0, 0.0), 0.0f, 0.0f, 0.0f);
    private final int[] _padding = new int[4];
    int mapType = MAP_TYPE_NORMAL;
    MapStyleOptions mapStyle;
    OnMarkerClickListener markerClickListener;
    OnMarkerDragListener markerDragListener;
    private OnCameraMoveStartedListener _cameraMoveStartedListener;
    private OnCameraMoveListener _cameraMoveListener;
    private OnCameraIdleListener _cameraIdleListener;
    OnCameraMoveCanceledListener cameraMoveCanceledListener;

    GoogleMap(MapView view) { _view = view; }

    public List<Marker> getMarkers() { return new ArrayList<>(_markers); }

    public List<Circle> getCircles() { return new ArrayList<>(_circles); }

    public List<Polygon> getPolygons() { return new ArrayList<>(_polygons); }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, _markers);
        _markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, _circles);
        _circles.add(circle);
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, _polygons);
        _polygons.add(polygon);
        return polygon;
    }

    public CameraPosition getCameraPosition() { return _camera; }

    public void moveCamera(CameraUpdate update) {
        _camera = update.apply(_camera);
        if (_cameraMoveStartedListener != null)
            _cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        if (_cameraMoveListener != null)
            _cameraMoveListener.onCameraMove();
        if (_cameraIdleListener != null)
            _cameraIdleListener.onCameraIdle();
    }

    /**
     * The duration is ignored and onFinish runs before the method returns. The camera jumps at
     * once, whereas GoogleMap animates over the duration and calls onFinish when the animation
     * ends.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null)
            callback.onFinish();
    }

    /** A user's drag: the place under the finger follows it from one screen point to the other. */
    void pan(android.graphics.Point from, android.graphics.Point to) {
        LatLng a = getProjection().fromScreenLocation(from), b = getProjection().fromScreenLocation(to);
        _camera = new CameraPosition(new LatLng(_camera.target.latitude + a.latitude - b.latitude,
                _camera.target.longitude + a.longitude - b.longitude), _camera.zoom, _camera.tilt, _camera.bearing);
        if (_cameraMoveStartedListener != null)
            _cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        if (_cameraMoveListener != null)
            _cameraMoveListener.onCameraMove();
    }

    public Projection getProjection() {
        return new Projection(_camera, _view.getWidth(), _view.getHeight(), _padding.clone(),
                _view.getResources().getDisplayMetrics().density);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        _padding[0] = left;
        _padding[1] = top;
        _padding[2] = right;
        _padding[3] = bottom;
    }

    public UiSettings getUiSettings() { return _uiSettings; }

    public void setMapType(int type) { mapType = type; }

    public int getMapType() { return mapType; }

    /**
     * This stub returns nothing, whereas GoogleMap.setMapStyle returns a boolean telling whether
     * the style was applied.
     */
    public void setMapStyle(MapStyleOptions style) { mapStyle = style; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) { markerDragListener = listener; }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) { _cameraMoveStartedListener = listener; }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) { _cameraMoveListener = listener; }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) { _cameraIdleListener = listener; }

    public void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener listener) { cameraMoveCanceledListener = listener; }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveCanceledListener {
        void onCameraMoveCanceled();
    }

    /**
     * GoogleMap.CancelableCallback also declares onCancel for an interrupted animation; this stub
     * has only onFinish, and nothing here ever cancels.
     */
    public interface CancelableCallback {
        void onFinish();
    }
}
