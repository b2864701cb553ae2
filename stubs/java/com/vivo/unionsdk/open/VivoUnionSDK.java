/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls, with the obfuscated names it uses. */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's entry. Sign-in signs in a local guest account (kept in the app's preferences,
 * real-named, adult); payments answer unpaid unless a test set StandIn.paid; paid orders stay
 * "missed" until the game reports them complete; the exit dialog asks the player. Answers come
 * on the main thread, as the store's do.
 */
public class VivoUnionSDK {
    static final int CANCELLED = -1;
    static final int INVALID_ORDER = -2;
    static final int GUEST_AGE = 18;

    private static String appId;
    private static i accountCallback;
    private static d missOrderHandler;
    private static String signedIn;
    private static final Map<String, List<OrderResultInfo>> unfinished = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void initSdk(Context context, String id, boolean debug) {
        appId = id;
        StandIn.record("VivoUnionSDK.initSdk " + id + " " + debug);
    }

    public static void registerMissOrderEventHandler(Context context, d handler) {
        missOrderHandler = handler;
        StandIn.record("VivoUnionSDK.registerMissOrderEventHandler");
    }

    public static void registerAccountCallback(Activity activity, i callback) {
        accountCallback = callback;
    }

    /**
     * In this stub, sign-in shows no screen. It reuses or creates a local guest id kept in the
     * app's preferences and answers on the main thread. The store's SDK instead signs in the
     * phone's store account through its own screens.
     */
    public static void login(Activity activity) {
        SharedPreferences account = activity.getSharedPreferences("unionsdk_guest", Context.MODE_PRIVATE);
        String openId = account.getString("openId", null);
        if (openId == null) {
            openId = newNumber("G");
            account.edit().putString("openId", openId).putString("name", "Guest " + openId.substring(1, 7)).apply();
        }
        final String id = openId;
        final String name = account.getString("name", "");
        final String token = newNumber("K");
        final i callback = accountCallback;
        StandIn.record("VivoUnionSDK.login " + (appId != null));
        main.post(() -> {
            if (appId == null) {
                callback.a();
                return;
            }
            signedIn = id;
            callback.a(id, name, token);
        });
    }

    public static void fillRealNameInfo(Activity activity, c callback) {
        main.post(() -> callback.a(signedIn != null ? 0 : 3));
    }

    public static void getRealNameInfo(Activity activity, q callback) {
        main.post(() -> {
            if (signedIn == null) {
                callback.a();
            } else {
                // This stub gives every signed-in account the fixed age 18, where the store's SDK
                // reports the account's own real-name status and age.
                callback.a(true, GUEST_AGE);
            }
        });
    }

    public static void reportRoleInfo(VivoRoleInfo role) {
        StandIn.record("VivoUnionSDK.reportRoleInfo " + role.roleId + " " + role.roleLevel + " " + role.roleName + " " + role.serverId + " " + role.serverName);
    }

    public static void payV2(Activity activity, o info, n callback) {
        boolean valid = appId != null && appId.equals(info.appId) && signedIn != null && signedIn.equals(info.openId)
                && !TextUtils.isEmpty(info.cpOrderNumber) && !TextUtils.isEmpty(info.sign)
                && !TextUtils.isEmpty(info.orderAmount) && TextUtils.isDigitsOnly(info.orderAmount) && Long.parseLong(info.orderAmount) > 0;
        // This stub opens no cashier. A valid order gets -1 unless a test set StandIn.paid, where
        // the store's SDK shows its payment screen and answers with what the player did.
        int code = !valid ? INVALID_ORDER : StandIn.paid ? 0 : CANCELLED;
        OrderResultInfo result = new OrderResultInfo(info.cpOrderNumber, code == 0 ? newNumber("T") : "", code == 0 ? newNumber("K") : "");
        if (code == 0) {
            keepUnfinished(info.openId, result);
        }
        StandIn.record("VivoUnionSDK.payV2 cpOrderNumber=" + info.cpOrderNumber + " orderAmount=" + info.orderAmount
                + " productName=" + info.productName + " roleId=" + info.roleId + " sign=" + info.sign + " -> " + code);
        main.post(() -> callback.a(code, result));
    }

    public static void queryMissOrderResult(String openId) {
        List<OrderResultInfo> orders;
        synchronized (unfinished) {
            List<OrderResultInfo> kept = unfinished.get(openId);
            orders = kept == null ? new ArrayList<>() : new ArrayList<>(kept);
        }
        StandIn.record("VivoUnionSDK.queryMissOrderResult " + openId + " " + StandIn.numbers(orders));
        final d handler = missOrderHandler;
        if (handler != null && !orders.isEmpty()) {
            main.post(() -> handler.a(orders));
        }
    }

    public static void reportOrderComplete(List<String> transNos, boolean missed) {
        synchronized (unfinished) {
            for (List<OrderResultInfo> orders : unfinished.values()) {
                for (Iterator<OrderResultInfo> it = orders.iterator(); it.hasNext(); ) {
                    if (transNos.contains(it.next().b())) {
                        it.remove();
                    }
                }
            }
        }
        StandIn.record("VivoUnionSDK.reportOrderComplete " + transNos + " " + missed);
    }

    public static void exit(Activity activity, m callback) {
        StandIn.record("VivoUnionSDK.exit");
        new AlertDialog.Builder(activity)
                .setMessage("Leave the game?")
                .setPositiveButton("Leave", (dialog, which) -> callback.b())
                .setNegativeButton("Keep playing", (dialog, which) -> callback.a())
                .show();
    }

    static void keepUnfinished(String openId, OrderResultInfo order) {
        synchronized (unfinished) {
            List<OrderResultInfo> orders = unfinished.get(openId);
            if (orders == null) {
                orders = new ArrayList<>();
                unfinished.put(openId, orders);
            }
            orders.add(order);
        }
    }

    static String newNumber(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
