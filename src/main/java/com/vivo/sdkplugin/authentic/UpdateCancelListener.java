/*
 * Handles the update dialog's cancel button. It reports event 289 with result 1, sends failure
 * 101, and then cancels the dialog so the host page finishes.
 */
package com.vivo.sdkplugin.authentic;

import android.view.View;

import com.vivo.unionsdk.manager.AuthenticManager;

class UpdateCancelListener implements View.OnClickListener {
    final AuthenticDialogActivity.UpdateVersionDialog dialog;

    UpdateCancelListener(AuthenticDialogActivity.UpdateVersionDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        AuthenticDialogActivity.reportEvent(dialog.getContext(),"289","1");
        AuthenticManager.getInstance().onAuthenticFailed(101);
        dialog.cancel();
    }
}
