package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

import com.solsatra.android.ANMP.GloftDLCN.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Each Robolectric test has its own application, while SUtils keeps the first one it saw: start
 * every test from this test's application, with the engine's record emptied.
 */
public class AppTestSupport {
    public static void freshApp() {
        SUtils.applicationContext = null;
        SUtils.setActivity(null);
        dml.EngineCalls.drain();
    }

    public static ActivityController<MainActivity> startGame() {
        freshApp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        dml.EngineCalls.drain();
        // what the start opened (the consent screen) is not what a test looks for
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return controller;
    }
}
