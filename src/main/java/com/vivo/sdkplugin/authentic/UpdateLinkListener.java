/*
 * Handles the update dialog's confirm button by reporting event 289 with result 0 and opening the
 * update page from the host Activity.
 */
package com.vivo.sdkplugin.authentic;

import android.app.Activity;
import android.view.View;

import com.vivo.unionsdk.utils.WebUtils;

class UpdateLinkListener implements View.OnClickListener {
    final AuthenticDialogActivity.UpdateVersionDialog dialog;

    UpdateLinkListener(AuthenticDialogActivity.UpdateVersionDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        // 防止重复点击，页面重新显示时复位
        if (dialog.clicked){
            return;
        }
        // Set before the report and the open, so a fast double tap sends one event and opens one
        // page.
        dialog.clicked = true;
        AuthenticDialogActivity.reportEvent(dialog.getContext(),"289","0");
        WebUtils.openUrl((Activity) dialog.getHostContext(), "https://topic.portal.example/joint/TP32em3gbsibi0/index.html");
    }
}
