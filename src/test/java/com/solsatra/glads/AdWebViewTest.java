/*
 * Exercises the ad web view layer the way the native engine drives it, under Robolectric. Each
 * test first calls start(), which launches the game and fills the static activity, parent view and
 * saved orientation in Utils, because AndroidWebView, OmSDK and the orientation helpers read those
 * statics rather than taking arguments. Outgoing native callbacks are recorded as text by
 * dml.EngineCalls. start() drains them, and each test drains again to check the lines its own
 * actions produced, each made of a method name, the ad id and its arguments. The measurement tests
 * also reset OmSDK's static flags so StartAnalytics runs afresh.
 */
package com.solsatra.glads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iab.omid.library.gameloft.adsession.AdEvents;
import com.iab.omid.library.gameloft.adsession.AdSession;
import com.solsatra.android.ANMP.GloftDLCN.GLUtils.AppTestSupport;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdWebViewTest {
    /** What the engine does before it makes ad web views. */
    private static MainActivity start() {
        MainActivity activity = AppTestSupport.startGame().get();
        Utils.SetActivity(activity);
        Utils.SetParentView(activity.getRootLayout());
        // Utils keeps the saved orientation in a static field, so it is reset here to keep an
        // orientation saved by an earlier test in the same process out of the orientation checks
        // below.
        Utils.savedOrientation = -1;
        // Drains the callbacks made while the game started, so later checks see only this test's
        // calls.
        dml.EngineCalls.drain();
        return activity;
    }

    @Test
    public void engineDrivesAnAdWebView() {
        MainActivity activity = start();
        // 42 is the engine's id for this ad, and it is the first argument of each callback checked
        // at the end.
        AndroidWebView ad = new AndroidWebView(42);
        WebView view = ad.GetWebView();
        // A new ad view is attached to the root layout at once but stays hidden until
        // SetVisible(true).
        assertSame(activity.getRootLayout(), view.getParent());
        assertEquals(View.GONE, view.getVisibility());
        // local ad files read no other files, and a secure page loads no plain-HTTP content
        assertFalse(view.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        ad.LoadURL("https://ads.example/banner");
        assertEquals("https://ads.example/banner", shadowOf(view).getLastLoadedUrl());
        ad.LoadHTMLFile("/data/ad/index.html");
        assertEquals("file:///data/ad/index.html", shadowOf(view).getLastLoadedUrl());
        ad.LoadHTMLString("<b>ad</b>", "https://ads.example/");
        assertEquals("<b>ad</b>", shadowOf(view).getLastLoadDataWithBaseURL().data);

        // EvaluateJavaScript loads a javascript: URL that evals the script and hands the result
        // and request id 7 back through the GLAdsV2 interface. The next line plays that reply,
        // which reaches the engine as NativeOnJavaScriptEvaluated 42 2 7.
        ad.EvaluateJavaScript("1+1", 7);
        assertEquals("javascript:GLAdsV2.OnJavaScriptEvaluated(eval(\"1+1\"), 7);", shadowOf(view).getLastLoadedUrl());
        ((WebViewJavaScriptInterface) shadowOf(view).getJavascriptInterface("GLAdsV2")).OnJavaScriptEvaluated("2", 7);

        // SetBounds takes x, y, width and height, so here the view gets a width of 300 and a top
        // margin of 20 taken from y.
        ad.SetBounds(10, 20, 300, 250);
        RelativeLayout.LayoutParams bounds = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(300, bounds.width);
        assertEquals(20, bounds.topMargin);
        ad.SetVisible(true);
        assertEquals(View.VISIBLE, view.getVisibility());

        // Remembered so the check after DismissFullScreen can show that the orientation was put
        // back.
        int orientation = activity.getRequestedOrientation();
        // Full screen with mode 2 stretches the view to its parent and requests sensor landscape,
        // the same orientation that Utils.SetOrientation(2) gives in the last test.
        ad.PresentFullScreen(2);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        ad.DismissFullScreen();
        assertEquals(orientation, activity.getRequestedOrientation());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The image is a 4×4 PNG encoded on the spot. Id 3 becomes the button's view id, so
        // findViewById reaches it and the click reaches the engine as NativeButtonClicked 42 3.
        ad.AddButton(png.toByteArray(), 5, 5, 40, 40, 3);
        view.findViewById(3).performClick();
        ad.RemoveButton(3);
        assertNull(view.findViewById(3));

        // Release detaches and drops the view at once, and later calls are ignored: the late
        // LoadURL leaves the last loaded URL at the earlier script.
        ad.Release();
        assertNull(ad.GetWebView());
        assertNull(view.getParent());
        ad.LoadURL("https://ads.example/late");
        assertEquals("javascript:GLAdsV2.OnJavaScriptEvaluated(eval(\"1+1\"), 7);", shadowOf(view).getLastLoadedUrl());
        // The WebView is destroyed from delayed main-looper work, so the looper is advanced three
        // seconds before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(view).wasDestroyCalled());

        String calls = dml.EngineCalls.drain();
        assertTrue(calls, calls.contains("AndroidWebView.NativeOnJavaScriptEvaluated 42 2 7"));
        assertTrue(calls, calls.contains("AndroidWebView.NativeButtonClicked 42 3"));
    }

    @Test
    public void fullScreenFitsAFrameLayoutParent() {
        // With a FrameLayout as parent, full screen has to use FrameLayout.LayoutParams to match
        // the parent's type. The measure and layout at 320 by 470 then run a real layout pass over
        // those params.
        MainActivity activity = start();
        FrameLayout frame = new FrameLayout(activity);
        activity.getRootLayout().addView(frame);
        Utils.SetParentView(frame);
        AndroidWebView ad = new AndroidWebView(46);
        ad.PresentFullScreen(2);
        frame.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 320, 470);
        assertEquals(FrameLayout.LayoutParams.class, ad.GetWebView().getLayoutParams().getClass());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ad.GetWebView().getLayoutParams().height);
        ad.DismissFullScreen();
    }

    @Test
    public void clientsReportPagesLinksNewWindowsAndCrashes() {
        start();
        AndroidWebView ad = new AndroidWebView(43);
        WebView view = ad.GetWebView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // onPageFinished and onReceivedError report NativeOnFinishLoad and NativeOnFailedLoad, the
        // latter carrying the error text.
        client.onPageFinished(view, "https://ads.example/");
        client.onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", "https://ads.example/x");
        // The link is left to the WebView (false is returned) but is still reported as
        // NativeShouldOpenURL.
        assertFalse(client.shouldOverrideUrlLoading(view, "https://ads.example/click"));

        WebView.WebViewTransport transport = view.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // A new-window request returns true after putting a fresh WebView into the transport. That
        // window's first navigation is intercepted and reported through NativeOnCreateWindow
        // instead of loading.
        assertTrue(shadowOf(view).getWebChromeClient().onCreateWindow(view, false, true, message));
        WebView window = transport.getWebView();
        assertTrue(shadowOf(window).getWebViewClient().shouldOverrideUrlLoading(window, "https://store.example/app"));

        // A gone render process releases the ad just as Release does and reports
        // NativeOnWebViewCrashed. Afterwards the old client blocks navigation and reports nothing,
        // which the final check for "after" confirms.
        client.onRenderProcessGone(view, null);
        assertNull(ad.GetWebView());
        assertNull(view.getParent());
        assertTrue(client.shouldOverrideUrlLoading(view, "https://ads.example/after"));

        String calls = dml.EngineCalls.drain();
        assertTrue(calls, calls.contains("AndroidWebView.NativeOnFinishLoad 43\n"));
        assertTrue(calls, calls.contains("AndroidWebView.NativeOnFailedLoad 43 net::ERR_NAME_NOT_RESOLVED\n"));
        assertTrue(calls, calls.contains("AndroidWebView.NativeShouldOpenURL 43 https://ads.example/click\n"));
        assertTrue(calls, calls.contains("AndroidWebView.NativeOnCreateWindow 43 1 https://store.example/app\n"));
        assertTrue(calls, calls.contains("AndroidWebView.NativeOnWebViewCrashed 43\n"));
        assertFalse(calls, calls.contains("after"));
    }

    @Test
    public void measurementActivatesAndTracksAWebViewWithAnImpressionForDisplay() {
        start();
        // The static flags are reset so StartAnalytics activates again in this test rather than
        // keeping the state of an earlier one.
        OmSDK.analyticsStarted = false;
        OmSDK.activated = false;
        OmSDK.StartAnalytics();
        assertTrue(OmSDK.activated);
        assertNotNull(OmSDK.partner);
        String calls = dml.EngineCalls.drain();
        // Activation reports 1 and then asks the engine for the partner version, in that order.
        assertTrue(calls, calls.contains("OmSDK.NativeOnSDKActivated 1\nOmSDK.NativeGetPartnerVersion"));

        AndroidWebView ad = new AndroidWebView(44);
        // The measurement object shares the ad's id 44. Init, OnCreateWebView and then
        // OnStartTracking create and start a session that already holds the display impression.
        OmSDK display = new OmSDK(44);
        display.Init(false);
        display.OnCreateWebView(ad);
        display.OnStartTracking(ad);
        AdSession first = display.adSession;
        assertNotNull(first);
        // the display impression was sent already: a session takes one only
        assertThrows(IllegalStateException.class, () -> AdEvents.createAdEvents(first).impressionOccurred());

        // Tracking again leaves a different session object, and StopTracking then clears the
        // field.
        display.OnStartTracking(ad);
        assertNotSame(first, display.adSession);
        display.StopTracking();
        assertNull(display.adSession);
    }

    @Test
    public void measurementStaysOffWithoutAContextAndThenMakesNoSession() {
        MainActivity activity = start();
        // With the parent view cleared, activation fails and is reported as 0, and the flag stays
        // off.
        Utils.SetParentView(null);
        OmSDK.analyticsStarted = false;
        OmSDK.activated = false;
        OmSDK.partner = null;
        OmSDK.StartAnalytics();
        assertFalse(OmSDK.activated);
        assertEquals("OmSDK.NativeOnSDKActivated 0\n", dml.EngineCalls.drain());

        // Even with the parent view back, a display ad gets no session, because measurement was
        // never activated.
        Utils.SetParentView(activity.getRootLayout());
        AndroidWebView ad = new AndroidWebView(45);
        OmSDK display = new OmSDK(45);
        display.Init(false);
        display.OnCreateWebView(ad);
        display.OnStartTracking(ad);
        assertNull(display.adSession);
    }

    @Test
    public void utilsHoldTheActivitySetOrientationAndRunEngineCallsOnTheMainThread() throws Exception {
        MainActivity activity = start();
        // Starting the game routes the volume keys to the music stream.
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertSame(activity, Utils.GetActivity());
        assertSame(activity.getRootLayout(), Utils.GetParentView());
        assertSame(activity, Utils.GetContext());

        int orientation = activity.getRequestedOrientation();
        // Engine orientation codes map as follows: 1 gives sensor portrait, 0 gives full sensor,
        // and 2 (further below) gives sensor landscape.
        Utils.SetOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        Utils.SetOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, activity.getRequestedOrientation());
        Utils.RestoreOrientation();
        assertEquals(orientation, activity.getRequestedOrientation());

        // Holds the thread each posted task ran on, so the test can show that both the blocking
        // and the async variant run on the main thread.
        final Thread[] ranOn = new Thread[2];
        Thread engine = new Thread(() -> {
            Utils.RunOnMainThread(() -> ranOn[0] = Thread.currentThread());
            Utils.SetOrientation(2);
            Utils.RunOnMainThreadAsync(() -> ranOn[1] = Thread.currentThread());
        });
        engine.start();
        // Robolectric's main looper runs posted tasks only when idled, so the test idles it
        // between short joins. If RunOnMainThread waits for its task, a plain join would never
        // return.
        while (engine.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            engine.join(5);
        }
        // One more idle runs whatever the engine thread posted last, such as the async task.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
        assertSame(Looper.getMainLooper().getThread(), ranOn[1]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }
}
