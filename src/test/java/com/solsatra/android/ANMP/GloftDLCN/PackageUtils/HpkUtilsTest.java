/*
 * Checks HpkUtils's static login state, its account switching, its retried login, the exit popup,
 * role reporting and the shop configuration queries under Robolectric. Each test starts
 * MainActivity through the statically imported StoreSession helpers and calls idle() before it
 * asserts. Effects on the engine side are read with EngineCalls.drain() and calls to the store
 * with StandIn.drain(), and both are compared as lines that each end in a newline. HpkUtils holds
 * static state such as roleId and the user action listener, so the @After step clears the listener
 * and initializes HpkProxy again after every test.
 */
package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import static com.solsatra.android.ANMP.GloftDLCN.iab.StoreSession.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.hpk.HpkProxy;
import com.solsatra.android.hpk.config.ShopInfo;
import com.solsatra.android.hpk.shop.ShopApi;
import com.vivo.unionsdk.open.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import dml.EngineCalls;

@RunWith(RobolectricTestRunner.class)
public class HpkUtilsTest {
    @After
    public void forgetListener() {
        HpkUtils.setUserActionListener(null);
        // huaweiVersionsFollowTheirMarketAndBaseCountsAsChina changes the shared ShopInfo in place
        // through its setters, and this call runs after that test as it does after every other.
        HpkProxy.getInstance().initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginSetsTheCredentialAndSwitchingToAnotherAccountTellsTheEngine() throws Exception {
        MainActivity main = startLoggedIn();
        // The openId kept in the guest preferences is the account's identity: roleId must equal
        // it, and the credential is that openId with the fixed prefix in front.
        String openId = main.getSharedPreferences("unionsdk_guest", Context.MODE_PRIVATE).getString("openId", null);
        assertTrue(HpkUtils.isLoggedIn());
        assertTrue(HpkUtils.iHasLoginSuccess());
        assertEquals("dml_vivo_" + openId, HpkUtils.GetHPKCredential());
        assertEquals(openId, HpkUtils.roleId);
        assertEquals("18", HpkUtils.getUserAge());
        assertTrue(HpkUtils.getUserRealNameStatus());
        // the token the store gave with the account reaches the engine
        String token = new org.json.JSONObject(HpkUtils.getUserStr()).getString("userToken");
        // The token must be a K followed by 16 lowercase hex digits, and the first argument prints
        // the actual token if the match fails.
        assertTrue(token, token.matches("K[0-9a-f]{16}"));
        assertEquals(token, HpkUtils.roleExtraInfo);

        // Clearing the guest preferences removes the stored openId, so SwitchAccount signs in with
        // a new id, which the assertNotEquals below relies on.
        main.getSharedPreferences("unionsdk_guest", Context.MODE_PRIVATE).edit().clear().commit();
        HpkUtils.SwitchAccount();
        idle();
        assertTrue(HpkUtils.isLoggedIn());
        assertNotEquals(openId, HpkUtils.roleId);
        assertEquals("dml_vivo_" + HpkUtils.roleId, HpkUtils.GetHPKCredential());
        // Switching to another account reaches the engine as exactly one nativeOnRelogin call.
        assertEquals("HpkUtils.nativeOnRelogin\n", EngineCalls.drain());
    }

    @Test
    public void failedLoginIsRetriedUntilTheStoreSignsIn() throws Exception {
        MainActivity main = start();
        // Sets the private accountReady flag of the ShopApi singleton to false through reflection,
        // so every login attempt fails until markAuthorized is called.
        java.lang.reflect.Field ready = ShopApi.class.getDeclaredField("accountReady");
        ready.setAccessible(true);
        ready.set(ShopApi.getInstance(), false);
        idle();
        HpkUtils.Login();
        // Two single tasks are run instead of idle(), which leaves the first attempt failed while
        // the next attempt is still queued on the main looper.
        shadowOf(Looper.getMainLooper()).runOneTask();
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(HpkUtils.isLoggedIn());
        assertTrue(HpkUtils.channelLoginStarted);
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());   // the next attempt is queued

        // Once the store is authorized, the queued retry can complete the login.
        ShopApi.getInstance().markAuthorized(main);
        idle();
        assertTrue(HpkUtils.isLoggedIn());
    }

    @Test
    public void exitPopupAsksTheStoreAndLeavingEndsTheGameWithoutTheGamesPopup() {
        MainActivity main = start();
        // Clears kills that earlier tests recorded, so wasKilled below reflects only this exit.
        ShadowProcess.clearKilledProcesses();
        // Empties the engine log, so the final empty drain shows that leaving made no engine call.
        EngineCalls.drain();
        HpkUtils.shopExit();
        idle();
        // The negative button closes the popup and the game keeps running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());
        HpkUtils.shopExit();
        idle();
        // The positive button finishes the activity and kills the process, and the empty engine
        // log below shows the game's own popup was never asked for.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("", EngineCalls.drain());
    }

    @Test
    public void roleEventsCarryTheEnginesGameDataAndSdkEventsGoToTheStoresPayHandler() {
        startLoggedIn();
        // Drops the store calls made during login, so only this test's reportRoleInfo is left to
        // compare.
        StandIn.drain();
        // Event code 1002 reaches the engine as a LEVEL_UP request for game data, and 1009 further
        // down as UNKNOWN.
        HpkUtils.setPlayerExtData(1002);
        idle();
        assertEquals("HpkUtils.nativeGetGameData LEVEL_UP\n", EngineCalls.drain());
        // in the China market the engine's data replaces the login's role id and name
        assertEquals("VivoUnionSDK.reportRoleInfo null 0 null 0 null\n", StandIn.drain());
        HpkUtils.setPlayerExtData(1009);
        idle();
        assertEquals("HpkUtils.nativeGetGameData UNKNOWN\n", EngineCalls.drain());

        // None of these three calls reaches the store or the engine, which the two empty drains
        // below check.
        HpkUtils.doQueryPurchase();
        HpkUtils.doUpdateUser();
        HpkUtils.doRealnameRegister();
        idle();
        assertEquals("", StandIn.drain());
        assertEquals("", EngineCalls.drain());
    }

    @Test
    public void shopAndGameInfoAndStorePredicatesComeFromTheShippedConfig() {
        start();
        assertEquals("vivo", HpkUtils.getShopName());
        assertEquals("china", HpkUtils.getMarket());
        assertEquals("1.0", HpkUtils.getShopVersion());
        assertEquals("vivo vivo vivo", HpkUtils.getShopID() + " " + HpkUtils.getShopCode() + " " + HpkUtils.getBillingProvider());
        assertArrayEquals(new String[]{"login", "pay", "realname", "exit"}, HpkUtils.getFeatures());
        assertEquals("1.0.0a", HpkUtils.getVersion());
        // The version with its trailing letter removed: 1.0.0a becomes 1.0.0.
        assertEquals("1.0.0", HpkUtils.getVersionWithoutLetter());
        assertEquals("dlcn:vivo:android", HpkUtils.getClientID());
        assertEquals("dlcn_vivo", HpkUtils.getPID());
        assertEquals("dlcn dlcn DLCN 0 android https vivo vivo", HpkUtils.getNamespace() + " " + HpkUtils.getPortalCode() + " " + HpkUtils.getIGP()
                + " " + HpkUtils.getGGI() + " " + HpkUtils.getPlatform() + " " + HpkUtils.getTransportType() + " " + HpkUtils.getDownloadSource() + " " + HpkUtils.getGameOperator());
        assertTrue(HpkUtils.isChinaMarket());
        // Of all the store and market predicates, only the China market one holds for the shipped
        // shop.
        assertFalse(HpkUtils.isWesternMarket() || HpkUtils.isHuaweiStore() || HpkUtils.isHuaweiChinaStore() || HpkUtils.isHuaweiChinaStoreV5()
                || HpkUtils.isHuaweiWesternStore() || HpkUtils.IsHuaweiWesternStoreV4() || HpkUtils.isGooglePlayStore() || HpkUtils.isGoogleBilling()
                || HpkUtils.isAmazonStore() || HpkUtils.isSamsungStore() || HpkUtils.isFacebookStore() || HpkUtils.isGLStore());
    }

    @Test
    public void huaweiVersionsFollowTheirMarketAndBaseCountsAsChina() {
        start();
        // Changes the live ShopInfo that HpkProxy returns, so every predicate below sees the new
        // name, market and version at once.
        ShopInfo shop = HpkProxy.getInstance().getShopInfo();
        shop.setShopName("Huawei");
        shop.setMarket("western");
        shop.setShopVersion("4.2.1");
        // A western market with version 4.2.1 passes the western V4 check and fails the China V5
        // check.
        assertTrue(HpkUtils.IsHuaweiWesternStoreV4());
        assertFalse(HpkUtils.isHuaweiChinaStoreV5());
        // The market is spelled China with a capital C here, and it still turns the western V4
        // check off.
        shop.setMarket("China");
        assertFalse(HpkUtils.IsHuaweiWesternStoreV4());
        shop.setShopVersion("5.0");
        assertTrue(HpkUtils.isHuaweiChinaStoreV5());
        // 50.1 is rejected, so the V5 check does not accept a major version that only starts with
        // 5.
        shop.setShopVersion("50.1");
        assertFalse(HpkUtils.isHuaweiChinaStoreV5());

        // A shop named base counts as the China market even though the market is set to western.
        shop.setShopName("base");
        shop.setMarket("western");
        assertTrue(HpkUtils.isChinaMarket());
        shop.setShopName("GooglePlay");
        shop.setShopVersion("1");
        assertTrue(HpkUtils.isGooglePlayStore());
        // The billing check needs the lowercase shop name: GooglePlay passes only the store check,
        // googleplay passes both, and version API-V3 turns billing off again.
        assertFalse(HpkUtils.isGoogleBilling());
        shop.setShopName("googleplay");
        assertTrue(HpkUtils.isGoogleBilling());
        shop.setShopVersion("API-V3");
        assertFalse(HpkUtils.isGoogleBilling());
    }

    @Test
    public void noOptionalServiceIsInThisBuild() {
        // Every optional service flag is false in this build.
        assertFalse(HpkUtils.IsUseCrashlytics() || HpkUtils.IsUseDiscordSnS() || HpkUtils.IsUseDynamicLinks() || HpkUtils.IsUseFacebookSnS()
                || HpkUtils.IsUseFirebaseAnalytics() || HpkUtils.IsUseFirebaseApp() || HpkUtils.IsUseFirebaseInstanceID()
                || HpkUtils.IsUseFirebaseMessaging() || HpkUtils.IsUseGameAPISnS() || HpkUtils.IsUseHuaweiSnS());
    }
}
