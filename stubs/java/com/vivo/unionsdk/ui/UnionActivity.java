/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls. */
package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's host activity: shows the page named by the "page" extra (a BaseDialogActivity) with
 * the intent's extras as its params.
 */
public class UnionActivity extends Activity {
    private BaseDialogActivity page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, Object> params = new HashMap<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                params.put(key, extras.get(key));
            }
        }
        try {
            page = (BaseDialogActivity) Class.forName(getIntent().getStringExtra("page"))
                    .getConstructor(Activity.class, Map.class).newInstance(this, params);
        } catch (Exception e) {
            finish();
            return;
        }
        page.onCreate();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (page != null) {
            page.onRestart();
        }
    }

    @Override
    public void onBackPressed() {
        if (page == null || !page.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
