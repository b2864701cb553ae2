/*
 * Finishes the host AuthenticDialogActivity when the dialog it is registered on is cancelled, so
 * every cancel() of that dialog also ends the page.
 */
package com.vivo.sdkplugin.authentic;

import android.content.DialogInterface;

class AuthenticCancelListener implements DialogInterface.OnCancelListener  {
    final AuthenticDialogActivity dialog;

    AuthenticCancelListener(AuthenticDialogActivity dialog) {
        this.dialog = dialog;
    }

    @Override public void onCancel(DialogInterface dialog) {
        this.dialog.finish();
    }
}
