/*
 * Launches MainActivity the way the launcher does and checks the startup: the application class, a
 * SurfaceView as the first child of the root layout, and the first engine calls. It also checks
 * that receivers are registered, that the game folder with its .nomedia file is stored in
 * preferences, and that the first-launch flag is set. A second launch then shows which of these
 * values change.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceView;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.AppTestSupport;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Starts the app as the launcher does: `mvn -B test -Dtest=AppStartTest` (README). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsWithTheEngineAndItsSurface() {
        AppTestSupport.freshApp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof FrameworkApplication);
        assertTrue(activity.getRootLayout().getChildAt(0) instanceof SurfaceView);
        String calls = dml.EngineCalls.drain();
        // The engine is initialised before the activity is handed to it, and this prefix check
        // depends on that order.
        assertTrue(calls, calls.startsWith("JNIBridge.NativeInit\nJNIBridge.SetActivity obj\n"));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());

        String folder = MainActivity.getSDFolder();
        assertTrue(new File(folder, ".nomedia").exists());
        assertEquals(folder, SUtils.getPreferenceString("SDFolder", "", MainActivity.prefsName));
        assertEquals(1, SUtils.getPreferenceInt("firstTimeLaunchGame", -1, "permissions"));

        // The next launch is no longer the first, and the stored folder stays.
        SUtils.setPreference("SDFolder", "/kept", MainActivity.prefsName);
        // No freshApp here, so the same application and its preferences carry over. The flag drops
        // to 0, and the folder stored in between is not overwritten.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, SUtils.getPreferenceInt("firstTimeLaunchGame", -1, "permissions"));
        assertEquals("/kept", SUtils.getPreferenceString("SDFolder", "", MainActivity.prefsName));
    }
}
