package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * The one listener SensorPlugin registers for both its sensors; hands each reading to the
 * plugin by sensor type.
 */
public class AccelerometerListener implements SensorEventListener {

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            SensorPlugin.OnAccelerometerValueChanged(event);
        } else if (event.sensor.getType() == Sensor.TYPE_HINGE_ANGLE) {
            SensorPlugin.OnHingeAngleValueChanged(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
