/*
 * Drives the portal popup and the notice board that AndroidUtilsPlugin shows in a web view. Each
 * test calls a static Show method, and settle waits until the web view has loaded a URL. The test
 * then calls that view's WebViewClient directly to check how link schemes are routed and which
 * native calls are recorded in dml.EngineCalls. The plugin, Policy and NoticeBoard keep their
 * state in static fields, which start resets before building a fresh activity.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.ANMP.GloftDLCN.NoticeBoard;
import com.solsatra.android.ANMP.GloftDLCN.Policy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import standin.PortalConfigServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AndroidUtilsPluginTest {
    /**
     * Every portal page URL must start with this chn path on the portal config server.
     */
    static final String PORTAL = "http://portal-config.example:20001/portal/chn/CLIENT_ID_PLACEHOLDER";
    MainActivity activity;

    @Before
    public void start() throws Exception {
        PortalConfigServer.start();
        ReflectionHelpers.setStaticField(SUtils.class, "applicationContext", null);
        // Static references left by an earlier test would otherwise point at that test's activity,
        // policy or web view.
        for (String name : new String[]{"activityRef", "portalPolicy", "noticeBoard", "portalUrl"})
            ReflectionHelpers.setStaticField(AndroidUtilsPlugin.class, name, null);
        Policy.webView = null;
        NoticeBoard.webView = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the calls made during startup, so each test's contains checks see only its own
        // calls.
        dml.EngineCalls.drain();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 seconds), idling the main looper each round so
     * posted work can run. The final assert makes a timeout fail the test instead of passing
     * silently.
     */
    static void settle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /**
     * Gets the client the code installed on the view, so tests can call its callbacks directly.
     */
    static WebViewClient client(WebView view) {
        return shadowOf(view).getWebViewClient();
    }

    @Test
    public void portalPopupLoadsThePolicyPageAndRoutesItsLinks() throws Exception {
        // A first argument of 0 gives lang=en in the URL (1 gives lang=ch). The type, title, link
        // and accepted flag appear as typePopup, titlePolicy, urlLink and acceptedPP.
        AndroidUtilsPlugin.ShowIngamePortalPopup(0, "privacy", "Terms", "https://terms.example", true);
        settle(() -> Policy.webView != null && shadowOf(Policy.webView).getLastLoadedUrl() != null);
        String url = shadowOf(Policy.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(PORTAL + "/3380/public/policy/index.html#webHeight="));
        assertTrue(url, url.contains("&lang=en&titlePolicy=Terms&typePopup=privacy&acceptedPP=true&urlLink=https://terms.example"));
        // The portal URL is requested from the engine.
        assertTrue(dml.EngineCalls.drain().contains("AndroidUtilsPlugin.nativeGetPortalUrl"));
        assertEquals(activity.getRootLayout(), Policy.webView.getParent());
        WebView view = Policy.webView;
        // Before the page has finished loading, CloseIngamePortalPopup refuses and returns false.
        assertFalse(AndroidUtilsPlugin.CloseIngamePortalPopup());
        // A finished load marks the page as shown, after which closing is allowed.
        client(view).onPageFinished(view, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Policy.pageShown);

        // accept tells the engine and keeps the page
        assertTrue(client(view).shouldOverrideUrlLoading(view, "accept:"));
        assertEquals("AndroidUtilsPlugin.nativeAcceptPrivacyPolicy\n", dml.EngineCalls.drain());
        // The shadow still records accept: as the last loaded URL.
        assertEquals("accept:", shadowOf(view).getLastLoadedUrl());
        // link opens the browser and closes
        client(view).shouldOverrideUrlLoading(view, "link:https://news.example/a");
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://news.example/a", browser.getDataString());
        assertTrue(dml.EngineCalls.drain().contains("AndroidUtilsPlugin.NativeClosePortalPage link:https://news.example/a"));
        // Following a link detaches the view and clears Policy.webView.
        assertNull(view.getParent());
        assertNull(Policy.webView);
    }

    @Test
    public void closingTheShownPopupTellsTheEngine() throws Exception {
        AndroidUtilsPlugin.ShowIngamePortalPopup(1, "update", "T", "L", false);
        settle(() -> Policy.webView != null && shadowOf(Policy.webView).getLastLoadedUrl() != null);
        WebView view = Policy.webView;
        // A first argument of 1 selects lang=ch.
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("&lang=ch&"));
        client(view).onPageFinished(view, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AndroidUtilsPlugin.CloseIngamePortalPopup());
        shadowOf(Looper.getMainLooper()).idle();
        // A plain close reports an empty link, so the recorded line ends right after the trailing
        // space.
        assertTrue(dml.EngineCalls.drain().contains("AndroidUtilsPlugin.NativeClosePortalPage \n"));
        assertFalse(Policy.active);
    }

    @Test
    public void popupPlayLaunchesTheGameAndDenyExits() throws Exception {
        AndroidUtilsPlugin.ShowIngamePortalPopup(0, "privacy", "T", "L", false);
        settle(() -> Policy.webView != null && shadowOf(Policy.webView).getLastLoadedUrl() != null);
        WebView view = Policy.webView;
        // play: followed by this game's own package starts MainActivity.
        client(view).shouldOverrideUrlLoading(view, "play:" + activity.getPackageName());
        shadowOf(Looper.getMainLooper()).idle();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(dml.EngineCalls.drain().contains("NativeClosePortalPage play:"));

        // goto:, exit: and browser: close the popup, telling the engine which link did
        for (String link : new String[]{"goto:shop", "exit:", "browser:https://b.example"}) {
            AndroidUtilsPlugin.ShowIngamePortalPopup(0, "privacy", "T", "L", false);
            settle(() -> Policy.webView != null && shadowOf(Policy.webView).getLastLoadedUrl() != null);
            WebView shown = Policy.webView;
            client(shown).shouldOverrideUrlLoading(shown, link);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(link, dml.EngineCalls.drain().contains("NativeClosePortalPage " + link));
            assertNull(Policy.webView);
            // The closed view must not go on to load the link it handled.
            assertFalse(link, link.equals(shadowOf(shown).getLastLoadedUrl()));   // the closed page loads nothing more
        }

        AndroidUtilsPlugin.ShowIngamePortalPopup(0, "privacy", "T", "L", false);
        settle(() -> Policy.webView != null && shadowOf(Policy.webView).getLastLoadedUrl() != null);
        view = Policy.webView;
        client(view).shouldOverrideUrlLoading(view, "deny:");
        shadowOf(Looper.getMainLooper()).idle();
        // deny: finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noticeBoardLoadsEachNoticeAndClosesThroughTheEngine() throws Exception {
        // The second argument appears as playerLevel. A third argument of 1 loads the notice
        // index, while 0 below loads NoNotice.html.
        AndroidUtilsPlugin.ShowNoticeBoard(1, 12, 1);
        settle(() -> NoticeBoard.webView != null && shadowOf(NoticeBoard.webView).getLastLoadedUrl() != null);
        WebView view = NoticeBoard.webView;
        String url = shadowOf(view).getLastLoadedUrl();
        // The notice URL carries the vivo web channel and the china client id.
        assertTrue(url, url.startsWith(PORTAL + "/3380/public/notice/index.html#webChannel=vivo&"));
        assertTrue(url, url.contains("&playerLevel=12&clientID=3380:69757:6.3.2a:android:china"));
        client(view).onPageFinished(view, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AndroidUtilsPlugin.CloseNoticeBoard());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dml.EngineCalls.drain().contains("AndroidUtilsPlugin.NativeClosePortalPage \n"));

        // the next board has no notice: its own page, not the first one's
        AndroidUtilsPlugin.ShowNoticeBoard(1, 30, 0);
        settle(() -> NoticeBoard.webView != null && shadowOf(NoticeBoard.webView).getLastLoadedUrl() != null);
        url = shadowOf(NoticeBoard.webView).getLastLoadedUrl();
        assertTrue(url, url.contains("/notice/NoNotice.html#") && url.contains("playerLevel=30"));

        // exit closes, goto closes; a plain page loads in place
        view = NoticeBoard.webView;
        // A plain https link is not routed; it loads in the same view.
        client(view).shouldOverrideUrlLoading(view, "https://news.example/2");
        assertEquals("https://news.example/2", shadowOf(view).getLastLoadedUrl());
        client(view).shouldOverrideUrlLoading(view, "exit:");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dml.EngineCalls.drain().contains("AndroidUtilsPlugin.NativeClosePortalPage exit:"));
        // exit: reports its link to the engine and leaves the board inactive.
        assertFalse(NoticeBoard.active);
    }
}
