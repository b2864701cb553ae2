package com.solsatra.android.ANMP.GloftDLCN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsWithTheEngineAndItsSurface() {
        dml.EngineCalls.drain();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getApplication() instanceof FrameworkApplication);
        assertTrue(activity.getRootLayout().getChildAt(0) instanceof SurfaceView);
        String calls = dml.EngineCalls.drain();
        assertTrue(calls, calls.contains("JNIBridge.NativeInit"));
        assertTrue(calls, calls.contains("JNIBridge.SetActivity obj"));
        String folder = MainActivity.getSDFolder();
        assertNotNull(folder);
        assertTrue(new File(folder, ".nomedia").exists());
        assertEquals(folder, SUtils.getPreferenceString("SDFolder", "", MainActivity.prefsName));
        assertEquals(1, SUtils.getPreferenceInt("firstTimeLaunchGame", -1, "permissions"));
    }
}
