/*
 * Wraps a map circle that can be described before it exists on a GoogleMap, either by full
 * CircleOptions or by a center and radius drawn with a red stroke. AddToMap and Delete post their
 * map calls to the main looper. Center changes go into the stored description and, once the circle
 * has been created, also onto the live circle.
 */
package store.shootout.shootoutapp.ui.gui;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

public class CircleProxy implements IMapObjectProxy {

    private LatLng _centerPosition;
    private CircleOptions _circleOptions;
    private double _radius;
    private Circle _theCircle;

    /**
     * radius is in meters, as CircleOptions.radius expects.
     */
    public CircleProxy(LatLng centerPosition, double radius){
        _circleOptions = null;
        _centerPosition = centerPosition;
        _radius = radius;
        _theCircle = null;
    }


    public CircleProxy(CircleOptions options){
        _circleOptions = options;
        _theCircle =null;
    }

    public void SetCenterPosition(LatLng position){
        // The new center is stored either way, so an AddToMap that runs later draws the circle at
        // the updated position.
        if (_circleOptions != null) _circleOptions.center(position); else _centerPosition = position;
        if (_theCircle != null) _theCircle.setCenter(position);
    }

    @Override
    public void AddToMap(GoogleMap googleMap, GameMapView mapView) {

        if (_circleOptions != null) {
            // Map calls are posted to the main thread, so _theCircle stays null until this runs.
            new Handler(Looper.getMainLooper()).post(() -> _theCircle = googleMap.addCircle(_circleOptions));
        }
        else {
            new Handler(Looper.getMainLooper()).post(() -> _theCircle = googleMap.addCircle(new CircleOptions().center(_centerPosition).radius(_radius).strokeColor(Color.RED)));
        }
    }

    @Override
    public void Delete(){
        new Handler(Looper.getMainLooper()).post(()-> {
            // Posts run in order on the main looper, so a Delete issued after AddToMap finds the
            // circle already created. If no add has run, _theCircle is null and nothing is
            // removed.
            if (_theCircle != null) _theCircle.remove();
        });
    }
}
