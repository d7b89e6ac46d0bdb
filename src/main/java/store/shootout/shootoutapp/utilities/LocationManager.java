/*
 * Listens for GPS fixes from the platform location service and stores the newest one as a LatLng.
 * Each fix is handed to the consumer straight away. While resumed, a Timer sends the latest
 * position to the BasicClient once a second. The constructor subscribes only when both location
 * permissions are granted. OnResume re-subscribes and starts a fresh timer, and OnPause stops
 * both.
 */
package store.shootout.shootoutapp.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.model.LatLng;

import java.util.Timer;
import java.util.TimerTask;

import store.shootout.shootoutapp.net.BasicClient;

public class LocationManager implements LocationListener {
    //region Fields
    private LatLng _currentLocation = null;
    private SingleParameterListener<LatLng> _positionConsumer;
    private BasicClient _client;
    private Timer _timer;
    private android.location.LocationManager _locationManager;//set once updates may be requested
    //endregion

    public LocationManager(
            final Context context,
            final SingleParameterListener<LatLng> positionConsumer,
            final BasicClient client) {
        _positionConsumer = positionConsumer;
        _client = client;

        final android.location.LocationManager locationManager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // Without fine permission, which the GPS provider needs, no updates are requested, so the
        // consumer and the timer never receive a position.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||

                ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Returning here leaves _locationManager null, so OnResume and OnPause skip the
            // provider calls but still run the timer.
            return;
        }
        _locationManager = locationManager;

        // A minimum time of 0 and a minimum distance of 0 ask for every fix the GPS provider
        // produces.
        locationManager.requestLocationUpdates(
                android.location.LocationManager.GPS_PROVIDER,
                0,
                0,
                this);
    }

    /**
     * A cancelled Timer cannot be rescheduled, so each resume creates a new one. GPS updates stop
     * on pause and start again on resume.
     */
    public void OnResume() {
        if (_locationManager != null) {
            _locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 0, 0, this);
        }
        _startLocationUpdateTimer();
    }

    public void OnPause() {
        // _timer is first created by OnResume, so OnPause must only be called after an OnResume.
        _timer.cancel();
        if (_locationManager != null) {
            _locationManager.removeUpdates(this);
        }
    }

    //region LocationListener
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // The field is replaced with a new LatLng on each fix, and the timer task reads it
            // from the Timer's own thread.
            _currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            _positionConsumer.OnInteract(_currentLocation);
        }
    }

    /**
     * These provider callbacks ignore their events.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    //endregion

    private void _startLocationUpdateTimer() {
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Nothing is sent until the first fix arrives.
                if (_currentLocation != null) {
                    _client.SetPosition(_currentLocation.latitude, _currentLocation.longitude);
                }
            }
        };

        _timer = new Timer("Timer");
        // The first send comes after one second and then repeats every second with whatever
        // position is latest, so the same position is resent when no new fix has come in.
        _timer.schedule(task, 1000, 1000);
    }
}
