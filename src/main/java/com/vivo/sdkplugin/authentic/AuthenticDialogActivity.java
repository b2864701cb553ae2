/*
 * Hosts an authentication prompt chosen by the "type" entry of the params map. "1" shows an update
 * dialog and "2" a purchase dialog. Any other value, including a missing one, finishes the page
 * and reports failure 107. Each dialog that is shown gets an AuthenticCancelListener, so
 * cancelling it finishes this page. Buttons and back presses report events and pass a success or
 * failure code to AuthenticManager.
 */
package com.vivo.sdkplugin.authentic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.report.DataReporter;
import com.vivo.unionsdk.ui.BaseDialogActivity;
import com.vivo.unionsdk.utils.LogUtils;

import java.util.Map;

public class AuthenticDialogActivity extends BaseDialogActivity {
    private AuthenticDialog dialog;

    public AuthenticDialogActivity(Activity activity, Map map) {
        super(activity, map);
    }

    @Override
    protected int getPageType() {
        return 1;
    }

    /**
     * Static so the top-level listener classes can report without an activity instance.
     */
    public static void reportEvent(Context context, String event, String result) {
        DataReporter.report(context, event, result);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        String typeStr = (String) params.get("type");
        LogUtils.d("Authentic.AuthenticDialogActivity","onCreate type = " + typeStr);
        // String.valueOf turns a null type into "null", so a missing entry falls to default
        // instead of throwing in the switch.
        switch (String.valueOf(typeStr)){
            case "1":
                DataReporter.report(this.activity,"288");
                dialog = new UpdateVersionDialog(activity);
                break;
            case "2":
                DataReporter.report(this.activity,"290");
                dialog = new PurchaseGameDialog(activity);
                break;
            default:
                // dialog stays null on this path, so nothing below is shown or bound.
                finish();
                AuthenticManager.getInstance().onAuthenticFailed(107);
        }
        if (dialog != null){
            dialog.setOnCancelListener(new AuthenticCancelListener(this));
            dialog.show();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d("Authentic.AuthenticDialogActivity","onRestart");
        // Clears the repeat-tap guard so the update button works again.
        if (dialog != null){
            dialog.resetClicked();
        }
        String type = (String) params.get("type");
        // Returning to the update prompt after the page was stopped ends it with failure 102. The
        // purchase prompt stays open.
        if (TextUtils.equals(type,"1")){
            finish();
            AuthenticManager.getInstance().onAuthenticFailed(102);
        }
    }

    @Override
    public boolean onBackPressed() {
        LogUtils.d("Authentic.AuthenticDialogActivity","onBackPressed");
        return super.onBackPressed();
    }

    public static class UpdateVersionDialog extends AuthenticDialog {
        public UpdateVersionDialog(Context context) {
            super(context);
            initLayout();
        }

        /**
         * Texts are fixed here. Confirm runs UpdateLinkListener and cancel runs
         * UpdateCancelListener.
         */
        public void initLayout() {
            setHeading("发现新版本");
            setBody("优化游戏付费功能，提升用户体验");
            setConfirmButtonText("更新")
                    .setOnClickListener(new UpdateLinkListener(this));
            setCancelButtonText("取消")
                    .setOnClickListener(new UpdateCancelListener(this));
            LogUtils.d("Authentic.AuthenticDialogActivity","UpdateVersionDialog show ");
        }

        /**
         * Dialog's own back handling cancels it, which finishes the page through
         * AuthenticCancelListener. After that the event is reported and failure 101 is sent.
         */
        @Override public void onBackPressed() {
            super.onBackPressed();
            reportEvent(getContext(),"291","2");
            AuthenticManager.getInstance().onAuthenticFailed(101);
        }
    }

    public static class PurchaseGameDialog extends AuthenticDialog {
        public PurchaseGameDialog(Context context) {
            super(context);
            initLayout();
        }

        public void initLayout() {
            setHeading("购买此付费游戏");
            setBody("此游戏为付费游戏，需要购买后才能打开");
            setConfirmButtonText("立即购买").setOnClickListener(new PurchaseClickListener(this));
            setCancelButtonText("取消").setOnClickListener(new CancelPurchaseListener(this));
            LogUtils.d("Authentic.AuthenticDialogActivity","GameBuyDialog show ");
        }

        /**
         * Same as the update dialog's back handling, but it sends failure 106, the same code as
         * the purchase cancel button.
         */
        @Override public void onBackPressed() {
            super.onBackPressed();
            reportEvent(getContext(),"291","2");
            AuthenticManager.getInstance().onAuthenticFailed(106);
        }
    }
}
