package store.shootout.shootoutapp.utilities;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Registers itself with the rotation-vector sensor (or the orientation sensor when there is none)
 * and hands every heading to the listener, in degrees clockwise from north, 0..360. Without
 * either sensor no heading is ever delivered.
 */
public class CompassManager implements SensorEventListener {
    private final SingleParameterListener<Float> _headingListener;
    private final float[] _rotationMatrix = new float[9];
    private final float[] _orientation = new float[3];

    public CompassManager(SensorManager sensorManager, SingleParameterListener<Float> headingListener) {
        _headingListener = headingListener;

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor == null)
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float heading;
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(_rotationMatrix, event.values);
            SensorManager.getOrientation(_rotationMatrix, _orientation);
            // The azimuth comes in radians, -pi..pi.
            heading = ((float) Math.toDegrees(_orientation[0]) + 360) % 360;
        } else {
            // The orientation sensor gives the azimuth in degrees, 0..360.
            heading = event.values[0];
        }
        _headingListener.OnInteract(heading);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
