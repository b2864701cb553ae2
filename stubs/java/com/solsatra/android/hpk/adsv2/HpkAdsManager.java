/* Stand-in for the ad manager that fronts the ad networks. */
package com.solsatra.android.hpk.adsv2;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Stand-in for the store build's ad manager that fronts the ad networks (an ad service, not
 * rebuilt here): it only holds what AdsUtils reads, the activity ads show over and the layout they
 * go in. Whoever starts the ads sets both.
 */
public class HpkAdsManager {
    public static Activity activity;
    public static RelativeLayout parentLayout;
}
