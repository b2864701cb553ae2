package com.solsatra.android.hpk.login;

/**
 * Hears the store account's login, login failure and logout.
 */
public interface RoleListener {
    void onLoginSuccess(LoginInfo loginInfo);

    void onLoginFailed(String msg);

    void onLogout();
}
