/*
 * Drives the shop layer through HpkProxy and the game's MainActivity: resource configuration,
 * store SDK start, the consent screen, login, role reports, payment, missed orders, exit and the
 * permission answer. The role and payment callbacks append short strings to heard in arrival
 * order, and tests compare heard.toString() with the expected sequence. startLoggedIn clears
 * remembered consent, agrees on the screen, registers the role listener and logs in, then runs the
 * main looper so the login answer is delivered. Store behaviour is read through StandIn's call log
 * and steered through its missed orders.
 */
package com.solsatra.android.hpk.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.ANMP.GloftDLCN.vivo.R;
import com.solsatra.android.hpk.HpkProxy;
import com.solsatra.android.hpk.app.ExitListener;
import com.solsatra.android.hpk.billing.PaymentCallback;
import com.solsatra.android.hpk.billing.PaymentListener;
import com.solsatra.android.hpk.billing.PaymentResult;
import com.solsatra.android.hpk.china.policy.PrivacyActivity;
import com.solsatra.android.hpk.login.LoginInfo;
import com.solsatra.android.hpk.login.RoleListener;
import com.vivo.unionsdk.open.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import standin.PaymentSignServer;

@RunWith(RobolectricTestRunner.class)
public class ShopFlowTest {
    /**
     * MainActivity keeps the storage folder, and SUtils the application, of the first start in
     * statics; AppStartTest expects the ones of its own run.
     */
    @After
    public void forgetGameStatics() throws Exception {
        forgetStatic(MainActivity.class, "sdFolder", "");
        forgetStatic(com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils.class, "applicationContext", null);
    }

    /**
     * Sets a static field by name through reflection; setAccessible lets it reach non-public
     * fields, and the null receiver is what Field.set takes for statics. An absent name throws
     * NoSuchFieldException.
     */
    static void forgetStatic(Class<?> owner, String name, Object value) throws Exception {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Shared by every callback, so one list shows login and payment events in order.
     */
    private final List<String> heard = new ArrayList<>();
    private LoginInfo loggedIn;

    private final RoleListener roles = new RoleListener() {
        public void onLoginSuccess(LoginInfo info) { loggedIn = info; heard.add("success"); }
        public void onLoginFailed(String msg) { heard.add("failed " + msg); }
        public void onLogout() { heard.add("logout"); }
    };

    /**
     * Failure records code and message, cancel only the code, so assertions can tell the two
     * apart.
     */
    private final PaymentCallback payments = new PaymentCallback() {
        public void onSuccess(PaymentResult r) { heard.add("paid"); }
        public void onFailure(PaymentResult r) { heard.add("failure " + r.getErrorCode() + " " + r.getErrorMessage()); }
        public void onCancel(PaymentResult r) { heard.add("cancel " + r.getErrorCode()); }
        public void onPending(PaymentResult r) { heard.add("pending"); }
    };

    /** A catalogue of one item, "gems", with the payload given. */
    private static PaymentListener catalogue(String payload) {
        return new PaymentListener() {
            private String item;
            public void refresh() { item = null; }
            public boolean selectItem(String id) { item = id; return true; }
            public String getInfo() { return "sku." + item; }
            public String getBillingValue(String id, String key) { return "price".equals(key) ? "4.99" : null; }
            public String getItemValue(String id, String key) { return "name".equals(key) ? "Gems pack" : "quantity".equals(key) ? "1" : null; }
            public String getPayload() { return payload; }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clearConsent() {
        // Clearing policy_ref forgets any remembered consent, so the screen asks again.
        RuntimeEnvironment.getApplication().getSharedPreferences("policy_ref", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static Intent consentRequest(MainActivity main) {
        Intent started;
        // Skips other started activities; throws when the queue runs out without the consent
        // screen.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            if (PrivacyActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError("consent screen not started");
    }

    /** Starts the game, presses back on its consent screen, then answers it; returns the game's activity. */
    private static MainActivity startAndAnswer(boolean agree) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent request = consentRequest(main);
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, request).setup().get();
        // A screen that finished at once answered from remembered consent, so back and the buttons
        // are tried only on one still open.
        if (!privacy.isFinishing()) {
            // Back is pressed first to show that it alone does not end the screen.
            privacy.onBackPressed();
            assertFalse("the screen ends only with an answer", privacy.isFinishing());
            privacy.findViewById(agree ? R.id.hpk_policy_agree : R.id.hpk_policy_refuse).performClick();
        }
        assertTrue(privacy.isFinishing());
        // Hands the screen's result back to MainActivity as if the started activity had returned.
        shadowOf(main).receiveResult(request, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        return main;
    }

    private MainActivity startLoggedIn() {
        clearConsent();
        MainActivity main = startAndAnswer(true);
        HpkProxy.getInstance().setUserActionListener(roles);
        HpkProxy.getInstance().login(main);
        // Runs queued main-looper work so the login answer reaches roles before the test goes on.
        idle();
        return main;
    }

    private static void reportRole(Activity main) {
        Intent role = new Intent().putExtra("roleId", "r1").putExtra("roleName", "Hero").putExtra("roleLevel", 12)
                .putExtra("serverId", 3).putExtra("serverName", "S3");
        // Event code 1003 with these extras; the store logs them as reportRoleInfo r1 12 Hero 3
        // S3.
        HpkProxy.getInstance().handleEvent(main, null, 1003, role);
    }

    @Test
    public void configIsLoadedFromResourcesAndReadThroughTheProxy() {
        // Only the activity is set up; consent and login are not needed for the configuration to
        // be read.
        Robolectric.buildActivity(MainActivity.class).setup();
        HpkProxy proxy = HpkProxy.getInstance();
        assertEquals("vivo", proxy.getShopInfo().getShopName());
        assertEquals("china", proxy.getShopInfo().getMarket());
        assertEquals("vivo", proxy.getStoreType());
        assertArrayEquals(new String[]{"login", "pay", "realname", "exit"}, proxy.getShopInfo().getFeatures());
        assertEquals("1.0.0a", proxy.getGameInfo().getVersion());
        assertEquals("android", proxy.getGameInfo().getPlatform());
        assertEquals("vivo", proxy.getGameInfo().getGameOperator());
        assertTrue(proxy.isSupported());
    }

    @Test
    public void storeSdkStartsInTheMainProcessWithTheMissedOrderHandler() {
        // No activity is started in this test, so these calls come from application start-up
        // alone.
        String calls = StandIn.drain();
        assertTrue(calls, calls.contains("VivoUnionSDK.initSdk 100000001 false"));
        assertTrue(calls, calls.contains("VivoUnionSDK.registerMissOrderEventHandler"));
    }

    @Test
    public void consentPagesAgreeAuthorisesRefuseEndsAgreedVersionRemembered() {
        clearConsent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActivityController<PrivacyActivity> screen = Robolectric.buildActivity(PrivacyActivity.class, consentRequest(main)).setup();
        ViewPager2 pages = screen.get().findViewById(R.id.hpk_policy_pages);
        // The pager holds four pages; page 3 is shown without smooth scrolling and the looper is
        // run so its views exist before the text search.
        assertEquals(4, pages.getAdapter().getItemCount());
        pages.setCurrentItem(3, false);
        idle();
        ArrayList<View> found = new ArrayList<>();
        pages.findViewsWithText(found, "Children's privacy", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());

        // Reset so the agree path has to set it again.
        ShopApi.getInstance().accountReady = false;
        main = startAndAnswer(true);
        assertTrue(ShopApi.getInstance().accountReady);
        assertFalse(main.isFinishing());
        // asked again, the screen answers at once
        PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("result", false));

        clearConsent();
        ShopApi.getInstance().accountReady = false;
        // Cleared so that only a kill caused by the refusal is seen.
        ShadowProcess.clearKilledProcesses();
        // Refusing finishes the game and kills its process, and the account stays not ready.
        main = startAndAnswer(false);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(ShopApi.getInstance().accountReady);
    }

    @Test
    public void loginGivesTheStoreAccountWithRealNameNeedsConsentAndLogsOut() {
        MainActivity main = startLoggedIn();
        assertEquals("[success]", heard.toString());
        // The user id is the openId the store keeps in the unionsdk_guest preferences.
        String openId = main.getSharedPreferences("unionsdk_guest", Context.MODE_PRIVATE).getString("openId", null);
        assertEquals(openId, loggedIn.getUserId());
        assertTrue(loggedIn.getUserName().startsWith("Guest "));
        // The logged-in account reports age 18 and real-name verification.
        assertEquals(18, HpkProxy.getInstance().getUserInfo().getAge());
        assertTrue(HpkProxy.getInstance().getUserInfo().isRealName());

        HpkProxy.getInstance().logout(main);
        assertNull(HpkProxy.getInstance().getUserInfo());

        // With accountReady false, a new login answers onLoginFailed with "login failed".
        ShopApi.getInstance().accountReady = false;
        heard.clear();
        HpkProxy.getInstance().login(main);
        idle();
        assertEquals("[failed login failed]", heard.toString());
    }

    @Test
    public void roleEventsReachTheStoreOnlyWhenLoggedIn() {
        MainActivity main = startLoggedIn();
        StandIn.drain();
        reportRole(main);
        assertEquals("VivoUnionSDK.reportRoleInfo r1 12 Hero 3 S3\n", StandIn.drain());

        HpkProxy.getInstance().logout(main);
        // After logout the same report leaves the log empty.
        reportRole(main);
        assertEquals("", StandIn.drain());
    }

    @Test
    public void payBuildsSignsAndPaysTheOrderWhichTheStoreLeavesUnpaid() throws Exception {
        PaymentSignServer.start();
        MainActivity main = startLoggedIn();
        reportRole(main);
        // The payload carries order_id ord-1, which becomes payV2's cpOrderNumber.
        HpkProxy.getInstance().initPayment(payments, catalogue("{\"order_id\":\"ord-1\"}"));
        heard.clear();
        StandIn.drain();
        assertTrue(HpkProxy.getInstance().buy("gems"));
        // Polls every 20 ms for up to 10 s, running the looper, until any callback is heard.
        for (long end = System.currentTimeMillis() + 10000; heard.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
        }
        // StandIn's payV2 outcome of -1 reaches the game as onCancel with code -1.
        assertEquals("[cancel -1]", heard.toString());
        String calls = StandIn.drain();
        // The sign must be 32 lowercase hex characters; the catalogue's 4.99 price is logged as
        // orderAmount 400.
        assertTrue(calls, calls.matches("(?s).*VivoUnionSDK.payV2 cpOrderNumber=ord-1 orderAmount=400 productName=Gems pack roleId=r1 sign=[0-9a-f]{32} -> -1.*"));
    }

    @Test
    public void payFailsWithoutOrderIdOrWithoutReportedRole() {
        MainActivity main = startLoggedIn();
        reportRole(main);
        HpkProxy.getInstance().initPayment(payments, catalogue("{}"));
        heard.clear();
        HpkProxy.getInstance().buy("gems");
        // A payload without order_id fails before reaching the store, reporting code -1 and "Order
        // ID is empty".
        assertEquals("[failure -1 Order ID is empty]", heard.toString());

        // Logging out and in again without a new reportRole leaves no reported role, and buy then
        // fails with "Payment Failed:".
        HpkProxy.getInstance().logout(main);
        HpkProxy.getInstance().login(main);
        idle();
        HpkProxy.getInstance().initPayment(payments, catalogue("{\"order_id\":\"ord-2\"}"));
        heard.clear();
        HpkProxy.getInstance().buy("gems");
        assertEquals("[failure -1 Payment Failed:]", heard.toString());
    }

    @Test
    public void missedOrdersAreQueriedAndReportedCompleteOnce() {
        startLoggedIn();
        // Two missed orders are queued for this user before restore.
        StandIn.addMissedOrder(loggedIn.getUserId(), "m1");
        StandIn.addMissedOrder(loggedIn.getUserId(), "m2");
        StandIn.drain();
        HpkProxy.getInstance().restore();
        idle();
        String calls = StandIn.drain();
        // The first restore queries and gets two orders whose ids start with T, then reports both
        // complete in one call with true.
        assertTrue(calls, calls.matches("(?s)VivoUnionSDK.queryMissOrderResult \\S+ \\[T\\w+, T\\w+\\]\nVivoUnionSDK.reportOrderComplete \\[T\\w+, T\\w+\\] true\n"));
        HpkProxy.getInstance().restore();
        idle();
        // A second restore finds an empty list, so each missed order is reported once.
        assertTrue(StandIn.drain().endsWith(" []\n"));
    }

    @Test
    public void exitGoesThroughTheStoreExitDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExitListener exit = (activity, custom) -> heard.add("exit " + (activity == main) + " " + custom);
        HpkProxy.getInstance().exit(main, exit);
        // The negative button closes the dialog without calling the exit listener.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(heard.isEmpty());
        HpkProxy.getInstance().exit(main, exit);
        // The positive button calls the listener with the same activity and true as its second
        // argument.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[exit true true]", heard.toString());
    }

    @Test
    public void deniedLoginPermissionsOpenTheAppSettingsAndEndTheGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] perms = {"android.permission.READ_PHONE_STATE"};
        // With the same request code, a granted result (0) keeps the game running and a denied one
        // (-1) finishes it.
        main.onRequestPermissionsResult(1412111199, perms, new int[]{0});
        assertFalse(main.isFinishing());
        main.onRequestPermissionsResult(1412111199, perms, new int[]{-1});
        assertTrue(main.isFinishing());
        Intent settings = shadowOf(main).getNextStartedActivity();
        // Skips consent-screen intents queued by start-up; an intent without a component ends the
        // loop.
        while (PrivacyActivity.class.getName().equals(settings.getComponent() == null ? null : settings.getComponent().getClassName())) {
            settings = shadowOf(main).getNextStartedActivity();
        }
        // The denied path opens this app's details page in the system settings.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }
}
