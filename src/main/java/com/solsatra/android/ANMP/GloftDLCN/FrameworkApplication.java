/*
 * Application subclass that installs MultiDex on devices below API level 21 once the base context
 * is attached, and otherwise defers to HpkApplication.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.solsatra.android.hpk.app.HpkApplication;

public class FrameworkApplication extends HpkApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if(Build.VERSION.SDK_INT < 21) {
            MultiDex.install(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
