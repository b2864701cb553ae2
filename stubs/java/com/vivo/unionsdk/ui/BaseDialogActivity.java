/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls. */
package com.vivo.unionsdk.ui;

import android.app.Activity;

import java.util.Map;

/**
 * A page of the SDK shown inside its host activity (UnionActivity), which hands it the params it
 * was started with and its lifecycle.
 */
public abstract class BaseDialogActivity {
    protected final Activity activity;
    protected final Map params;

    public BaseDialogActivity(Activity activity, Map map) {
        this.activity = activity;
        this.params = map;
    }

    protected abstract int getPageType();

    protected void onCreate() {
    }

    protected void onRestart() {
    }

    /** True when the page took the back key; otherwise the host closes. */
    public boolean onBackPressed() {
        return false;
    }

    public void finish() {
        activity.finish();
    }
}
