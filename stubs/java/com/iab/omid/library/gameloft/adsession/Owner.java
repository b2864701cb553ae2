/* Stand-in for the ad measurement SDK: only what the ad web view calls. */
package com.iab.omid.library.gameloft.adsession;

/** Stand-in for the ad measurement SDK: who sends a session's events, the app or the ad's script. */
public enum Owner {
    NATIVE,
    JAVASCRIPT
}
