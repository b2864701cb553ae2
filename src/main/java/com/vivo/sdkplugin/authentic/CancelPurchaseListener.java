/*
 * Handles the purchase dialog's cancel button. It reports event 291 with result 1, cancels the
 * dialog, which finishes the host page, and then sends failure 106.
 */
package com.vivo.sdkplugin.authentic;

import android.view.View;

import com.vivo.unionsdk.manager.AuthenticManager;

class CancelPurchaseListener implements View.OnClickListener {
    final AuthenticDialogActivity.PurchaseGameDialog dialog;

    CancelPurchaseListener(AuthenticDialogActivity.PurchaseGameDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        AuthenticDialogActivity.reportEvent(dialog.getContext(),"291","1");
        dialog.cancel();
        AuthenticManager.getInstance().onAuthenticFailed(106);
    }
}
