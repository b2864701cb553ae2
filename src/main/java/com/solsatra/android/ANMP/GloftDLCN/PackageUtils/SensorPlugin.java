/*
 * Watches the accelerometer and, on Android 11 and later, the hinge angle sensor, forwarding hinge
 * angles to native code through JNIBridge. At start it runs a one-second emulator check: two
 * consecutive accelerometer readings that are exactly equal flag an emulator. A timer ends the
 * check if fewer than two readings arrive, and IsEmulator waits for the check to finish. Native
 * pause and resume unregister and re-register whichever sensors are switched on, keeping the on
 * flags so resume restores them.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem.Plugin;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class SensorPlugin implements Plugin {

    private static Activity activity;
    private static SensorEventListener sensorListener;
    private static SensorManager sensorManager;
    private static Sensor accelerometer;
    private static float[] lastAccelerometerValues;
    private static boolean accelerometerOn;

    /**
     * True while the start-up check runs; cleared by DetectEmulator or the timer, and polled by
     * IsEmulator.
     */
    private static volatile boolean detectingEmulator;
    private static volatile boolean emulatorDetected;

    private static Sensor hingeAngleSensor;
    private static boolean hingeAngleOn;

    /**
     * Needs a previous reading, so the first call after start does nothing because
     * lastAccelerometerValues is still null. The second reading decides the result and ends the
     * check, turning the accelerometer off while the hinge sensor stays on.
     */
    public static void DetectEmulator(float[] values){
        if(lastAccelerometerValues != null && values != null){
            // identical consecutive readings suggest a fake accelerometer
            if(Arrays.equals(lastAccelerometerValues, values)) {
                emulatorDetected = true;
            }

            detectingEmulator = false;
            TurnOffAccelerometer();
        }
    }

    public static void InitSensor() {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorListener = new AccelerometerListener();

            if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            // TYPE_HINGE_ANGLE exists only from API 30 (Build.VERSION_CODES.R). On older devices
            // hingeAngleSensor stays null, so its register and unregister calls do nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && sensorManager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE) != null) {
                hingeAngleSensor = sensorManager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE);
            }
        }
        StartDetectEmulator();
    }

    /**
     * Polls every 10 ms. Since the timer ends detection 1000 ms after the check starts, the wait
     * lasts about a second at most.
     */
    public static boolean IsEmulator(){

        while (detectingEmulator) {
            try {
                Thread.sleep(10L);
            } catch (Exception e) {
            }
        }

        return emulatorDetected;
    }

    public static void OnAccelerometerValueChanged(SensorEvent event){
        // Divides by standard gravity and inverts the sign, so a reading of 9.80665 on z becomes
        // -1.0. Adding 0.0f turns -0.0f into +0.0f, which matters because Arrays.equals compares
        // float bit patterns and would treat the two zeros as different.
        float[] values = {event.values[0] / SensorManager.GRAVITY_EARTH * -1.0f + 0.0f, event.values[1] / SensorManager.GRAVITY_EARTH * -1.0f + 0.0f, event.values[2] / SensorManager.GRAVITY_EARTH * -1.0f + 0.0f};


        // Compared before storing, so DetectEmulator sees this reading against the previous one.
        if(detectingEmulator) {
            DetectEmulator(values);
        }

        lastAccelerometerValues = values;
    }

    public static void OnHingeAngleValueChanged(SensorEvent event) {
        JNIBridge.NativeOnHingeAngleValueChanged(event.values[0]);
    }

    public static void RegisterAccelerometerListener(){
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public static void RegisterHingeAngleListener() {
        if (null != hingeAngleSensor) {
            sensorManager.registerListener(sensorListener, hingeAngleSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public static void StartDetectEmulator(){
        detectingEmulator = true;
        emulatorDetected = false;
        lastAccelerometerValues = null;
        TurnOnAccelerometer();
        TurnOnHingeAngle();
        final Timer timer = new Timer();
        // If no second reading has arrived within a second, ends detection with emulatorDetected
        // still false. The timer cancels itself so its thread ends after this single run.
        timer.schedule(new TimerTask() {
            public void run() {
                if (detectingEmulator) {
                    detectingEmulator = false;
                    TurnOffAccelerometer();
                }
                timer.cancel();

            }
        }, 1000L);
    }

    public static void TurnOffAccelerometer(){
        accelerometerOn = false;
        UnregisterAccelerometerListener();
    }

    public static void TurnOffHingeAngle() {
        hingeAngleOn = false;
        UnregisterHingeAngleListener();
    }

    public static void TurnOnAccelerometer(){
        accelerometerOn = true;
        RegisterAccelerometerListener();
    }

    public static void TurnOnHingeAngle() {
        hingeAngleOn = true;
        RegisterHingeAngleListener();
    }

    public static void UnregisterAccelerometerListener(){
        sensorManager.unregisterListener(sensorListener, accelerometer);
    }

    public static void UnregisterHingeAngleListener() {
        if (null != hingeAngleSensor) {
            sensorManager.unregisterListener(sensorListener, hingeAngleSensor);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onPluginStart(Activity activity, ViewGroup viewgroup) {
        this.activity = activity;
        InitSensor();
    }

    @Override
    public void onPostNativePause() {

    }

    @Override
    public void onPostNativeResume() {
        if (accelerometerOn) {
            RegisterAccelerometerListener();
        }
        if (hingeAngleOn) {
            RegisterHingeAngleListener();
        }
    }

    @Override
    public void onPreNativePause() {
        // Only the listeners are removed; the on flags stay set so onPostNativeResume re-registers
        // the same sensors.
        if (accelerometerOn) {
            UnregisterAccelerometerListener();
        }
        if (hingeAngleOn) {
            UnregisterHingeAngleListener();
        }
    }

    @Override
    public void onPreNativeResume() {

    }
}
