package com.solsatra.android.hpk.utilities;

import android.content.Context;

import com.solsatra.android.hpk.app.HpkApplication;

/**
 * Reads the shop's config values from the resources, through the given context or the
 * application's.
 */
public class Utils {
    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getString(int resId) {
        return getString(HpkApplication.getContext(), resId);
    }

    public static String[] getStringArray(int resId) {
        return HpkApplication.getContext().getResources().getStringArray(resId);
    }
}
