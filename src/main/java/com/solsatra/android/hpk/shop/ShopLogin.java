package com.solsatra.android.hpk.shop;

import android.app.Activity;
import android.widget.Toast;

import com.solsatra.android.hpk.app.HpkApplication;
import com.solsatra.android.hpk.login.LoginInfo;
import com.solsatra.android.hpk.login.RoleInfo;
import com.solsatra.android.hpk.login.RoleListener;

public class ShopLogin {


    private static ShopLogin instance = null;

    private RoleListener loginCallback = null;
    private LoginInfo session = null;
    private RoleInfo gameData = null;

    private ShopLogin() {
    }

    public static ShopLogin getInstance() {
        if (instance == null) {
            synchronized (ShopLogin.class) {
                instance = new ShopLogin();
            }
        }
        return instance;
    }

    public RoleListener getLoginListener() {
        return loginCallback;
    }

    /**
     * Only when both an activity and a login callback are set is the request handed to ShopApi.
     * Otherwise a short toast names the first missing item and nothing else happens; without an
     * activity it is shown through the application context.
     */
    public void login(Activity activity) {
        String str_message = "";
        if (activity == null) {
            str_message = "Context cannot be empty";
        } else if (loginCallback == null) {
            str_message = "Login callback cannot be empty";
        } else {
            ShopApi.getInstance().login(activity);
            return;
        }
        Toast.makeText(activity != null ? activity : HpkApplication.getContext(), str_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A session must already be set through setLoginInfo. The data is stored before the report call
     * because that call receives only the activity, and getRoleInfo returns this value.
     */
    public void submitGameData(Activity activity, RoleInfo data) {
        String str_message = "";
        if (data == null) {
            str_message = "User game data cannot be empty";
        } else if (session == null) {
            str_message = "You need to login first";
        } else {
            gameData = data;
            ShopApi.getInstance().reportRoleInfo(activity);
            return;
        }
        Toast.makeText(activity != null ? activity : HpkApplication.getContext(), str_message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Setting null here puts the object back in the logged-out state that submitGameData rejects.
     */
    public void setLoginInfo(LoginInfo data) {
        session = data;
    }

    public void setLoginCallback(RoleListener callback) {
        loginCallback = callback;
    }

    public LoginInfo getLoginInfo() {
        return session;
    }

    /**
     * Session and game data are cleared before onLogout runs, so during the callback getLoginInfo
     * and getRoleInfo already return null.
     */
    public void logout(Activity activity) {
        String str_message = "";
        if (activity == null) {
            str_message = "Context cannot be empty";
        } else if (loginCallback == null) {
            str_message = "Logout callback cannot be empty";
        } else {
            session = null;
            gameData = null;
            loginCallback.onLogout();
            return;
        }
        Toast.makeText(activity != null ? activity : HpkApplication.getContext(), str_message, Toast.LENGTH_SHORT).show();
    }

    public RoleInfo getRoleInfo() {
        return gameData;
    }

}
