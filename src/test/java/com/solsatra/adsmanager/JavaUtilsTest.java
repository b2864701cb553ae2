/*
 * Robolectric tests for the JavaUtils ad helpers. start() launches the game activity, hands the
 * activity and its root layout to AdsManager's static fields, and empties the dml.EngineCalls
 * record. The tests then check banner and native-ad layout parameters, placement bookkeeping, and
 * which lines the log and error helpers write to that record. Each test drains the record again
 * before reading it, so it asserts only on calls it caused.
 */
package com.solsatra.adsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsatra.adsmanager.JavaUtils.Constants.Anchor;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.AppTestSupport;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JavaUtilsTest {
    /**
     * startGame has already drained the record once; this second drain runs after AdsManager's
     * fields are set, so the record starts empty.
     */
    private static MainActivity start() {
        MainActivity activity = AppTestSupport.startGame().get();
        AdsManager.b = activity;
        AdsManager.a = activity.getRootLayout();
        dml.EngineCalls.drain();
        return activity;
    }

    @Test
    public void phoneBannerIsSizedAnchoredAndScaled() {
        MainActivity activity = start();
        // 320 px at 128 dpi is 2.5 in, 400 dp of real size against the 320 dp reported: zoom 0.8
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setXdpi(128);
        // Init runs after the xdpi change, so the 0.8 scale asserted below follows from the new
        // density.
        JavaUtils.Init();
        // A negative x with a right anchor becomes a right margin: -12 gives rightMargin 12 and
        // leftMargin 0, and y 30 becomes the top margin.
        JavaUtils.SetBannerPositionAndAnchor(-12, 30, Anchor.AD_TOP_RIGHT);

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) JavaUtils.bannerLayoutParams;
        assertEquals(320, p.width);
        assertEquals(50, p.height);
        assertEquals(RelativeLayout.TRUE, p.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(RelativeLayout.TRUE, p.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(0, p.leftMargin);
        assertEquals(30, p.topMargin);
        assertEquals(12, p.rightMargin);

        View banner = new View(activity);
        // At scale 0.8 about the view's centre, the 320 x 50 banner loses 64 px of width and 10 px
        // of height. Moving it 32 px right and 5 px up keeps it against the top-right corner.
        JavaUtils.ApplyCorrection(banner);
        assertEquals(0.8f, banner.getScaleX(), 1e-4);
        assertEquals(32f, banner.getTranslationX(), 1e-3);
        assertEquals(-5f, banner.getTranslationY(), 1e-3);
        // The banner size in pixels reaches the engine.
        assertTrue(dml.EngineCalls.drain().contains("SetupBannerDimensions  width=(320), height=(50)"));
    }

    @Test
    public void nativeAdLayoutIsInflatedPlacedAndReset() {
        start();
        JavaUtils.Init();
        // Every view looked up in the "native_ad" layout is found, and that layout has a close
        // button.
        assertTrue(JavaUtils.SetNativeSettings(200, 100, 250, 40, "native_ad", ""));
        assertNotNull(JavaUtils.nativeAdIcon);
        assertNotNull(JavaUtils.nativeAdFavIcon);
        assertNotNull(JavaUtils.nativeAdTitle);
        assertNotNull(JavaUtils.nativeAdBody);
        assertNotNull(JavaUtils.nativeAdSocialContext);
        assertNotNull(JavaUtils.nativeAdCallToAction);
        assertNotNull(JavaUtils.nativeMediaView);
        assertTrue(JavaUtils.hasCloseButton);
        // kept inside the 320 x 470 display on the far edges only
        assertEquals(120, JavaUtils.nativeLayoutParams.leftMargin);
        assertEquals(40, JavaUtils.nativeLayoutParams.topMargin);
        assertEquals(200, JavaUtils.nativeLayoutParams.width);

        // Only the far edge is clamped. A left of -5 stays as it is, and a top of 500 becomes 470
        // - 100 = 370.
        JavaUtils.ChangeNativePosition(-5, 500);
        assertEquals(-5, JavaUtils.nativeLayoutParams.leftMargin);
        assertEquals(370, JavaUtils.nativeLayoutParams.topMargin);

        // Reset drops the looked-up views and the close-button flag.
        JavaUtils.ResetNativeSettings();
        assertNull(JavaUtils.nativeAdTitle);
        assertFalse(JavaUtils.hasCloseButton);

        // a layout without the text views another layout declares
        assertTrue(JavaUtils.SetNativeSettings(200, 100, 0, 0, "gi_layout_download_toast_message", ""));
        // A missing view is left null and the call still succeeds. Only a layout that cannot be
        // found returns false, and that case is logged to the engine.
        assertNull(JavaUtils.nativeAdTitle);
        assertFalse(JavaUtils.SetNativeSettings(200, 100, 0, 0, "no_such_ad_layout", ""));
        assertNull(JavaUtils.closeAdButton);
        assertTrue(dml.EngineCalls.drain().contains("Layout no_such_ad_layout was not found"));
    }

    @Test
    public void placementsPopOncePerLoadAndLogsReachTheEngine() {
        // "menu" appears twice, yet the second pop fails while HasPlacement still reports it.
        // PopValidPlacement skips the null entry and the popped "menu", then returns "" once
        // nothing is left, until PushPlacement adds another placement.
        JavaUtils.PlacementState placements = new JavaUtils.PlacementState(new String[]{"menu", null, "menu", "shop"});
        assertTrue(placements.PopSpecificPlacement("menu"));
        assertFalse(placements.PopSpecificPlacement("menu"));
        assertTrue(placements.HasPlacement("menu"));
        assertFalse(placements.HasPlacement("level"));
        assertEquals("shop", placements.PopValidPlacement());
        assertEquals("", placements.PopValidPlacement());
        placements.PushPlacement("level");
        assertEquals("level", placements.PopValidPlacement());

        dml.EngineCalls.drain();
        // Each helper reaches the engine as its Native counterpart, with its three arguments
        // joined by spaces and a newline after each call.
        JavaUtils.AdsManagerLog("Ads.java[1]", "Load", "requested");
        JavaUtils.AdsManagerLogInfo("Ads.java[2]", "Load", "filled");
        JavaUtils.AdsManagerLogWarning("Ads.java[3]", "Show", "late");
        JavaUtils.AdsManagerLogError("Ads.java[4]", "Show", "failed");
        assertEquals("JavaUtils.AdsManagerLogNative Ads.java[1] Load requested\n"
                + "JavaUtils.AdsManagerLogInfoNative Ads.java[2] Load filled\n"
                + "JavaUtils.AdsManagerLogWarningNative Ads.java[3] Show late\n"
                + "JavaUtils.AdsManagerLogErrorNative Ads.java[4] Show failed\n", dml.EngineCalls.drain());
    }

    @Test
    public void missingClassesAndFailingActionsAreLoggedAsErrors() {
        MainActivity activity = start();
        // A class on the classpath returns true. A missing one returns false and logs both the
        // class name and the exception message.
        assertTrue(JavaUtils.LogErrorIfClassIsMissing("android.webkit.WebView"));
        assertFalse(JavaUtils.LogErrorIfClassIsMissing("com.example.NoSuchNetwork"));
        String calls = dml.EngineCalls.drain();
        assertTrue(calls, calls.contains("LogErrorIfClassIsMissing class = (com.example.NoSuchNetwork)"));
        assertTrue(calls, calls.contains("Exception message=(com.example.NoSuchNetwork)"));

        final int[] fallbacks = {0};
        Runnable fallback = () -> fallbacks[0]++;
        // With no parent view the action is not run, and the fallback runs at once.
        JavaUtils.PostAndLogException(null, () -> { }, fallback);
        assertEquals(1, fallbacks[0]);
        // With a parent, the action is posted. Its exception, and so the fallback, arrive only
        // when the main looper idles, which is why the count stays at 1 until the next line.
        JavaUtils.PostAndLogException(activity.getRootLayout(), () -> { throw new IllegalStateException("no fill"); }, fallback);
        assertEquals(1, fallbacks[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fallbacks[0]);
        calls = dml.EngineCalls.drain();
        assertTrue(calls, calls.contains("Invalid parentViewGroup"));
        assertTrue(calls, calls.contains("PostAndLogExcepions PostAndLogExcepions Exception message=(no fill)"));
    }
}
