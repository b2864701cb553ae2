/*
 * Robolectric tests of MainActivity, each started through AppTestSupport.startGame. A test drives
 * a lifecycle step, input event, broadcast or public method, then checks what reached the native
 * side through dml.EngineCalls.drain. drain returns the recorded calls as newline-separated text
 * and is also called just to discard earlier calls. Broadcasts and posted work run only when the
 * main looper is idled, so tests idle it before asserting. The registered helper checks that
 * broadcast receivers are added and removed in step with focus, pause and resume.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.AppTestSupport;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.UtilsBatteryStateReceiver;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.UtilsNetworkStateReceiver;
import com.solsatra.android.ANMP.GloftDLCN.vivo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Scans every receiver the shadow application holds and reports whether any is an instance of
     * the class, subclasses included; tests use it to prove a register or unregister happened.
     */
    private static boolean registered(Class<?> receiverClass) {
        Application app = RuntimeEnvironment.getApplication();
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            if (receiverClass.isInstance(w.broadcastReceiver))
                return true;
        return false;
    }

    @Test
    public void surfaceInputAndMemoryEventsReachTheEngine() {
        MainActivity activity = AppTestSupport.startGame().get();
        SurfaceView surface = (SurfaceView) activity.getRootLayout().getChildAt(0);
        // The 800 by 480 size must reach the engine unchanged. Destroying the surface right after
        // is reported as a null surface of size 0 by 0.
        activity.surfaceChanged(surface.getHolder(), 0, 800, 480);
        activity.surfaceDestroyed(surface.getHolder());
        long now = SystemClock.uptimeMillis();
        // The touch down at 10.0, 20.0 reaches the engine as the integers 10 and 20.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 20f, 0));
        // onKeyDown must return true for back, so the key is consumed and not handled further by
        // the system.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // 15 is ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL and must be passed on to
        // NotifyTrimMemory unchanged.
        activity.onTrimMemory(15);
        String calls = dml.EngineCalls.drain();
        // (?s) lets the dots span newlines, and \S+ accepts whatever text the surface argument
        // prints as.
        assertTrue(calls, calls.matches("(?s).*JNIBridge.NativeSurfaceChanged \\S+ 800 480.*"));
        assertTrue(calls, calls.contains("JNIBridge.NativeSurfaceChanged null 0 0"));
        assertTrue(calls, calls.contains("TouchInputHandler.nativeOnTouch 0 0 10 20"));
        assertTrue(calls, calls.contains("TouchInputHandler.nativeOnKey 4 1"));
        assertTrue(calls, calls.contains("JNIBridge.NotifyTrimMemory 15"));
    }

    @Test
    public void resolutionChangeReachesTheEngineOnlyWhenTheSizeChanges() {
        MainActivity activity = AppTestSupport.startGame().get();
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        // An unchanged copy of the current configuration must not send a resolution change.
        activity.onConfigurationChanged(config);
        assertFalse(dml.EngineCalls.drain().contains("OnDeviceResolutionChanged"));
        config.screenWidthDp += 100;
        activity.onConfigurationChanged(config);
        // An equal copy after the real change must not send a second call; the indexOf and
        // lastIndexOf check below proves exactly one occurrence.
        activity.onConfigurationChanged(new Configuration(config));
        String calls = dml.EngineCalls.drain();
        assertTrue(calls, calls.contains("JNIBridge.OnDeviceResolutionChanged " + config.screenWidthDp));
        assertEquals(calls, calls.indexOf("OnDeviceResolutionChanged"), calls.lastIndexOf("OnDeviceResolutionChanged"));
    }

    @Test
    public void connectionBatteryAndScreenStateReachTheEngine() {
        ActivityController<MainActivity> controller = AppTestSupport.startGame();
        MainActivity activity = controller.get();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(registered(UtilsNetworkStateReceiver.class));
        assertTrue(registered(UtilsBatteryStateReceiver.class));

        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // Level 30 on a scale of 200 is expected as 15 (30 * 100 / 200), and a charging status as
        // 1.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Broadcasts are delivered only when the main looper runs, so it is idled before draining.
        shadowOf(Looper.getMainLooper()).idle();
        String calls = dml.EngineCalls.drain();
        // The expected type comes from the receiver's own CheckConnectionType, so the test does
        // not depend on Robolectric's default network.
        assertTrue(calls, calls.contains("JNIBridge.SetConnectionType " + UtilsNetworkStateReceiver.CheckConnectionType(app)));
        assertTrue(calls, calls.contains("UtilsBatteryStateReceiver.nativeOnBatteryStateChanged 15 1"));

        // Screen off blocks the next resume: it registers nothing, and the next pause behind the
        // lock screen has nothing to unregister.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.resumeBlocked);
        // Losing focus before the pause follows the lock screen order, in which the next resume
        // must stay blocked.
        controller.windowFocusChanged(false);
        controller.pause().resume();
        assertFalse(registered(UtilsNetworkStateReceiver.class));
        assertFalse(registered(UtilsBatteryStateReceiver.class));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        controller.pause().resume();

        // The user unlocking lifts the block; the resumed game registers its receivers once, as
        // the focus comes back.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.resumeBlocked);
        assertFalse(registered(UtilsNetworkStateReceiver.class));
        controller.windowFocusChanged(true);
        // Discards the calls made while focus returned, so only the broadcast below is counted.
        dml.EngineCalls.drain();
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // split with limit -1 keeps trailing empty pieces, so pieces minus one equals the number
        // of occurrences; exactly 1 shows the network receiver was registered once and not twice.
        assertEquals(1, dml.EngineCalls.drain().split("JNIBridge.SetConnectionType", -1).length - 1);
        assertTrue(registered(UtilsBatteryStateReceiver.class));
    }

    @Test
    public void noSupportPopupShowsAndCloses() {
        AppTestSupport.startGame();
        // The popup is shown through posted work, so the looper is idled before the dialog is
        // looked up.
        MainActivity.ShowNoSupportPopup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.textMessage);
        Application app = RuntimeEnvironment.getApplication();
        // The message is the two no-support strings joined by a newline.
        assertEquals(app.getString(R.string.no_support_msg1) + "\n" + app.getString(R.string.no_support_msg2), text.getText().toString());
        MainActivity.CloseNoSupportPopup();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void finishAppRestartsTheGameAndKillsTheProcess() {
        MainActivity activity = AppTestSupport.startGame().get();
        // Clears kills recorded by earlier tests, so wasKilled below reflects only finishApp.
        ShadowProcess.clearKilledProcesses();
        activity.finishApp(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // With the argument true, finishApp also starts MainActivity again.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Finishing also removes the screen state receiver.
        assertFalse(registered(ScreenStateReceiver.class));
    }

    @Test
    public void sharingIntentsAndPackageChecks() {
        MainActivity activity = AppTestSupport.startGame().get();
        Application app = RuntimeEnvironment.getApplication();
        activity.shareViaViber("hi viber");
        Intent viber = shadowOf(app).getNextStartedActivity();
        // The Viber share is aimed at the Viber package, with the text as EXTRA_TEXT.
        assertEquals("com.viber.voip", viber.getPackage());
        assertEquals("hi viber", viber.getStringExtra(Intent.EXTRA_TEXT));

        activity.sendSms("hi sms");
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The SMS intent has no recipient; the text goes in the sms_body extra.
        assertEquals("smsto:", sms.getData().toString());
        assertEquals("hi sms", sms.getStringExtra("sms_body"));

        // No WhatsApp: nothing starts; an old client opens the store page; a new one shares.
        activity.shareViaWhatsApp("hi wa");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isPackageInstalled("com.whatsapp"));
        assertFalse(activity.isWhatsAppEnabled("com.whatsapp"));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.whatsapp";
        // Version 48213 still gets the store page, while 48214 below shares directly, so the
        // cutoff lies between these two version codes.
        info.versionCode = 48213;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = "com.whatsapp";
        info.applicationInfo.enabled = true;
        // Installing the same package info again replaces the earlier entry, so the second call
        // sees the newer version code.
        shadowOf(app.getPackageManager()).installPackage(info);
        activity.shareViaWhatsApp("hi wa");
        assertEquals("market://details?id=com.whatsapp", shadowOf(app).getNextStartedActivity().getData().toString());
        info.versionCode = 48214;
        shadowOf(app.getPackageManager()).installPackage(info);
        activity.shareViaWhatsApp("hi wa");
        assertEquals("com.whatsapp", shadowOf(app).getNextStartedActivity().getPackage());
        assertTrue(activity.isPackageInstalled("com.whatsapp"));
        assertTrue(activity.isWhatsAppEnabled("com.whatsapp"));

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA, false);
        // hasTelephony is true if either telephony feature is present: both off gives false, and
        // CDMA alone gives true.
        assertFalse(activity.hasTelephony());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA, true);
        assertTrue(activity.hasTelephony());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land-mdpi")
    public void displaySizesOrientationAndScreenFlags() {
        MainActivity activity = AppTestSupport.startGame().get();
        assertEquals(800, activity.getMaxDisplaySize());
        assertEquals(480, activity.getMinDisplaySize());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getScreenOrientation());
        // The game starts with USER_LANDSCAPE; applyOrientation(false) switches it to fixed
        // LANDSCAPE.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE, activity.getRequestedOrientation());
        activity.applyOrientation(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Both calls are posted, so the keep-screen-on flag on the surface view and the move to
        // the back are checked only after the looper is idled.
        activity.setKeepScreenOnAsync(true);
        activity.moveToBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getRootLayout().getChildAt(0).getKeepScreenOn());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void dlcIdsAndTheDlcTimeFile() {
        MainActivity activity = AppTestSupport.startGame().get();
        // On this fresh game, removing id 3 leaves the list empty.
        activity.updateDlcIds("3", true);
        assertEquals("", activity.getDlcIds());
        // A second game is started, and the calls below run against its list.
        activity = AppTestSupport.startGame().get();
        // A false flag appends in call order and a true flag removes the id: removing 1, which is
        // absent, changes nothing, and removing 12 leaves 0-5.
        activity.updateDlcIds("12", false);
        activity.updateDlcIds("5", false);
        activity.updateDlcIds("1", true);
        assertEquals("0-12-5", activity.getDlcIds());
        activity.updateDlcIds("12", true);
        assertEquals("0-5", activity.getDlcIds());
        assertEquals(4, activity.getDlcCount());
        // The DlcTime file holds epoch seconds, the DLC count and the id list, separated by
        // slashes.
        String time = SUtils.ReadFile(SUtils.getSDFolder() + "/DlcTime");
        assertTrue(time, time.endsWith("/4/0-5"));
        // The text before the first slash is read as seconds and must lie within a minute of the
        // current time.
        long seconds = Long.parseLong(time.substring(0, time.indexOf('/')));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 60);
    }
}
