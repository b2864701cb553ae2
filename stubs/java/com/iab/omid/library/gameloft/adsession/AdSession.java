/* Stand-in for the ad measurement SDK: only what the ad web view calls. */
package com.iab.omid.library.gameloft.adsession;

import android.view.View;

/**
 * Stand-in for the ad measurement SDK: one measured ad, kept in memory. It is started once over a
 * registered view, counts one impression at most, and does nothing more once finished.
 */
public final class AdSession {
    final AdSessionConfiguration configuration;
    final AdSessionContext context;
    View adView;
    boolean started;
    boolean finished;
    boolean impressed;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (configuration == null || context == null)
            throw new IllegalArgumentException("a configuration and a context are required");
        return new AdSession(configuration, context);
    }

    public void registerAdView(View view) {
        if (finished)
            return;
        if (view == null)
            throw new IllegalArgumentException("no ad view");
        adView = view;
    }

    public void start() {
        if (finished || started)
            return;
        if (adView == null)
            throw new IllegalStateException("no ad view registered");
        started = true;
    }

    public void finish() {
        finished = true;
        adView = null;
    }

    void recordImpression() {
        if (configuration.impressionOwner != Owner.NATIVE)
            throw new IllegalStateException("the impression belongs to the ad's script");
        if (!started || finished)
            throw new IllegalStateException("session not running");
        if (impressed)
            throw new IllegalStateException("impression already recorded");
        impressed = true;
    }
}
