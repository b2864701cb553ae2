/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls. */
package com.vivo.unionsdk.manager;

import android.os.Handler;
import android.os.Looper;

import com.vivo.sdkplugin.callback.PayGameOrderCallback;
import com.vivo.sdkplugin.request.PayGameOrderRequest;
import com.vivo.unionsdk.open.PayGameOrderInfo;
import com.vivo.unionsdk.open.StandIn;

import java.util.UUID;

/** Finds the order that buys the paid game: one per authentic session, none without a session. */
public class PayGameManager {
    private static final PayGameManager instance = new PayGameManager();

    public static PayGameManager getInstance() {
        return instance;
    }

    public void queryPayGameOrderInfo(PayGameOrderRequest request, PayGameOrderCallback callback, String packageName) {
        String session = request.getAuthenticInfo();
        PayGameOrderInfo order = session != null && session.startsWith(packageName + ":")
                ? new PayGameOrderInfo("P" + UUID.randomUUID().toString().replace("-", "").substring(0, 16), packageName) : null;
        StandIn.record("PayGameManager.queryPayGameOrderInfo " + (order != null ? order.orderNumber : "none"));
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(order));
    }
}
