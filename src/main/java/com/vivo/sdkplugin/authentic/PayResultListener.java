/*
 * Ends the purchase flow when the cashier returns. Code 0 reports success, and any other code is
 * passed on unchanged as the failure code. In both cases the purchase dialog is cancelled, which
 * finishes the host page.
 */
package com.vivo.sdkplugin.authentic;

import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.PayResultCallback;

class PayResultListener implements PayResultCallback {
    final PayQueryCallback queryCallback;

    PayResultListener(PayQueryCallback queryCallback) {
        this.queryCallback = queryCallback;
    }

    @Override public void onPayResult(int resultCode, OrderResultInfo orderInfo) {
        if (resultCode == 0){
            AuthenticManager.getInstance().onAuthenticSuccess();
        }else {
            AuthenticManager.getInstance().onAuthenticFailed(resultCode);
        }
        queryCallback.listener.dialog.cancel();
    }
}
