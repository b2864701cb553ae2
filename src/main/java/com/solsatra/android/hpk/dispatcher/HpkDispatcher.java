/*
 * Forwards a host game's lifecycle, login, payment and query calls to the ShopManager singleton,
 * and keeps no state of its own beyond its lazily created instance. The main path is
 * dispatchActivityEvent, which turns an integer event code and an optional Intent into the
 * matching ShopManager call. For some codes it first unpacks request codes, permission results or
 * role data from the Intent's extras. Role events pass through parseRoleInfo, and any code without
 * its own case falls through to ShopManager.onPayResult. The other methods are one-line
 * delegations whose names do not always match the ShopManager method they call, so read the call
 * target rather than the method name.
 */
package com.solsatra.android.hpk.dispatcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solsatra.android.hpk.app.ActivityCallback;
import com.solsatra.android.hpk.app.ExitListener;
import com.solsatra.android.hpk.billing.PaymentCallback;
import com.solsatra.android.hpk.billing.PaymentListener;
import com.solsatra.android.hpk.config.GameInfo;
import com.solsatra.android.hpk.config.ShopInfo;
import com.solsatra.android.hpk.login.LoginInfo;
import com.solsatra.android.hpk.login.RoleInfo;
import com.solsatra.android.hpk.login.RoleListener;
import com.solsatra.android.hpk.shop.ShopManager;

public class HpkDispatcher {
    private static HpkDispatcher instance;

    private HpkDispatcher() {
    }

    /**
     * Lazily creates the single instance on first use, and later calls return that same object.
     */
    public static HpkDispatcher getInstance() {
        if (instance == null) {
            instance = new HpkDispatcher();
        }
        return instance;
    }

    public GameInfo getGameInfo() {
        return ShopManager.getInstance().getGameInfo();
    }

    /**
     * Static shortcut that reads the age from the LoginInfo returned by getUserInfo and renders it
     * as text, so an age of 18 becomes "18". It relies on that session being non-null.
     */
    public static String getUserAge() {
        return String.valueOf(getInstance().getUserInfo().getAge());
    }

    public static boolean getUserRealNameStatus() {
        return getInstance().getUserInfo().isRealName();
    }

    /**
     * Returns null when the Intent or its extras bundle is absent. A missing integer key (level,
     * balance, VIP level, server id) reads as 0 and is stored as "0", a missing string key stays
     * null, and a missing long key becomes 0.
     */
    public RoleInfo parseRoleInfo(Intent intent) {
        if (intent == null) {
            return null;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }

        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(extras.getString("roleId"));
        roleInfo.setRoleName(extras.getString("roleName"));
        roleInfo.setRoleLevel("" + extras.getInt("roleLevel"));
        roleInfo.setRoleCreateTime(extras.getLong("roleCreateTime"));
        roleInfo.setRoleLevelUpTime(extras.getLong("roleLevelUpTime"));
        roleInfo.setBalance("" + extras.getInt("balance"));
        roleInfo.setVipLevel("" + extras.getInt("vipLevel"));
        roleInfo.setServerId("" + extras.getInt("serverId"));
        roleInfo.setServerName(extras.getString("serverName"));
        roleInfo.setPartyName(extras.getString("partyName"));
        roleInfo.setFriendCode(extras.getString("friendCode"));
        roleInfo.setCurrentTime(extras.getString("currentTime"));
        roleInfo.setDataType(extras.getString("dataType"));

        return roleInfo;
    }

    public void onUserInfoEvent(LoginInfo userInfo) {
    }

    /**
     * Codes 0–3 and 11–18 map straight to lifecycle or application calls, and 10 opens the privacy
     * policy. Codes 14 and 19 first unpack extras and are skipped when the Intent is null, and 20
     * reaches onPayResult only with an Intent. Every other code goes to the nested switch in the
     * default branch.
     */
    public void dispatchActivityEvent(Activity activity, ActivityCallback activityCallback, int event, Intent intent) {
        switch (event) {
            case 0:
                ShopManager.getInstance().onPause(activity);
                break;
            case 1:
                ShopManager.getInstance().onNewIntent(activity, intent);
                break;
            case 2:
                ShopManager.getInstance().onStart(activity);
                break;
            case 3:
                ShopManager.getInstance().onResume(activity);
                break;
            case 10:
                ShopManager.getInstance().showPrivacyPolicy(activity);
                break;
            case 11:
                ShopManager.getInstance().onStop(activity);
                break;
            case 12:
                ShopManager.getInstance().onRestart(activity);
                break;
            case 13:
                ShopManager.getInstance().onDestroy(activity);
                break;
            case 14: {
                if (intent != null) {
                    // Request and result codes travel as Intent extras, and an absent key defaults
                    // to 0.
                    int requestCode = intent.getIntExtra("requestCode", 0);
                    int resultCode = intent.getIntExtra("resultCode", 0);
                    ShopManager.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
                }
                break;
            }
            case 15:
                ShopManager.getInstance().onBackPressed(activity);
                break;
            case 16:
                ShopManager.getInstance().onSaveState(activity);
                break;
            case 17:
                ShopManager.getInstance().onWindowFocus(activity);
                break;
            case 18:
                ShopManager.getInstance().onAppTerminate(activity.getApplication());
                break;
            case 19:
                if (intent != null) {
                    int requestCode = intent.getIntExtra("requestCode", 0);
                    // Permission names and grant results are read under the keys "permission" and
                    // "paramArrayOfInt"; an absent array arrives as null and is passed on as is.
                    String[] perms = intent.getStringArrayExtra("permission");
                    int[] results = intent.getIntArrayExtra("paramArrayOfInt");
                    ShopManager.getInstance().onRequestPermissionsResult(activity, requestCode, perms, results, intent);
                }
                break;
            case 20:
                if (intent != null) {
                    ShopManager.getInstance().onPayResult(activity, activityCallback, event, intent);
                }
                break;
            default:
                // Codes 1001–1004 all carry role data and share one path. Any other unlisted code,
                // even with a null Intent, is handed to onPayResult with the raw event value.
                switch (event) {
                    // role data events
                    case 1001:
                    case 1002:
                    case 1003:
                    case 1004:
                        // A null Intent yields a null RoleInfo, which is still passed to
                        // submitGameData.
                        RoleInfo roleInfo = parseRoleInfo(intent);
                        ShopManager.getInstance().submitGameData(activity, roleInfo);
                        break;
                    default:
                        ShopManager.getInstance().onPayResult(activity, activityCallback, event, intent);
                        break;
                }
                break;
        }

    }

    /**
     * Only event 5 acts, forwarding the new Configuration; every other code is ignored.
     */
    public void onConfigurationChanged(Activity activity, ActivityCallback activityCallback, int event, Intent intent, Configuration configuration) {
        switch (event) {
            case 5:
                ShopManager.getInstance().onConfigurationChanged(activity, configuration);
                break;
        }
    }

    public void initApplication(Application application) {
        ShopManager.getInstance().initApplication(application);
    }

    public void attachApplication(Application application) {
        ShopManager.getInstance().onAppCreate(application);
    }

    public void attachContext(Context context) {
        ShopManager.getInstance().initConfigs(context);
    }

    /**
     * Despite the setter name, this starts ShopManager's SDK initialisation with the activity and
     * the exit listener.
     */
    public void setExitListener(Activity activity, ExitListener exitListener) {
        ShopManager.getInstance().initSdk(activity, exitListener);
    }

    public void setLoginListener(RoleListener loginListener) {
        ShopManager.getInstance().setLoginCallback(loginListener);
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        ShopManager.getInstance().setPayOrder(paymentListener);
    }

    public void setPaymentCallback(PaymentCallback paymentCallback) {
        ShopManager.getInstance().setPaymentCallback(paymentCallback);
    }

    /**
     * Hands both objects to ShopManager.pay instead of storing them here.
     */
    public void setLoginAndPayListeners(PaymentCallback paymentCallback, PaymentListener paymentListener) {
        ShopManager.getInstance().pay(paymentCallback, paymentListener);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return ShopManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    public boolean handleSchemeUrl(String schemeUri) {
        return ShopManager.getInstance().completeOrder(schemeUri);
    }

    /**
     * Creating the activity is what triggers ShopManager's login flow.
     */
    public void onActivityCreate(Activity activity) {
        ShopManager.getInstance().login(activity);
    }

    public void onActivityResume(Activity activity) {
        ShopManager.getInstance().onResume(activity);
    }

    public LoginInfo getUserInfo() {
        return ShopManager.getInstance().getLoginSession();
    }

    public ShopInfo getShopInfo() {
        return ShopManager.getInstance().getShopInfo();
    }

    public boolean isPaymentEnabled() {
        return ShopManager.getInstance().isPaymentRunning();
    }

    public boolean isRealNameEnabled() {
        return ShopManager.getInstance().isPayAvailable();
    }

    public String getUserAgeString() {
        return ShopManager.getInstance().getOrderId();
    }
}
