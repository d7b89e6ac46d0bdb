/*
 * Moves a displayed position, bearing and compass heading smoothly toward their targets on a
 * background thread. Each Set call restarts a countdown of _stepsPerPeriod steps. Every period /
 * stepsPerPeriod seconds, the thread moves the current values part of the way toward the targets
 * and posts them to the listener on the main looper. Current values start as null and jump
 * straight to the first target. Start creates and starts a new thread, while Pause only clears the
 * flag, so the loop ends after its current sleep.
 */
package store.shootout.shootoutapp.utilities;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

public class PositionAnimator {
    private LatLng _currentPosition = null;
    private LatLng _targetPosition = null;
    private Float _currentBearing = null;
    private Float _targetBearing = null;
    private Float _currentCompassHeading = null;
    private Float _targetCompassHeading = null;
    private int _remainingSteps = 0;
    private Thread _thread = null;
    /**
     * The loop checks this on each pass, and Pause setting it to false ends the loop.
     */
    private boolean _threadRunning = false;
    private LatLngInterpolator _interpolator = new LatLngInterpolator.LinearFixed();
    private ThreeParameterListener<LatLng, Float, Float> _onPositionAndBearingUpdate;
    private int _stepsPerPeriod;
    private double _period;

    public PositionAnimator(final double period, final int stepsPerPeriod, final ThreeParameterListener<LatLng, Float, Float> onPositionAndBearingUpdate) {
        _onPositionAndBearingUpdate = onPositionAndBearingUpdate;
        _stepsPerPeriod = stepsPerPeriod;
        _period = period;
        _thread = _createThread();
    }

    public void Start() {
        _threadRunning = true;
        // A Thread can be started only once, so each Start needs a new one.
        _thread = _createThread();
        _thread.start();
    }

    public void Pause() {
        _threadRunning = false;
    }

    private Thread _createThread() {
        return new Thread(() -> {
            while (_threadRunning) {
                if (_remainingSteps > 0) {
                    // The fraction grows over the countdown. With 4 steps it is 0.25, 0.5, 0.75
                    // and then 1.0. Each step starts from the already moved current value, so
                    // progress is 25%, 62.5%, about 90.6% and then exactly on target.
                    _updatePositionAndBearing(1.f - (float)(_remainingSteps - 1) / _stepsPerPeriod);
                    _remainingSteps--;
                }

                try {
                    // The sleep is truncated to whole milliseconds. For example, a period of 1.0
                    // with 4 steps sleeps 250 ms.
                    Thread.sleep((long)(_period / _stepsPerPeriod * 1000));
                } catch (InterruptedException ignored) {
                }
            }
        });
    }

    public synchronized void SetTargetPosition(final LatLng targetPosition) {
        _targetPosition = targetPosition;
        // Any new target restarts the countdown, so the curve begins again from wherever the
        // current value is.
        _remainingSteps = _stepsPerPeriod;

        if (_currentPosition != null) {
            final double distance = Utilities.GetDistance(_currentPosition, targetPosition);
        }
    }

    public synchronized void SetTargetBearing(final Float targetBearing) {
        _targetBearing = targetBearing;
        _remainingSteps = _stepsPerPeriod;
    }

    public synchronized void SetTargetCompassHeading(final Float compassHeading) {
        _targetCompassHeading = compassHeading;
        _remainingSteps = _stepsPerPeriod;
    }

    private synchronized void _updatePositionAndBearing(final float fraction) {
        boolean somethingChanged = false;

        // Targets are kept after they are reached and are applied again whenever another Set
        // restarts the countdown.
        if (_targetPosition != null) {
            _currentPosition = _interpolatePosition(_currentPosition, _targetPosition, fraction);
            somethingChanged = true;
        }

        if (_targetBearing != null) {
            _currentBearing = _interpolateBearing(_currentBearing, _targetBearing, fraction);
            somethingChanged = true;
        }

        if (_targetCompassHeading != null) {
            _currentCompassHeading = _interpolateBearing(_currentCompassHeading, _targetCompassHeading, fraction);
            somethingChanged = true;
        }

        if (somethingChanged) {

            // The listener runs on the main thread and reads the fields when it runs, which can be
            // after a later step has changed them.
            new Handler(Looper.getMainLooper()).post(() -> {
                _onPositionAndBearingUpdate.OnInteract(_currentPosition, _currentBearing, _currentCompassHeading);
            });
        }
    }

    private Float _interpolateBearing(final Float currentBearing, final Float targetBearing, final float fraction) {
        // For example, with current 350, target 10 and fraction 0.5, the difference is +20, so 350
        // + 10 = 360. Adding 360 and taking % 360 gives 0, which keeps the result in 0 to 360.
        return currentBearing == null ?
                targetBearing :
                ((currentBearing + fraction * _angleDiff(targetBearing, currentBearing) % 360) + 360) % 360;
    }

    private LatLng _interpolatePosition(final LatLng currentPosition, final LatLng targetPosition, final float fraction) {
        return currentPosition == null ?
                targetPosition :
                Utilities.GetDistance(currentPosition, targetPosition) > 1000 ?
                        targetPosition :
                        _interpolator.interpolate(fraction, currentPosition, targetPosition);
    }

    private float _angleDiff(final float angle1, final float angle2) {
        // Java's % keeps the sign of the dividend, so a result below -180 is lifted by 360. For
        // example, angle1 10 and angle2 350 give -160 % 360 - 180 = -340, which becomes 20.
        float result = ((angle1 - angle2 + 180) % 360) - 180;

        if (result < -180.0f) {
            result += 360.0f;
        }

        return result;
    }
}
