/*
 * Wraps a shared HpkProxy instance so that the game can reach the store's login, payment, event
 * and exit services through static calls, and reads shop, game and user details from it. Static
 * fields hold the activity, the login credential, the login flags and the role details. init must
 * run first, because most calls pass the stored activity on. Login registers a role listener and
 * posts a login to the main thread; its callbacks fill the role fields and, in the China market,
 * rebuild the credential. shopExit hands an exit listener to the proxy, which either shows a
 * native popup or ends the process through destroy.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.hpk.HpkProxy;
import com.solsatra.android.hpk.app.ExitListener;
import com.solsatra.android.hpk.billing.PaymentCallback;
import com.solsatra.android.hpk.billing.PaymentListener;
import com.solsatra.android.hpk.login.LoginInfo;
import com.solsatra.android.hpk.login.RoleListener;
import com.solsatra.android.hpk.service.firebase.analytics.HanFirebaseAnalytics;
import com.solsatra.android.hpk.service.firebase.app.HanFirebaseApp;
import com.solsatra.android.hpk.service.firebase.crashlytics.HanFirebaseCrashlytics;
import com.solsatra.android.hpk.service.firebase.dynamiclinks.HanDynamicLinks;
import com.solsatra.android.hpk.service.firebase.instanceid.HanFirebaseInstanceId;
import com.solsatra.android.hpk.service.firebase.messaging.HanFirebaseMessaging;
import com.solsatra.android.hpk.social.discord.HpkDiscordAndroid;
import com.solsatra.android.hpk.social.facebook.HpkFacebookAndroidGLSocialLib;
import com.solsatra.android.hpk.social.gameapi.HpkGameAPIAndroidGLSocialLib;
import com.solsatra.android.hpk.social.huaweisns.HpkHuaweiAndroidGLSocialLib;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HpkUtils {
    /**
     * Set by init and null until then; destroy, the policy preferences, every handleEvent call and
     * the login, logout and exit calls all use it.
     */
    private static Activity mainActivity;

    /**
     * Stays null until the first login success in the China market. GetHPKCredential turns null
     * into "", and iHasLoginSuccess treats both null and "" as not logged in.
     */
    private static String hpkCredential;
    /**
     * Starts empty and is returned as is by getUserInformation; nothing in this class assigns it.
     */
    public static String userInformation = "";
    /**
     * loggedIn turns true on login success and false on failure or logout. channelLoginStarted
     * turns true when a posted login runs and is never reset here.
     */
    public static boolean loggedIn, channelLoginStarted;
    /**
     * Filled on login success from the user id, user name and user token, and read by
     * setPlayerExtData.
     */
    public static String roleId = "", roleName = "", roleExtraInfo = "";

    /**
     * Joins a fixed prefix, the shop name and the URL-encoded user id. For example, shop "uc" and
     * id "a b@c" give "dml_uc_a+b%40c", because URLEncoder turns a space into "+" and "@" into
     * "%40".
     */
    private static String GenerateHPKCredential(String pUserId) throws UnsupportedEncodingException {
        return String.format("%s_%s_%s", "dml", getShopName(), URLEncoder.encode(pUserId, "utf-8"));
    }

    public static String GetHPKCredential() {
        if(hpkCredential == null) {
            return "";
        }
        else {
            return hpkCredential;
        }
    }

    public static boolean IsHuaweiWesternStoreV4() {
        // The dot is escaped because split takes a regex; an unescaped "." matches every
        // character, and the trailing empty parts are dropped, which leaves an empty array.
        String[] aStrArrVersion = getShopVersion().split("\\.");

        // True only for a Western-market Huawei store whose shop version has major part 4, such as
        // "4.2.1"; any other market gives false.
        return HpkUtils.isHuaweiWesternStore() && aStrArrVersion != null && aStrArrVersion.length > 0 && aStrArrVersion[0].equals("4");
    }

    /**
     * This method and the IsUse methods after it each return the static enabled flag of one
     * service wrapper class.
     */
    public static boolean IsUseCrashlytics() {
        return HanFirebaseCrashlytics.enabled;
    }

    public static boolean IsUseDiscordSnS() {
        return HpkDiscordAndroid.enabled;
    }

    public static boolean IsUseDynamicLinks() {
        return HanDynamicLinks.enabled;
    }

    public static boolean IsUseFacebookSnS() {
        return HpkFacebookAndroidGLSocialLib.enabled;
    }

    public static boolean IsUseFirebaseAnalytics() {
        return HanFirebaseAnalytics.enabled;
    }

    public static boolean IsUseFirebaseApp() {
        return HanFirebaseApp.enabled;
    }

    public static boolean IsUseFirebaseInstanceID() {
        return HanFirebaseInstanceId.enabled;
    }

    public static boolean IsUseFirebaseMessaging() {
        return HanFirebaseMessaging.enabled;
    }

    public static boolean IsUseGameAPISnS() {
        return HpkGameAPIAndroidGLSocialLib.enabled;
    }

    public static boolean IsUseHuaweiSnS() {
        return HpkHuaweiAndroidGLSocialLib.enabled;
    }

    public static void Login() {
        // The listener is registered before loginChannel posts the login, so the callbacks from
        // that login reach it. onLoginFailed and onLogout also rely on it to start the login
        // again.
        HpkUtils.setUserActionListener(new RoleListener(){
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                String aRoleId = loginInfo.getUserId();
                String aRoleName = loginInfo.getUserName();
                String aRoleExtraInfo = loginInfo.getUserToken();

                HpkUtils.loggedIn = true;

                HpkUtils.roleId = aRoleId;
                HpkUtils.roleName = aRoleName;
                HpkUtils.roleExtraInfo = aRoleExtraInfo;

                if(HpkUtils.isChinaMarket()) {
                    // On the first login, or when the same user logs in again, the credential is
                    // only stored. A different user replaces it, and nativeOnRelogin tells the
                    // native side. An encoding error is swallowed and leaves the old credential in
                    // place.
                    try {
                        String aHPKCredential = GenerateHPKCredential(aRoleId);

                        if(hpkCredential == null || hpkCredential.equals(aHPKCredential))
                            hpkCredential = aHPKCredential;
                        else {
                            hpkCredential = aHPKCredential;

                            nativeOnRelogin();
                        }
                    }
                    catch (Exception ex) {

                    }

                    // Unlike the other shop checks, this comparison is case-sensitive.
                    if(HpkUtils.getShopName().equals("uc"))
                    {
                        // Invoke the activity's onResume through reflection after login
                        try {
                            MainActivity aInstance = MainActivity.activity;
                            // getDeclaredMethod looks only at the runtime class itself. If that
                            // class does not declare onResume, the NoSuchMethodException is caught
                            // and printed. setAccessible is needed because onResume is protected.
                            Method aOnResumeMethod = aInstance.getClass().getDeclaredMethod("onResume");
                            aOnResumeMethod.setAccessible(true);
                            aOnResumeMethod.invoke(aInstance);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onLoginFailed(String msg) {
                // Failure and logout both clear the flag and post a new login at once, so the
                // login is asked for again until it succeeds. hpkCredential is kept, so
                // iHasLoginSuccess can still return true afterwards.
                HpkUtils.loggedIn = false;

                HpkUtils.loginChannel();
            }

            @Override
            public void onLogout() {
                HpkUtils.loggedIn = false;

                HpkUtils.loginChannel();
            }
        });

        loginChannel();
    }

    public static void SwitchAccount() {
        // Logs out only when a credential exists. The onLogout callback set up by Login then
        // restarts the login, so Login must have run for the account to be switched.
        if(iHasLoginSuccess()) {
            logoutChannel();
        }
    }

    public static byte[] getAssetAsString(String pFileName) {
        return SUtils.getAssetAsString(pFileName);
    }

    public static void destroy() {
        // Posted to the main thread so that finish runs on the UI thread. The process is then
        // killed on any API level above 7, and System.exit is used below that.
        Handler aHandler = new Handler(Looper.getMainLooper());
        aHandler.post(new Runnable(){
           public void run() {
               mainActivity.finish();
               if (Build.VERSION.SDK_INT > 7) {
                   android.os.Process.killProcess(android.os.Process.myPid());
               }
               else {
                   System.exit(0);
               }
           }
        });
    }

    public static void doQueryPurchase() {
        // This method and the two after it send a fixed event code with no intent. Their results
        // arrive through the listeners, not as a return value.
        HpkProxy.getInstance().handleEvent(mainActivity, null, 110, null);
    }

    public static void doRealnameRegister() {
        HpkProxy.getInstance().handleEvent(mainActivity, null, 1006, null);
    }

    public static void doUpdateUser() {
        HpkProxy.getInstance().handleEvent(mainActivity, null, 1005, null);
    }

    public static String getBillingProvider() {
        return HpkProxy.getInstance().getShopInfo().getBillingProvider();
    }

    public static String getClientID() {
        return HpkProxy.getInstance().getGameInfo().getClientId();
    }

    public static String[] getFeatures() {
        return HpkProxy.getInstance().getShopInfo().getFeatures();
    }

    public static String getDownloadSource() {
        return HpkProxy.getInstance().getGameInfo().getDownloadSource();
    }

    public static String getGGI() {
        return HpkProxy.getInstance().getGameInfo().getGgi();
    }

    public static String getIGP() {
        return HpkProxy.getInstance().getGameInfo().getIgp();
    }

    public static String getGameOperator() {
        return HpkProxy.getInstance().getGameInfo().getGameOperator();
    }

    public static Activity getMainActivity() {
        return mainActivity;
    }

    public static String getMarket() {
        return HpkProxy.getInstance().getShopInfo().getMarket();
    }

    public static String getNamespace() {
        return HpkProxy.getInstance().getGameInfo().getNamespace();
    }

    public static String getPID() {
        return HpkProxy.getInstance().getGameInfo().getPid();
    }

    public static String getPlatform() {
        return HpkProxy.getInstance().getGameInfo().getPlatform();
    }

    private static int getPolicyVersion() {
        // Reads from private preferences and gives 0 when no version has been saved;
        // savePolicyVersion writes the same key.
        return mainActivity.getSharedPreferences("policy_ref", Context.MODE_PRIVATE).getInt("policy_version", 0);
    }

    public static String getPortalCode() {
        return HpkProxy.getInstance().getGameInfo().getPortalCode();
    }

	public static String getShopCode() {
        return HpkProxy.getInstance().getShopInfo().getShopCode();
    }
	
    public static String getShopID() {
        return HpkProxy.getInstance().getShopInfo().getShopId();
    }

    public static String getShopName() {
        return HpkProxy.getInstance().getShopInfo().getShopName();
    }

    public static String getShopVersion() {
        return HpkProxy.getInstance().getShopInfo().getShopVersion();
    }

    public static String getTransportType() {
        return HpkProxy.getInstance().getGameInfo().getTransportType();
    }

    public static String getUserAge() {
        // Age and duration are numbers from the user info, turned into strings with
        // String.valueOf.
        return String.valueOf(HpkProxy.getInstance().getUserInfo().getAge());
    }

    public static String getUserDuration() {
        return String.valueOf(HpkProxy.getInstance().getUserInfo().getDuration());
    }

    public static String getUserInformation() {
        return userInformation;
    }

    public static boolean getUserRealNameStatus() {
        return HpkProxy.getInstance().getUserInfo().isRealName();
    }

    public static String getUserStr() {
        return HpkProxy.getInstance().getUserInfo().toString();
    }

    public static String getVersion() {
        return HpkProxy.getInstance().getGameInfo().getVersion();
    }

    public static String getVersionWithoutLetter() {
        // Takes the first run of digits and dots. For example, "1.2.3a" gives "1.2.3" and "v10.0b"
        // gives "10.0". A version with neither a digit nor a dot is returned unchanged.
        Pattern aPattern = Pattern.compile("([\\d.]+)");
        Matcher aMatcher = aPattern.matcher(getVersion());

        if(aMatcher.find()) {
            return aMatcher.group(1);
        }

        return getVersion();
    }

    public static boolean iHasLoginSuccess() {
        return !TextUtils.isEmpty(hpkCredential);
    }

    public static void init(Activity pActivity) {
        // The activity is stored before the proxy is initialized, so code reached during
        // initialization that calls back here already sees it.
        mainActivity = pActivity;

        HpkProxy.getInstance().initialize(pActivity);
    }

    public static void initPayment(PaymentListener paymentListener, PaymentCallback paymentCallback) {
        // The proxy takes the callback first and the listener second, which is the reverse of this
        // method's parameter order.
        HpkProxy.getInstance().initPayment(paymentCallback, paymentListener);
    }

    public static boolean isAmazonStore() {
        return getShopName().equalsIgnoreCase("amazon");
    }

    public static boolean isChinaMarket()
    {
        // Also true for shop "base", whatever the market says.
        return getMarket().equalsIgnoreCase("china") || getShopName().equalsIgnoreCase("base");
    }

    public static boolean isFacebookStore() {
        return getShopName().equalsIgnoreCase("facebook");
    }

    public static boolean isGLStore() {
        return getShopName().equalsIgnoreCase("glshop");
    }

    public static boolean isGoogleBilling() {
        // Needs the exact lower-case shop name and a shop version other than "api-v3". So a shop
        // name with other capitals makes isGooglePlayStore true but this method false.
        return "googleplay".equals(getShopName()) && !getShopVersion().equalsIgnoreCase("api-v3");
    }

    public static boolean isGooglePlayStore() {
        return getShopName().equalsIgnoreCase("googleplay");
    }

    public static boolean isHuaweiChinaStore() {
        return HpkUtils.isChinaMarket() && HpkUtils.isHuaweiStore();
    }

    public static boolean isHuaweiChinaStoreV5() {
        // The same major-version test as IsHuaweiWesternStoreV4, but for version 5 in the China
        // market.
        String[] aStrArrVersion = getShopVersion().split("\\.");

        return HpkUtils.isHuaweiChinaStore() && aStrArrVersion != null && aStrArrVersion.length > 0 && aStrArrVersion[0].equals("5");
    }

    public static boolean isHuaweiStore() {
        return getShopName().equalsIgnoreCase("huawei");
    }

    public static boolean isHuaweiWesternStore() {
        return HpkUtils.isWesternMarket() && HpkUtils.isHuaweiStore();
    }

    public static boolean isWesternMarket()
    {
        return getMarket().equalsIgnoreCase("western");
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static boolean isSamsungStore() {
        return getShopName().equalsIgnoreCase("samsung");
    }

    public static void loginChannel() {
        // Can be called from any thread, because the login always runs on the main looper.
        // channelLoginStarted is set when the runnable runs, not at the time of the call.
        Handler aHandler = new Handler(Looper.getMainLooper());
        aHandler.post(new Runnable()
        {
            @Override
            public void run() {
                channelLoginStarted = true;

                HpkProxy.getInstance().login(mainActivity);
            }
       });
    }

    public static void logoutChannel() {
        Handler aHandler = new Handler(Looper.getMainLooper());
        aHandler.post(new Runnable()
        {
           public void run() {
               HpkProxy.getInstance().logout(mainActivity);
           }
       });
    }

    private static void savePolicyVersion(int pVersion)
    {
        // apply writes to disk in the background, so a crash right after it may lose the value.
        SharedPreferences.Editor aEditor = mainActivity.getSharedPreferences("policy_ref", Context.MODE_PRIVATE).edit();
        aEditor.putInt("policy_version", pVersion);
        aEditor.apply();
    }

    public static void setHpkHelperListener(PaymentListener paymentListener) {
        HpkProxy.getInstance().setHelperListener(paymentListener);
    }

    public static void setHpkPayListener(PaymentCallback paymentCallback) {
        HpkProxy.getInstance().setPayListener(paymentCallback);
    }

    public static void setPlayerExtData(final int pEventCode) {
        Handler aHandler = new Handler(Looper.getMainLooper());
        aHandler.post(new Runnable()
        {
            @Override
            public void run() {
                // Codes 1001 to 1004 get names; any other code keeps "UNKNOWN" but is still sent
                // on to handleEvent.
                String aStrEventName = "UNKNOWN";

                switch(pEventCode) {
                    case 1001:
                        aStrEventName = "CREATE_ROLE";

                        break;
                    case 1002:
                        aStrEventName = "LEVEL_UP";

                        break;
                    case 1003:
                        aStrEventName = "LOGIN_GAME";

                        break;
                    case 1004:
                        aStrEventName = "EXIT_GAME";

                        break;
                }

                Bundle aBundle = new Bundle();

                // In the China market this bundle is replaced entirely by the one from native
                // code, so roleId and roleName are sent only if native code adds them.
                aBundle.putString("roleId", HpkUtils.roleId);
                aBundle.putString("roleName", HpkUtils.roleName);

                if(HpkUtils.isChinaMarket()) {
                    aBundle = nativeGetGameData(aStrEventName);
                }

                // The event code reaches the proxy unchanged, and the bundle is attached to a new,
                // empty Intent.
                HpkProxy.getInstance().handleEvent(mainActivity, null, pEventCode, new Intent().putExtras(aBundle));
            }
        });
    }

    public static void setUserActionListener(RoleListener roleListener) {
        HpkProxy.getInstance().setUserActionListener(roleListener);
    }

    /**
     * These are implemented in native code. Of them, this class calls nativeGetGameData,
     * nativeOnRelogin and nativeShowExitPopup.
     */
    public static native void nativeGameClientSave();
    public static native String nativeGetDataCenter();
    public static native Bundle nativeGetGameData(String pStrEventName);
    public static native int nativeGetHardCurrency();
    public static native int nativeGetLevel();
    public static native void nativeOnCheckRealNameResult(boolean pIsRealName);
    public static native void nativeOnRelogin();
    public static native void nativeOnTrialTimeout();
    public static native void nativeOnUpdateUser(boolean pIsOK, String pAgeNickName);
    public static native void nativeShowExitPopup();

    public static void shopExit() {
        Handler aHandler = new Handler(Looper.getMainLooper());
        aHandler.post(new Runnable()
        {
            @Override
            public void run() {
                // When the exit is not a custom one, the game shows its own popup and the process
                // keeps running. Otherwise, for shop "360", the EXIT_GAME event is posted before
                // destroy; both post to the same main looper in order, so the event runs before
                // the activity finishes.
                ExitListener exitListener = new ExitListener(){
                    @Override
                    public void onExit(Activity activity, boolean isCustomExit)
                    {
                        if(!isCustomExit) {
                            nativeShowExitPopup();
                        }
                        else {
                            if(HpkUtils.getShopName().equals("360")) {
                                setPlayerExtData(1004);
                            }

                            destroy();
                        }
                    }
                };

                HpkProxy.getInstance().exit(mainActivity, exitListener);
            }
       });
    }
}
