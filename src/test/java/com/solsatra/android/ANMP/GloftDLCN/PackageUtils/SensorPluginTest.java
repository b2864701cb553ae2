/*
 * Sends simulated accelerometer and hinge angle readings through Robolectric's sensor manager to
 * SensorPlugin. Both sensors are added before MainActivity is built, because the plugin finds them
 * and starts emulator detection as the plugins start. A detection run decides on two accelerometer
 * readings: identical readings mean an emulator and different ones a real device, while a run that
 * does not get two readings in about a second ends as not an emulator. Hinge readings reach the
 * engine only while the hinge is turned on and the activity is not paused.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.solsatra.android.ANMP.GloftDLCN.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class SensorPluginTest {
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private Sensor hinge;
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        hinge = ShadowSensor.newInstance(Sensor.TYPE_HINGE_ANGLE);
        sensors.addSensor(accelerometer);
        sensors.addSensor(hinge);
        // SensorPlugin finds the sensors and starts emulator detection as the plugins start.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the engine calls made during startup.
        dml.EngineCalls.drain();
    }

    private void send(Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
    }

    @Test
    public void repeatedAccelerometerReadingsMeanAnEmulator() {
        send(accelerometer, 0f, 0f, 9.81f);
        send(accelerometer, 0f, 0f, 9.81f);
        assertTrue(SensorPlugin.IsEmulator());
        // The test's first listener on the sensor manager is taken as the plugin's, and once a run
        // has decided it is no longer registered for the accelerometer.
        assertFalse("detection turns the accelerometer off", sensors.hasListener(sensors.getListeners().get(0), accelerometer));

        // The engine can run it again: a new run decides on its own two readings, and a real
        // accelerometer moves between them.
        SensorPlugin.StartDetectEmulator();
        send(accelerometer, 0.6f, 0.2f, 9.75f);
        send(accelerometer, 0.6f, 0.2f, 9.75f);
        // These identical readings differ from the first run's and still mean an emulator, so each
        // run compares only its own two readings.
        assertTrue(SensorPlugin.IsEmulator());
        SensorPlugin.StartDetectEmulator();
        send(accelerometer, 0.1f, 0f, 9.8f);
        send(accelerometer, 0f, 0.2f, 9.79f);
        assertFalse(SensorPlugin.IsEmulator());
    }

    @Test
    public void detectionEndsAfterASecondWithoutTwoReadings() throws InterruptedException {
        // Let the timers of the detections already started run out first.
        Thread.sleep(1100);
        SensorPlugin.StartDetectEmulator();
        send(accelerometer, 0f, 0f, 9.81f);
        long start = System.currentTimeMillis();
        // With only one reading, IsEmulator waits for the run to end, which takes over 500 ms, and
        // then answers false.
        assertFalse(SensorPlugin.IsEmulator());
        assertTrue(System.currentTimeMillis() - start > 500);
        send(accelerometer, 0f, 0f, 9.81f);
        // A reading that arrives after the run has ended changes nothing.
        assertFalse(SensorPlugin.IsEmulator());
    }

    @Test
    public void hingeAngleReachesTheEngineWhileOn() {
        send(hinge, 90f);
        SensorPlugin.TurnOffHingeAngle();
        send(hinge, 45f);
        SensorPlugin.TurnOnHingeAngle();
        send(hinge, 120f);
        // Pausing the game stops the readings; resuming brings them back.
        controller.pause();
        send(hinge, 10f);
        controller.resume();
        send(hinge, 180f);
        // The regex removes every other engine call, which leaves the hinge values 90, 120 and
        // 180: 45 came while the hinge was off and 10 while the activity was paused.
        assertEquals("JNIBridge.NativeOnHingeAngleValueChanged 90\n"
                + "JNIBridge.NativeOnHingeAngleValueChanged 120\n"
                + "JNIBridge.NativeOnHingeAngleValueChanged 180\n",
                dml.EngineCalls.drain().replaceAll("(?m)^(?!JNIBridge.NativeOnHinge).*\n", ""));
    }
}
