/*
 * Receives the result of the order query started by PurchaseClickListener. A null result sends
 * failure 105 and cancels the dialog, which closes the host page. Otherwise the host context is
 * cast to Activity and the cashier opens with a PayResultListener that finishes the flow.
 */
package com.vivo.sdkplugin.authentic;

import android.app.Activity;

import com.vivo.sdkplugin.callback.PayGameOrderCallback;
import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.manager.UnionSdkManager;
import com.vivo.unionsdk.open.PayGameOrderInfo;
import com.vivo.unionsdk.utils.LogUtils;

class PayQueryCallback implements PayGameOrderCallback {
    final PurchaseClickListener listener;

    PayQueryCallback(PurchaseClickListener listener) {
        this.listener = listener;
    }

    @Override public void onResult(PayGameOrderInfo orderResultInfo) {
        if (orderResultInfo == null){
            AuthenticManager.getInstance().onAuthenticFailed(105);
            listener.dialog.cancel();
        }else {
            Activity activity = (Activity) listener.dialog.getHostContext();
            LogUtils.d("Authentic.AuthenticDialogActivity"," queryPayGameOrderInfo success and go cashier tab !");
            UnionSdkManager.getInstance().getPayManager().startCashier(activity,orderResultInfo,new PayResultListener(this));
        }
    }
}
