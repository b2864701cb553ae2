/*
 * Ties an Open Measurement (Omid) ad session to one AndroidWebView. StartAnalytics activates the
 * SDK once per process and creates the shared partner. For each ad, Init records whether it is
 * video, OnCreateWebView builds the session context and configuration, OnStartTracking creates,
 * registers and starts the session, and StopTracking finishes it. Those steps must come in that
 * order. Every SDK call runs on the main thread and swallows exceptions, so a failed step leaves
 * fields null and later steps fail quietly.
 */
package com.solsatra.glads;

import android.content.Context;
import android.webkit.WebView;

import com.iab.omid.library.gameloft.Omid;
import com.iab.omid.library.gameloft.adsession.AdEvents;
import com.iab.omid.library.gameloft.adsession.AdSession;
import com.iab.omid.library.gameloft.adsession.AdSessionConfiguration;
import com.iab.omid.library.gameloft.adsession.AdSessionContext;
import com.iab.omid.library.gameloft.adsession.Owner;
import com.iab.omid.library.gameloft.adsession.Partner;

public class OmSDK {
    /**
     * Static, so activation state and the partner are shared by every instance.
     */
    static boolean activated = false;
    static Partner partner = null;
    static boolean analyticsStarted = false;

    long parent;
    AdSessionContext sessionContext = null;
    AdSessionConfiguration sessionConfig = null;
    AdSession adSession = null;
    boolean isVideo;

    public OmSDK(long parent) {
        this.parent = parent;
    }

    /**
     * Nulling the session after finish makes a second stop a no-op.
     */
    private void HandleStopTracking() {
        if (adSession != null) {
            adSession.finish();
            adSession = null;
        }
    }

    static public native void NativeOnSDKActivated(boolean activated);
    static public native String NativeGetPartnerVersion();

    /**
     * Only the first call does any work, even if activation fails. RunOnMainThread blocks until
     * the task ends, so activated is already set when it is reported to native code. A null
     * version or missing context leaves it false.
     */
    static public void StartAnalytics() {
        if (analyticsStarted)
            return;

        analyticsStarted = true;

        final String version = Omid.getVersion();
        final Context ctx = Utils.GetContext();
        if (version != null && ctx != null) {
            Utils.RunOnMainThread(new Runnable() {
                public void run() {
                    try {
                        activated = Omid.activateWithOmidApiVersion(version, ctx);
                    }
                    catch (Exception e) {}
                }
            });
        }

        NativeOnSDKActivated(activated);

        if (activated) {
            Utils.RunOnMainThread(new Runnable() {
                public void run() {
                    try {
                        partner = Partner.createPartner("Solsatra", NativeGetPartnerVersion());
                    }
                    catch (Exception e) {}
                }
            });
        }
    }

    public void Init(boolean isVideo) {
        this.isVideo = isVideo;
    }

    /**
     * Reads isVideo, so Init must come first, and uses the shared partner, so StartAnalytics must
     * have succeeded. For video, page script owns both impression and media events; otherwise
     * native code owns impressions and there are no media events.
     */
    public void OnCreateWebView(final Object androidWebView) {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                WebView webView = ((AndroidWebView)androidWebView).GetWebView();

                try {
                    sessionContext = AdSessionContext.createHtmlAdSessionContext(partner, webView, "");
                    sessionConfig = isVideo ? AdSessionConfiguration.createAdSessionConfiguration(Owner.JAVASCRIPT, Owner.JAVASCRIPT, false) :
                                              AdSessionConfiguration.createAdSessionConfiguration(Owner.NATIVE, null, false);
                }
                catch (Exception e) {}
            }
        });
    }

    /**
     * Finishes any earlier session first, so a repeated call restarts tracking. For non-video ads
     * the impression is signalled right after start; for video it is left to page script.
     */
    public void OnStartTracking(final Object androidWebView) {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                HandleStopTracking();

                try {
                    WebView webView = ((AndroidWebView)androidWebView).GetWebView();

                    adSession = AdSession.createAdSession(sessionConfig, sessionContext);
                    adSession.registerAdView(webView);
                    adSession.start();

                    if (!isVideo) {
                        AdEvents adEvents = AdEvents.createAdEvents(adSession);
                        adEvents.impressionOccurred();
                    }
                }
                catch (Exception e) {}
            }
        });
    }

    public void StopTracking() {
        Utils.RunOnMainThread(new Runnable() {
            public void run() {
                HandleStopTracking();
            }
        });
    }
}
