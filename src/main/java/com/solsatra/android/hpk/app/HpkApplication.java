package com.solsatra.android.hpk.app;

import android.app.Application;
import android.content.Context;

import com.solsatra.android.hpk.dispatcher.HpkDispatcher;

/**
 * Base application of the game. It keeps the application context for the static helpers that
 * have no activity at hand, and hands its start to HpkDispatcher (config, store SDK).
 */
public class HpkApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * Returns the application context, taking it from the given one when the application has not
     * set it yet.
     */
    public static Context getContext(Context base) {
        if (context == null && base != null) {
            context = base.getApplicationContext();
        }
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        HpkDispatcher.getInstance().attachContext(this);
        HpkDispatcher.getInstance().attachApplication(this);
        HpkDispatcher.getInstance().initApplication(this);
    }
}
