/*
 * Builds three CompassManagers in turn on Robolectric's SensorManager, adding one more sensor type
 * before each. With no sensor, a manager registers no listener. With only the orientation sensor,
 * the heading is values[0]. With the rotation vector present, the heading is taken from the
 * quaternion.
 */
package store.shootout.shootoutapp.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

/** Headings, clockwise from north: from the rotation vector, else from the orientation sensor, else none. */
@RunWith(RobolectricTestRunner.class)
public class CompassManagerTest {
    @Test
    public void theHeadingComesFromTheBestSensorThereIs() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        List<Float> headings = new ArrayList<>();
        new CompassManager(sensors, headings::add);
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        new CompassManager(sensors, headings::add);
        // The event goes to every listener; only the second manager has one.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[] {123f, 0, 0}).setTimestamp(1).build());

        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        new CompassManager(sensors, headings::add);
        // For a turn θ about z the quaternion is z = sin(θ/2), w = cos(θ/2). Here θ = −270°, so
        // half = −2.356 rad and both z and w are −0.7071.
        double half = -Math.toRadians(270) / 2; // a turn of 270 degrees clockwise about the vertical
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[] {0, 0, (float) Math.sin(half), (float) Math.cos(half)}).setTimestamp(2).build(), rotation);

        // Two headings arrive: 123 from the orientation reading and 270 from the quaternion,
        // within 0.01.
        assertEquals(2, headings.size());
        assertEquals(123f, headings.get(0), 0);
        assertEquals(270f, headings.get(1), 0.01);
    }
}
