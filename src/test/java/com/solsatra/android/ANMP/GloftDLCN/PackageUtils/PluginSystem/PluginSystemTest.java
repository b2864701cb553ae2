/*
 * Tests the plugin system through MainActivity and through a bare PluginManager. RecordingPlugin
 * adds every callback it gets to the shared static calls list. Before it logs a pause or resume
 * hook it also copies in any engine NativePause or NativeResume call made since, which shows where
 * the engine call falls between the pre and post hooks. A plugin reaches MainActivity when its
 * class name is appended to the static PluginListExternal.classNames array, and that array has to
 * be restored afterwards.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils.PluginSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.AppTestSupport;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.LogoViewPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginSystemTest {
    /**
     * Static because plugins built from a class name hold no reference to the test, and each test
     * clears the list before it records.
     */
    static final List<String> calls = new ArrayList<String>();

    public static class RecordingPlugin implements Plugin {
        final String name;
        final boolean consumes;

        /**
         * The no-argument constructor lets a plugin be built from its class name.
         */
        public RecordingPlugin() { this("plugin", false); }

        RecordingPlugin(String name, boolean consumes) { this.name = name; this.consumes = consumes; }

        public void onPluginStart(Activity activity, ViewGroup parentLayout) { calls.add(name + ".start"); }
        /**
         * The consumes flag decides whether the plugins after this one still get the result.
         */
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) { calls.add(name + ".result " + requestCode); return consumes; }
        public void onPreNativePause() { hook(".prePause"); }
        public void onPostNativePause() { hook(".postPause"); }
        public void onPreNativeResume() { hook(".preResume"); }
        public void onPostNativeResume() { hook(".postResume"); }

        // notes the engine's pause and resume that came before this hook
        private void hook(String event) {
            for (String call : dml.EngineCalls.drain().split("\n"))
                if (call.matches("JNIBridge.Native(Pause|Resume)")) calls.add(call);
            calls.add(name + event);
        }
    }

    private static int logoViews(ViewGroup layout) {
        int n = 0;
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i).getClass().getSimpleName().equals("LicenseLogoView")) n++;
        return n;
    }

    @Test
    public void licenseLogoShowsAtStartThenGoes() {
        MainActivity activity = AppTestSupport.startGame().get();
        ViewGroup root = activity.getRootLayout();
        assertEquals(1, logoViews(root));
        View logo = root.getChildAt(root.getChildCount() - 1);
        assertTrue(logo.isShown());
        // Advancing the looper clock by the logo time removes the logo view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LogoViewPlugin.LOGO_TIME_MS));
        assertEquals(0, logoViews(root));
    }

    @Test
    public void theEnginePausesAndResumesBetweenThePluginsHooks() {
        String[] external = PluginListExternal.classNames;
        // Appends to a copy, and the finally block puts the original array back.
        PluginListExternal.classNames = java.util.Arrays.copyOf(external, external.length + 1);
        PluginListExternal.classNames[external.length] = RecordingPlugin.class.getName();
        try {
            ActivityController<MainActivity> controller = AppTestSupport.startGame();
            calls.clear();
            controller.pause().resume();
            // Each engine call falls between its plugin's pre and post hook.
            assertEquals("[plugin.prePause, JNIBridge.NativePause, plugin.postPause, plugin.preResume, JNIBridge.NativeResume, plugin.postResume]", calls.toString());
        } finally {
            PluginListExternal.classNames = external;
        }
    }

    @Test
    public void pluginsLoadOnceAndHearResultsPauseAndResumeInOrder() {
        MainActivity activity = AppTestSupport.startGame().get();
        calls.clear();
        PluginManager manager = new PluginManager();
        manager.loadAllPlugins(activity, activity.getRootLayout());
        // Loading plugins into a second manager adds a second logo view next to the one
        // MainActivity loaded.
        assertEquals(2, logoViews(activity.getRootLayout()));
        // The second plugin of the same class is dropped: only one a appears per event, and
        // because the non-consuming first a is kept, b still gets result 7, while the anonymous
        // subclass b counts as a different class.
        manager.addPlugin(new RecordingPlugin("a", false));
        manager.addPlugin(new RecordingPlugin("a", true));
        manager.addPlugin(new RecordingPlugin("b", true) { });
        manager.dispatchPreNativePause();
        manager.dispatchPostNativePause();
        manager.dispatchPreNativeResume();
        manager.dispatchPostNativeResume();
        assertTrue(manager.dispatchActivityResult(7, 1, null));
        assertEquals("[a.prePause, b.prePause, a.postPause, b.postPause, a.preResume, b.preResume, a.postResume, b.postResume, a.result 7, b.result 7]", calls.toString());

        calls.clear();
        PluginManager consuming = new PluginManager();
        consuming.addPlugin(new RecordingPlugin("c", true));
        consuming.addPlugin(new RecordingPlugin("d", true) { });
        // c consumes the result, so d never hears request 8.
        assertTrue(consuming.dispatchActivityResult(8, 0, null));
        assertEquals("[c.result 8]", calls.toString());
        // A manager with no plugins reports that nothing consumed the result.
        assertFalse(new PluginManager().dispatchActivityResult(8, 0, null));
    }
}
