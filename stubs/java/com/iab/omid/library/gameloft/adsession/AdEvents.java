/* Stand-in for the ad measurement SDK: only what the ad web view calls. */
package com.iab.omid.library.gameloft.adsession;

/** Stand-in for the ad measurement SDK: the app's events for a session (the impression). */
public final class AdEvents {
    private final AdSession session;

    private AdEvents(AdSession session) {
        this.session = session;
    }

    public static AdEvents createAdEvents(AdSession session) {
        if (session == null)
            throw new IllegalArgumentException("no ad session");
        return new AdEvents(session);
    }

    public void impressionOccurred() {
        session.recordImpression();
    }
}
