/* Stand-in for the ad measurement SDK: only what the ad web view calls. */
package com.iab.omid.library.gameloft.adsession;

/** Stand-in for the ad measurement SDK: which side owns a session's impression and media events. */
public final class AdSessionConfiguration {
    final Owner impressionOwner;
    final Owner mediaEventsOwner;
    final boolean isolateVerificationScripts;

    private AdSessionConfiguration(Owner impressionOwner, Owner mediaEventsOwner, boolean isolate) {
        this.impressionOwner = impressionOwner;
        this.mediaEventsOwner = mediaEventsOwner;
        this.isolateVerificationScripts = isolate;
    }

    public static AdSessionConfiguration createAdSessionConfiguration(Owner impressionOwner, Owner mediaEventsOwner, boolean isolateVerificationScripts) {
        if (impressionOwner == null)
            throw new IllegalArgumentException("an impression owner is required");
        return new AdSessionConfiguration(impressionOwner, mediaEventsOwner, isolateVerificationScripts);
    }
}
