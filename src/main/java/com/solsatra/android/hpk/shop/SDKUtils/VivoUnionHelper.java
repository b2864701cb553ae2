package com.solsatra.android.hpk.shop.SDKUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.solsatra.android.hpk.shop.R;
import com.solsatra.android.hpk.utilities.Utils;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.vivo.unionsdk.open.d;
import com.vivo.unionsdk.open.n;
import com.vivo.unionsdk.open.o;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's calls into the store's union SDK, with the app id from the resources.
 */
public class VivoUnionHelper {
    public static void initSdk(Application application, boolean debug) {
        VivoUnionSDK.initSdk(application, Utils.getString(application, R.ResourceIds.firstResId), debug);
    }

    public static void registerMissOrderEventHandler(Context context, d handler) {
        VivoUnionSDK.registerMissOrderEventHandler(context, handler);
    }

    public static void login(Activity activity) {
        VivoUnionSDK.login(activity);
    }

    public static void payV2(Activity activity, o payInfo, n callback) {
        VivoUnionSDK.payV2(activity, payInfo, callback);
    }

    /** The store answers through the handler registered with registerMissOrderEventHandler. */
    public static void queryMissOrderResult(String openId) {
        VivoUnionSDK.queryMissOrderResult(openId);
    }

    /** Tells the store the orders were delivered; missed is true for orders the query found. */
    public static void reportOrderComplete(List<String> orderNumbers, boolean missed) {
        VivoUnionSDK.reportOrderComplete(orderNumbers, missed);
    }

    public static void reportOrderComplete(List<String> missedOrderNumbers) {
        reportOrderComplete(missedOrderNumbers, true);
    }

    public static void reportOrderComplete(String orderNumber, boolean missed) {
        List<String> list = new ArrayList<>();
        list.add(orderNumber);
        reportOrderComplete(list, missed);
    }
}
