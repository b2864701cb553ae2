/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls. */
package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.PayGameOrderInfo;
import com.vivo.unionsdk.open.PayResultCallback;
import com.vivo.unionsdk.open.StandIn;

/** The store's cashier: answers unpaid (-1) unless a test set StandIn.paid. */
public class PayManager {
    public void startCashier(Activity activity, PayGameOrderInfo order, PayResultCallback callback) {
        int code = StandIn.paid ? 0 : -1;
        StandIn.record("PayManager.startCashier " + order.orderNumber + " -> " + code);
        new Handler(Looper.getMainLooper()).post(() -> callback.onPayResult(code, new OrderResultInfo(order.orderNumber, "", "")));
    }
}
