/*
 * Keeps one shared instance that combines fused location updates, giving position and bearing,
 * with platform satellite status and NMEA sentences that rate GPS quality. Position and bearing
 * reach the two-parameter consumer on each fix and also on every tick of a one-second timer. That
 * timer also posts the position to BasicClient and reports NO_GPS when no satellite status has
 * arrived for five seconds. GGA and GSA sentences supply an HDOP value that is reported as
 * WEAK_GPS or GOOD_GPS. GetInstance builds the instance once and afterwards only swaps its
 * listeners and client, while OnResume and OnPause start and stop the timer.
 */
package store.shootout.shootoutapp.utilities;

import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.OnNmeaMessageListener;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import store.shootout.shootoutapp.net.BasicClient;

public class LocationManager2 extends GnssStatus.Callback implements OnNmeaMessageListener {
    //region Properties
    private static LocationManager2 _theInstance;
    /**
     * Static, so it is created once from the first context and reused by any later instance.
     */
    private static FusedLocationProviderClient _locationProviderClient;
    private LatLng _currentLocation = null;
    /**
     * Keeps the last accepted bearing; losing the location does not clear it.
     */
    private Float _currentBearing = null;
    private LocationRequest locationRequest;
    private LocationCallback locationCallback;
    private TwoParameterListener<LatLng, Float> _positionConsumer;
    private BasicClient _client;
    private Timer _timer;
    /**
     * Called both from main-looper NMEA callbacks and from the timer thread.
     */
    SingleParameterListener<GpsStatus> _gpsStatusListener;

    /**
     * Starting at construction time means NO_GPS is reported only after five seconds pass without
     * any satellite status, even at startup.
     */
    long _lastUpdateTime = System.currentTimeMillis();

    public enum GpsStatus {
        NO_GPS, WEAK_GPS, GOOD_GPS,
    }
    //endregion

    //region Public Methods
    public static LocationManager2 GetInstance(
            final Context context,
            final TwoParameterListener<LatLng, Float> locationUpdateCallback,
            final BasicClient client,
            final SingleParameterListener<GpsStatus> gpsStatusListener) {
        // The constructor stores itself in _theInstance, so the first call returns the new shared
        // object. Later calls ignore the context and swap in the new listeners and client. The
        // running timer and callbacks read these fields on each use, so they pick up the new ones.
        if (_theInstance == null) {
            return new LocationManager2(context, locationUpdateCallback, client, gpsStatusListener);
        } else {
            _theInstance._positionConsumer = locationUpdateCallback;
            _theInstance._client = client;
            _theInstance._gpsStatusListener = gpsStatusListener;
            return _theInstance;
        }
    }

    public LatLng GetCurrentLocation() {
        return _currentLocation;
    }
    public void SetCurrentLocation(final LatLng currentLocation) {
        _currentLocation = currentLocation;
    }

    public Float GetCurrentBearing() {
        return _currentBearing;
    }
    //endregion

    //region Private Methods
    private LocationManager2(final Context context,
                             final TwoParameterListener<LatLng, Float> locationUpdateCallback,
                             final BasicClient client,
                             final SingleParameterListener<GpsStatus> gpsStatusListener) {
        _positionConsumer = locationUpdateCallback;
        _client = client;
        _gpsStatusListener = gpsStatusListener;

        if (_locationProviderClient == null) {
            _locationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        }

        // Asks for high accuracy every 500 ms, delivered only after moving at least 1 metre.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(500);
        locationRequest.setSmallestDisplacement(1);

        locationCallback = new LocCallBack();

        final android.location.LocationManager androidLocationProvider =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Satellite status and NMEA callbacks are delivered on the main looper.
        androidLocationProvider.registerGnssStatusCallback(this, new Handler(Looper.getMainLooper()));
        androidLocationProvider.addNmeaListener(this, new Handler(Looper.getMainLooper()));

        _locationProviderClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper());

        // The instance becomes shared only if every registration above returned without throwing.
        _theInstance = this;
    }

    //region OnSatelliteStatusChanged
    @Override
    public void onSatelliteStatusChanged(GnssStatus status) {
        // Any satellite status callback counts as a sign of life, whatever the number of
        // satellites.
        _lastUpdateTime = System.currentTimeMillis();
    }
    //endregion

    public void OnResume() {
        _startLocationUpdateTimer();
    }

    public void OnPause() {
        // The null check keeps OnPause harmless when OnResume was never called.
        if (_timer != null) {
            _timer.cancel();
        }
    }

    private class LocCallBack extends LocationCallback {
        private LatLng _lastBearingPosition = null;

        @Override
        public void onLocationResult(LocationResult locationResult) {
            Log.i("Shootoutinfo", "onLocationResult, locationResult = " + locationResult);

            // A null result is reported as (null, null), while the stored location and bearing
            // stay as they were.
            if (locationResult == null) {
                _positionConsumer.OnInteract(null, null);
                return;
            }

            // Each location in a batch is reported in order, so the consumer can get several calls
            // for one result.
            for (Location location : new LinkedList<>(locationResult.getLocations())) {
                if (location != null) {
                    _currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                } else {
                    _currentLocation = null;
                }

                Log.i("Shootoutinfo", "_currentLocation = " + _currentLocation);

                if (location.hasBearing()) {
                    // A bearing is accepted the first time one is present, and afterwards only
                    // once the fix is more than 2 by Utilities.GetDistance from where the last
                    // bearing was taken. For example, a fix 1.5 away keeps the old bearing.
                    if (_lastBearingPosition == null ||
                            (_currentLocation != null &&
                                    Utilities.GetDistance(_lastBearingPosition, _currentLocation) > 2)) {
                        _lastBearingPosition = _currentLocation;
                        _currentBearing = location.getBearing();
                    }
                }

                _positionConsumer.OnInteract(_currentLocation, _currentBearing);
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            // Unavailability is reported as (null, null), but _currentLocation is kept, so the
            // next timer tick reports the old position again.
            if (!locationAvailability.isLocationAvailable()) {
                _positionConsumer.OnInteract(null, null);
            }

            super.onLocationAvailability(locationAvailability);
        }
    }

    private void _startLocationUpdateTimer() {
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (_currentLocation != null && _client != null) {
                    _client.SetPosition(_currentLocation.latitude, _currentLocation.longitude);
                }

                _positionConsumer.OnInteract(_currentLocation, _currentBearing);

                // Five seconds without onSatelliteStatusChanged is reported as NO_GPS on every
                // tick until status resumes.
                if (System.currentTimeMillis() - _lastUpdateTime > 5000) {
                    _gpsStatusListener.OnInteract(GpsStatus.NO_GPS);
                }
            }
        };

        // Cancelling the previous timer stops a repeated OnResume from leaving two timers running.
        if (_timer != null) {
            _timer.cancel();
        }

        _timer = new Timer("Timer");
        // Runs immediately and then every second.
        _timer.schedule(task, 0, 1000);
    }
    //endregion

    //region OnNmeaMessageListener
    final private static String GPGGA = "$GPGGA";
    final private static String GPGSA = "$GPGSA";

    @Override
    public void onNmeaMessage(String message, long timestamp) {
        // Only sentences starting with exactly "$GPGGA" or "$GPGSA" are read; any other prefix is
        // ignored.
        if (message.startsWith(GPGGA)) {
            _onGPGGAMessage(message);
        } else if (message.startsWith(GPGSA)) {
            _onGPGSAMessage(message);
        }
    }

    private void _onHDOP(final double hdop)
    {
        // HDOP above 3 is reported as weak, and 3 or below as good. For example, 2.5 gives
        // GOOD_GPS.
        if (hdop > 3) {
            _gpsStatusListener.OnInteract(GpsStatus.WEAK_GPS);
        } else {
            _gpsStatusListener.OnInteract(GpsStatus.GOOD_GPS);
        }
    }

    private void _onGPGSAMessage(final String message)
    {
        // In a GSA sentence HDOP is field 16, counting the "$GPGSA" tag as field 0. An empty or
        // malformed field fails to parse, and the caught exception leaves the status unchanged.
        final String[] segments = message.split(",");

        if (segments.length > 16) {
            try {
                _onHDOP(Double.parseDouble(segments[16]));
            } catch (Exception e) { }
        }
    }

    private void _onGPGGAMessage(final String message)
    {
        // In a GGA sentence HDOP is field 8, counting the "$GPGGA" tag as field 0, after time,
        // latitude, its hemisphere, longitude, its hemisphere, fix quality and satellite count.
        final String[] segments = message.split(",");

        if (segments.length > 8) {
            try {
                _onHDOP(Double.parseDouble(segments[8]));
            } catch (Exception e) {}
        }
    }

    //endregion
}
