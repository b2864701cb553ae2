/*
 * Tests the pop-up bridge as the engine calls it. The static PopUpsBridgeClass calls go through
 * the singleton PopUpsManager, which owns one web view inside a RelativeLayout container added to
 * the root layout. start() hands over the activity and layout, destroys whatever an earlier test
 * left in the singleton and initialises again, so each test begins with no pop-up. A pop-up needs
 * InitPopUps and then SetPopUpsViewSize before ShowPopUpsView succeeds. Native callbacks are
 * recorded as text by dml.EngineCalls and checked after draining.
 */
package com.solsatra.popupslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.AppTestSupport;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PopUpsTest {
    private static final String URL = "https://popups.example/offer.html";
    private MainActivity activity;

    /** What the engine does first: hands over the activity and layout, then starts a fresh pop-up. */
    private void start() {
        activity = AppTestSupport.startGame().get();
        PopUpsBridgeClass.InitBridgeLibrary(activity, activity.getRootLayout());
        PopUpsManager.GetInstance().destroyPopUps();
        assertTrue(PopUpsBridgeClass.InitPopUps());
        dml.EngineCalls.drain();
    }

    /** The pop-up's container, the last view put on the root layout. */
    private RelativeLayout box() {
        RelativeLayout root = activity.getRootLayout();
        // Relies on ShowPopUpsView adding the container last. Called before a show, it returns
        // whatever view was added last.
        return (RelativeLayout) root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void engineShowsDrivesAndClosesAPopUp() {
        start();
        int children = activity.getRootLayout().getChildCount();
        // The size is x, y, width and height. x and y become the container's padding, and the
        // width goes to the web view.
        PopUpsBridgeClass.SetPopUpsViewSize(10, 20, 300, 400);
        assertEquals(PopUpsManager.PopUpsError.E_SUCCESSFUL.getValue(), PopUpsBridgeClass.ShowPopUpsView(URL));
        WebView view = (WebView) box().getChildAt(0);
        assertEquals(10, box().getPaddingLeft());
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());
        // The state already reads visible, yet the view stays GONE until its page has finished
        // loading.
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(PopUpsManager.ViewState.E_VS_VISIBLE.getValue(), PopUpsBridgeClass.PopUpsViewState());

        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, URL, null);
        client.onPageFinished(view, URL);
        assertEquals(View.VISIBLE, view.getVisibility());

        // A size change on a shown pop-up is applied at once.
        PopUpsBridgeClass.SetPopUpsViewSize(0, 30, 200, 100);
        assertEquals(30, box().getPaddingTop());
        assertEquals(200, view.getLayoutParams().width);

        Locale locale = Locale.getDefault();
        // A locale-dependent format would print 0,500000 here, so the expected 0.500000 shows that
        // the value is formatted independently of the locale. The locale is restored before the
        // assertion so that a failure cannot leave it set for other tests.
        Locale.setDefault(Locale.GERMANY);   // a decimal comma
        PopUpsBridgeClass.OnControllerEvent(3, 0.5);
        Locale.setDefault(locale);
        assertEquals("javascript:onControllerEvent(3, 0.500000)", shadowOf(view).getLastLoadedUrl());
        PopUpsBridgeClass.CallJavascript("pause()");
        assertEquals("javascript:pause()", shadowOf(view).getLastLoadedUrl());
        // Evaluation is posted to the main looper, hence the idle. The script goes out with a
        // javascript: prefix, and the reply, still JSON-quoted, is reported with request id 9.
        PopUpsBridgeClass.EvaluateJavascript("document.title", 9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:document.title", shadowOf(view).getLastEvaluatedJavascript());
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Offer\"");
        // The arguments are alpha, red, green and blue, so 255, 0, 0, 0 is opaque black. Read with
        // red first, they would give a transparent red instead.
        PopUpsBridgeClass.SetBackgroundColor(255, 0, 0, 0);
        assertEquals(Color.BLACK, shadowOf(view).getBackgroundColor());

        PopUpsBridgeClass.OpenBrowser("https://store.example/app");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://store.example/app", browser.getDataString());

        // a link in the page closes the pop-up and is reported for tracking
        assertTrue(client.shouldOverrideUrlLoading(view, "https://store.example/app"));
        assertTrue(shadowOf(view).wasDestroyCalled());
        assertEquals(PopUpsManager.ViewState.E_VS_INVISIBLE.getValue(), PopUpsBridgeClass.PopUpsViewState());
        WebView hidden = (WebView) box().getChildAt(0);
        assertEquals(View.GONE, hidden.getVisibility());

        PopUpsBridgeClass.HidePopUpsView();
        assertTrue(shadowOf(hidden).wasDestroyCalled());
        // DestroyPopUps removes the container, so the root layout is back to its earlier child
        // count.
        PopUpsBridgeClass.DestroyPopUps();
        assertEquals(children, activity.getRootLayout().getChildCount());

        // Showing starts the HB calls and closing stops them. View state 1 follows the finished
        // page, and state 0 follows the close.
        String calls = dml.EngineCalls.drain();
        assertTrue(calls, calls.contains("PopUpsBridgeClass.nativeStartExtendedHB"));
        assertTrue(calls, calls.contains("PopUpsBridgeClass.nativeOnViewState 1\n"));
        assertTrue(calls, calls.contains("PopUpsBridgeClass.nativeOnJavaScriptEvaluation \"Offer\" 9\n"));
        assertTrue(calls, calls.contains("PopUpsBridgeClass.nativeOnAssetTracking https://store.example/app\n"));
        assertTrue(calls, calls.contains("PopUpsBridgeClass.nativeStopExtendedHB"));
        assertTrue(calls, calls.contains("PopUpsBridgeClass.nativeOnViewState 0\n"));
    }

    @Test
    public void destroyingAShownPopUpEndsAsHidingIt() {
        start();
        PopUpsBridgeClass.SetPopUpsViewSize(0, 0, 300, 400);
        PopUpsBridgeClass.ShowPopUpsView(URL);
        dml.EngineCalls.drain();
        // Destroying while shown goes through hiding: the HB stop is sent, and the very last call
        // reports state 0.
        PopUpsBridgeClass.DestroyPopUps();
        String calls = dml.EngineCalls.drain();
        assertTrue(calls, calls.contains("PopUpsBridgeClass.nativeStopExtendedHB\n"));
        assertTrue(calls, calls.endsWith("PopUpsBridgeClass.nativeOnViewState 0\n"));
    }

    @Test
    public void aFailedLoadStaysHiddenAndReportsAnError() {
        start();
        PopUpsBridgeClass.SetPopUpsViewSize(0, 0, 300, 400);
        PopUpsBridgeClass.ShowPopUpsView(URL);
        WebView view = (WebView) box().getChildAt(0);
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, URL, null);
        // An error between page start and page finish marks the load as failed, so the finish does
        // not reveal the view. The error is reported as -1 and no visible state is sent.
        client.onReceivedError(view, -2, "offline", URL);
        client.onPageFinished(view, URL);
        assertEquals(View.GONE, view.getVisibility());
        String calls = dml.EngineCalls.drain();
        assertTrue(calls, calls.contains("PopUpsBridgeClass.nativeOnErrorMessage -1\n"));
        assertFalse(calls, calls.contains("nativeOnViewState 1"));
        PopUpsBridgeClass.DestroyPopUps();
    }

    @Test
    public void popUpsAnswerUndefinedBeforeInitAndBeforeASize() {
        start();
        // Without an initialised pop-up, both show and state answer -1.
        PopUpsManager.GetInstance().destroyPopUps();
        assertEquals(-1, PopUpsBridgeClass.ShowPopUpsView(URL));
        assertEquals(-1, PopUpsBridgeClass.PopUpsViewState());
        assertTrue(PopUpsBridgeClass.InitPopUps());
        // Init alone is not enough: no size has been set, so showing still answers -1.
        assertEquals(-1, PopUpsBridgeClass.ShowPopUpsView(URL));

        // With a null activity and layout, InitPopUps refuses and returns false.
        PopUpsManager.GetInstance().initBridgeLibrary(null, null);
        PopUpsManager.GetInstance().destroyPopUps();
        assertFalse(PopUpsBridgeClass.InitPopUps());
    }
}
