/*
 * Holds one lazily created PushNotificationManager reached through getInstance; as written,
 * register and onMessageReceived do not act on their arguments, and getRegistrationId returns a
 * constant.
 */
package com.solsatra.android.hpk.pn;

import android.content.Context;
import android.os.Bundle;

public class PushNotificationManager {
    private static PushNotificationManager instance;
    private PushConfig config = null;

    private PushNotificationManager() {
    }

    public static PushNotificationManager getInstance() {
        if (instance == null) {
            instance = new PushNotificationManager();
        }
        return instance;
    }

    public void register(Context context) {
    }

    public String getRegistrationId() {
        return "";
    }

    public void onMessageReceived(Bundle data, int mode) {
    }
}
