/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls. */
package com.vivo.unionsdk.report;

import android.content.Context;

import com.vivo.unionsdk.open.StandIn;

/** The SDK's event reports; the stand-in records them (StandIn.drain). */
public class DataReporter {
    public static void report(Context context, String event) {
        StandIn.record("DataReporter.report " + event);
    }

    public static void report(Context context, String event, String result) {
        StandIn.record("DataReporter.report " + event + " " + result);
    }
}
