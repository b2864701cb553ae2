/* Stand-in for the ad manager that fronts the ad networks. */
package com.solsatra.adsmanager;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad manager that fronts the ad networks (an ad service, not rebuilt here): it
 * only holds what JavaUtils reads, the activity ads show over (b) and the layout they go in (a).
 * Whoever starts the ads sets both.
 */
public class AdsManager {
    public static Activity b;
    public static RelativeLayout a;
}
