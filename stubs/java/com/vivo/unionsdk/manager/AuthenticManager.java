/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls. */
package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.content.Intent;

import com.vivo.unionsdk.open.StandIn;
import com.vivo.unionsdk.ui.UnionActivity;

import java.util.UUID;

/**
 * The store's check that this copy of the game may run: it opens the authentic dialog (type 1 the
 * game must be updated, type 2 the paid game must be bought) and hears its outcome, which the
 * stand-in records.
 */
public class AuthenticManager {
    private static final AuthenticManager instance = new AuthenticManager();
    private String authenticInfo;

    public static AuthenticManager getInstance() {
        return instance;
    }

    public void startAuthentic(Activity activity, String type) {
        authenticInfo = activity.getPackageName() + ":" + UUID.randomUUID();
        StandIn.record("AuthenticManager.startAuthentic " + type);
        activity.startActivity(new Intent(activity, UnionActivity.class)
                .putExtra("page", "com.vivo.sdkplugin.authentic.AuthenticDialogActivity")
                .putExtra("type", type));
    }

    public String getAuthenticInfo() {
        return authenticInfo;
    }

    public void onAuthenticSuccess() {
        authenticInfo = null;
        StandIn.record("AuthenticManager.onAuthenticSuccess");
    }

    public void onAuthenticFailed(int code) {
        StandIn.record("AuthenticManager.onAuthenticFailed " + code);
    }
}
