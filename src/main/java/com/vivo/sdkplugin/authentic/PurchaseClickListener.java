/*
 * Handles the purchase dialog's buy button. It reports event 291 with result 0 and queries the
 * game's order using the current authentic info and package name, and PayQueryCallback takes over
 * from there.
 */
package com.vivo.sdkplugin.authentic;

import android.view.View;

import com.vivo.sdkplugin.request.PayGameOrderRequest;
import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.manager.PayGameManager;

class PurchaseClickListener implements View.OnClickListener {
    final AuthenticDialogActivity.PurchaseGameDialog dialog;

    PurchaseClickListener(AuthenticDialogActivity.PurchaseGameDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        AuthenticDialogActivity.reportEvent(dialog.getContext(),"291","0");
        // dismiss does not fire the cancel listener, so the host page stays alive through the
        // query and cashier steps.
        dialog.dismiss();
        PayGameOrderRequest payOrderInfo = new PayGameOrderRequest();
        payOrderInfo.setAuthenticInfo(AuthenticManager.getInstance().getAuthenticInfo());
        PayGameManager.getInstance().queryPayGameOrderInfo(payOrderInfo,new PayQueryCallback(this),dialog.getContext().getPackageName());
    }
}
