/*
 * A singleton facade that the game calls for login, payment, configuration and activity callbacks;
 * most methods only forward to ShopLogin, ShopPay, ShopApi or ShopConfigs. It keeps one piece of
 * state of its own, the activity last passed to showPrivacyPolicy. The privacy flow spans two
 * calls: showPrivacyPolicy starts PrivacyActivity with request code 1114, and onActivityResult
 * must later receive that result to either end the process or mark the user authorized through
 * ShopApi.
 */
package com.solsatra.android.hpk.shop;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.solsatra.android.hpk.config.GameInfo;
import com.solsatra.android.hpk.config.ShopInfo;
import com.solsatra.android.hpk.app.ActivityCallback;
import com.solsatra.android.hpk.app.ExitListener;
import com.solsatra.android.hpk.billing.PaymentCallback;
import com.solsatra.android.hpk.billing.PaymentListener;
import com.solsatra.android.hpk.login.LoginInfo;
import com.solsatra.android.hpk.login.RoleInfo;
import com.solsatra.android.hpk.login.RoleListener;
import com.solsatra.android.hpk.china.policy.PrivacyActivity;

public class ShopManager {


    /**
     * Set only by showPrivacyPolicy, so getActivity returns null until that method has run.
     * ShopPay.submitOrder reads it through getActivity when it starts a payment.
     */
    private Activity activity;

    private ShopManager() {
    }

    private static ShopManager instance = null;

    public static ShopManager getInstance() {
        if (instance == null) {
            instance = new ShopManager();
        }
        return instance;
    }


    /**
     * Request code 1114 must match the check in onActivityResult, or the user's choice is never
     * acted on.
     */
    public void showPrivacyPolicy(Activity activity) {
        this.activity = activity;
        Intent intent = new Intent(this.activity, PrivacyActivity.class);
        this.activity.startActivityForResult(intent, 1114);
    }

    public void login(Activity activity) {
        ShopLogin.getInstance().login(activity);
    }

    public GameInfo getGameInfo() {
        return ShopConfigs.getGameInfo();
    }

    public ShopInfo getShopInfo() {
        return ShopConfigs.getShopInfo();
    }

    public LoginInfo getLoginSession() {
        return ShopLogin.getInstance().getLoginInfo();
    }

    public void onAppCreate(Application application) {

    }

    public void onAppTerminate(Application application) {

    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onWindowFocus(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onResume(Activity activity) {
    }

    public void onSaveState(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Privacy policy result: quit the app unless the user agreed
        if (requestCode == 1114) {
            // Any result other than RESULT_OK, such as the user backing out, leaves the app
            // running and unauthorized, with no further action.
            if (resultCode == Activity.RESULT_OK) {
                // A missing "result" extra counts as refusal, because the default is false.
                boolean agreed = data.getBooleanExtra("result", false);
                if (!agreed) {
                    activity.finish();
                    // Finishing the activity alone could leave the process alive, so the process
                    // is also killed.
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    // Only an explicit true in the extra reaches this branch.
                    ShopApi.getInstance().markAuthorized(activity);
                }
            }
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, Intent data) {
        ShopApi.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults, data);
    }

    public void onPayResult(Activity activity, ActivityCallback callback, int requestCode, Intent data) {
        ShopPay.getInstance().onPayResult(activity, callback, requestCode, data);
    }

    public void initApplication(Application application) {
        ShopApi.getInstance().initSdk(application);
    }

    public void initConfigs(Context context) {
        ShopConfigs.Init(context);
    }

    public void setPayOrder(PaymentListener callback) {
        ShopPay.getInstance().setPayOrder(callback);
    }

    public void setPaymentCallback(PaymentCallback callback) {
        ShopPay.getInstance().setPayProduct(callback);
    }

    public void pay(PaymentCallback paymentCallback, PaymentListener paymentListener) {
        ShopPay.getInstance().pay(paymentCallback, paymentListener);
    }

    public void setLoginCallback(RoleListener callback) {
        ShopLogin.getInstance().setLoginCallback(callback);
    }

    public boolean completeOrder(String orderId) {
        return ShopPay.getInstance().completeOrder(orderId);
    }

    public void logout(Activity activity) {
        ShopLogin.getInstance().logout(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * ShopPay.handleActivityResult always returns false, so callers never see a result as consumed
     * here.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        return ShopPay.getInstance().handleActivityResult(requestCode, resultCode, intent);
    }

    public void submitGameData(Activity activity, RoleInfo data) {
        ShopLogin.getInstance().submitGameData(activity, data);
    }

    public boolean isPayAvailable() {
        return ShopPay.getInstance().isPayAvailable();
    }

    /**
     * Delegates to isPayReady, which returns false in ShopPay.
     */
    public boolean isPaymentRunning() {
        return ShopPay.getInstance().isPayReady();
    }

    /**
     * Despite its name, this method only forwards the activity and listener to ShopApi.exitGame.
     */
    public void initSdk(Activity activity, ExitListener callback) {
        ShopApi.getInstance().exitGame(activity, callback);
    }

    public String getOrderId() {
        return ShopPay.getInstance().getOrderId();
    }
}
