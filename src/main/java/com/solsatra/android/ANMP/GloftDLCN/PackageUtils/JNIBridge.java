/*
 * Declares static native methods with no Java bodies. Java code uses them to push lifecycle,
 * surface, resolution, memory, thermal, network, Wi-Fi scan and hinge-angle events into the
 * engine. Any call made before the native library is loaded fails with UnsatisfiedLinkError.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.app.Activity;
import android.view.Surface;

/**
 * Calls from Java into the game engine (libDML, loaded by MainActivity).
 */
public class JNIBridge {
    public static native void NativeInit();

    public static native void SetActivity(Activity activity);

    public static native void NativeSurfaceChanged(Surface surface, int width, int height);

    public static native void NativeManualResume();

    public static native void NativePause();

    public static native void NativeResume();

    public static native void OnDeviceResolutionChanged(int width, int height);

    public static native void NotifyTrimMemory(int level);

    public static native void NativeOnThermalStatusChanged(int status);

    public static native void NativeAutoLogin();

    public static native void SetConnectionType(int connectionType);

    public static native void SetWifiScannerResult(int status, String result);

    public static native void NativeOnHingeAngleValueChanged(float angle);
}
