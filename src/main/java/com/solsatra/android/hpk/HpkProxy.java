/*
 * Forwards each game call to a shared singleton and keeps no state besides its own single
 * instance: most calls go to HpkDispatcher, logout and isSupported go to ShopManager, and restore
 * goes to ShopApi with the listener ShopPay holds at that moment. Every value it returns is
 * exactly what those objects answer.
 */
package com.solsatra.android.hpk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solsatra.android.hpk.app.ActivityCallback;
import com.solsatra.android.hpk.app.ExitListener;
import com.solsatra.android.hpk.billing.PaymentCallback;
import com.solsatra.android.hpk.billing.PaymentListener;
import com.solsatra.android.hpk.config.GameInfo;
import com.solsatra.android.hpk.config.ShopInfo;
import com.solsatra.android.hpk.dispatcher.HpkDispatcher;
import com.solsatra.android.hpk.login.LoginInfo;
import com.solsatra.android.hpk.login.RoleListener;
import com.solsatra.android.hpk.shop.ShopApi;
import com.solsatra.android.hpk.shop.ShopManager;
import com.solsatra.android.hpk.shop.ShopPay;

/**
 * The game's one door to the store's login and payment: each call goes on to HpkDispatcher or
 * ShopManager.
 */
public class HpkProxy {
    private static HpkProxy instance;

    private HpkProxy() {
    }

    /**
     * The first call creates the proxy; later calls return that same object.
     */
    public static HpkProxy getInstance() {
        if (instance == null) {
            instance = new HpkProxy();
        }
        return instance;
    }

    /**
     * Taken again on every use rather than kept in a field, so calls always reach the instance
     * HpkDispatcher gives out at that time.
     */
    private static HpkDispatcher dispatcher() {
        return HpkDispatcher.getInstance();
    }

    /** Loads the game's and the store's config. */
    public void initialize(Context context) {
        dispatcher().attachContext(context);
    }

    /** Sets both payment listeners and asks the store for paid orders the game missed. */
    public void initPayment(PaymentCallback paymentCallback, PaymentListener paymentListener) {
        dispatcher().setLoginAndPayListeners(paymentCallback, paymentListener);
    }

    /**
     * Login begins as the dispatcher's activity-create step for this activity.
     */
    public void login(Activity activity) {
        dispatcher().onActivityCreate(activity);
    }

    public void logout(Activity activity) {
        ShopManager.getInstance().logout(activity);
    }

    /**
     * Only registers the listener with the dispatcher, together with the activity.
     */
    public void exit(Activity activity, ExitListener exitListener) {
        dispatcher().setExitListener(activity, exitListener);
    }

    /**
     * Passes only the catalogue; initPayment passes it along with the PaymentCallback.
     */
    public void setHelperListener(PaymentListener paymentListener) {
        dispatcher().setPaymentListener(paymentListener);
    }

    public void setPayListener(PaymentCallback paymentCallback) {
        dispatcher().setPaymentCallback(paymentCallback);
    }

    /**
     * The RoleListener goes to the dispatcher as its login listener.
     */
    public void setUserActionListener(RoleListener roleListener) {
        dispatcher().setLoginListener(roleListener);
    }

    public void handleEvent(Activity activity, ActivityCallback callback, int event, Intent intent) {
        dispatcher().dispatchActivityEvent(activity, callback, event, intent);
    }

    /**
     * Same dispatch as handleEvent, with requestCode in the place of the event.
     */
    public void sendRequest(Activity activity, ActivityCallback callback, int requestCode, Intent intent) {
        dispatcher().dispatchActivityEvent(activity, callback, requestCode, intent);
    }

    /**
     * Returns the dispatcher's answer unchanged.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return dispatcher().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Availability comes from ShopManager, not from the dispatcher's ShopInfo.
     */
    public boolean isSupported() {
        return ShopManager.getInstance().isPayAvailable();
    }

    /** Buys the item through the payment listener's catalogue; false when none is set. */
    public boolean buy(String itemId) {
        return dispatcher().handleSchemeUrl(itemId);
    }

    /** Asks the store again for paid orders the game missed. */
    public void restore() {
        // The second argument is passed as null.
        ShopApi.getInstance().queryMissOrder(ShopPay.getInstance().getPayListener(), null);
    }

    /**
     * Throws NullPointerException when getShopInfo returns null.
     */
    public String getStoreType() {
        return getShopInfo().getShopType();
    }

    public ShopInfo getShopInfo() {
        return dispatcher().getShopInfo();
    }

    public GameInfo getGameInfo() {
        return dispatcher().getGameInfo();
    }

    public LoginInfo getUserInfo() {
        return dispatcher().getUserInfo();
    }
}
