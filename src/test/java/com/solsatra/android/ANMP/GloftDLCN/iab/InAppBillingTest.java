/*
 * Drives the InAppBilling bridge the way the engine does. Requests are Bundles keyed by names from
 * the engine's string table (StoreSession.key), and answers are read back from what the engine's
 * receiver got. The purchase helper logs in, sends event code 1003 through setPlayerExtData, sets
 * up the bridge with op 0, then sends an op 2 buy and waits for exactly one result Bundle. Store
 * behaviour is steered through StandIn's static paid flag and read through its call log. After
 * each test, threads still in InAppBilling's nested classes are interrupted and the listener and
 * singleton are cleared, so no test inherits another's bridge.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import static com.solsatra.android.ANMP.GloftDLCN.iab.StoreSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.AppTestSupport;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;
import com.solsatra.android.hpk.billing.PaymentResult;
import com.vivo.unionsdk.open.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import dml.EngineCalls;
import standin.PaymentSignServer;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingTest {
    @After
    public void forgetBridge() {
        // Interrupts any thread still running code of InAppBilling's nested classes, so a delayed
        // restore from this test cannot post into the next one.
        dropDelayedRestores();
        HpkUtils.setUserActionListener(null);
        // Clearing the singleton means the next test's requests begin with no bridge.
        InAppBilling.instance = null;
    }

    private static void awaitTransaction() throws InterruptedException {
        // Polls every 10 ms for up to 5 s; on timeout it returns without failing, so the caller's
        // later assertions report the problem.
        for (long end = System.currentTimeMillis() + 5000; InAppBilling.getInstance().getTransaction() == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
        }
    }

    /** The engine's purchase of gems_60 as order orderId, logged in with a role reported; returns what reached the engine. */
    private static Bundle purchase(String orderId) throws Exception {
        PaymentSignServer.start();
        startLoggedIn();
        HpkUtils.setPlayerExtData(1003);
        // Runs pending main-looper work so the login and the 1003 event are handled before the
        // bridge is reset.
        idle();
        // Dropped here so the op 0 request below starts from no bridge at all.
        InAppBilling.instance = null;
        InAppBilling.getData(request(0));
        Bundle buy = request(2);
        buy.putString(key(19), "gems_60");
        // The payload under key 27 carries the three ids that come back in the result: entry_id at
        // key 19, order_id at key 31 and pack_id at key 35.
        buy.putString(key(27), "{\"pack_id\":\"p60\",\"entry_id\":\"e60\",\"order_id\":\"" + orderId + "\"}");
        // Empties StandIn's call log so the purchase's own calls can be read alone afterwards.
        StandIn.drain();
        InAppBilling.getData(buy);
        List<Bundle> results = awaitResults(1);
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void purchaseIsSavedBoughtThroughTheStoreAndItsUnpaidAnswerReachesTheEngine() throws Exception {
        Bundle result = purchase("ord-60");
        // Requests carry their op at key 14, and the result echoes the buy op 2; with StandIn
        // unpaid the outcome at key 15 is -3.
        assertEquals(2, result.getInt(key(14)));
        assertEquals(-3, result.getInt(key(15)));
        assertEquals("e60", text(result, 19));
        assertEquals("ord-60", text(result, 31));
        assertEquals("p60", text(result, 35));
        String calls = StandIn.drain();
        // (?s) lets .* cross line breaks; the pattern requires a payV2 call with this order number
        // whose logged outcome is -1.
        assertTrue(calls, calls.matches("(?s).*VivoUnionSDK.payV2 cpOrderNumber=ord-60 orderAmount=600 productName=60 Gems .* -> -1\n.*"));
        // The order is kept in the PendingTransaction preferences under the HPK credential plus
        // "_PendingTransaction", inside its "temp" part.
        String kept = RuntimeEnvironment.getApplication().getSharedPreferences("PendingTransaction", Context.MODE_PRIVATE)
                .getString(HpkUtils.GetHPKCredential() + "_PendingTransaction", "");
        assertTrue(kept, kept.matches(".*\"temp\".*ord-60.*"));
    }

    @Test
    public void paidPurchaseReachesTheEngineAsDoneAndAPendingOneAsTheStoresWholeResult() throws Exception {
        // The flag is static, so the finally block restores the unpaid default even when an
        // assertion fails.
        StandIn.paid = true;
        try {
            Bundle done = purchase("ord-paid");
            assertEquals(3, done.getInt(key(15)));
            assertEquals("ord-paid", text(done, 31));
            // A completed purchase carries no key 72, the key that reloaded pending transactions
            // are tagged with.
            assertFalse(done.containsKey(key(72)));
        } finally {
            StandIn.paid = false;
        }
        // The pending callback names no item: the answer takes gems_60 from the purchase just
        // made, puts the PaymentResult's third value u1 at key 35 and leaves the order id empty.
        HPKHelper.getInstance().paymentCallback.onPending(new PaymentResult("n1", "china", "u1", "Guest"));
        List<Bundle> sent = awaitResults(1);
        Bundle pending = sent.get(0);
        assertEquals(-1, pending.getInt(key(15)));
        assertEquals(0, pending.getInt(key(16)));
        assertEquals("gems_60", text(pending, 19));
        assertEquals("u1", text(pending, 35));
        assertEquals("", text(pending, 31));
        assertEquals(-1, pending.getInt(key(71)));
    }

    @Test
    public void engineAsksSupportStoreTypeMarketRestoreQueriesAndInstalledApps() throws Exception {
        startLoggedIn();
        InAppBilling.instance = null;
        // Before ops 0 and 1 have run, op 8 answers an empty byte array; afterwards it answers
        // "vivo".
        assertEquals(0, InAppBilling.getData(request(8)).getByteArray(key(15)).length);
        InAppBilling.getData(request(0));
        InAppBilling.getData(request(1));
        awaitTransaction();
        assertEquals("vivo", text(InAppBilling.getData(request(8)), 15));
        // Op 9 answers the default locale followed by "@currency=" with nothing after it.
        assertEquals(Locale.getDefault() + "@currency=", text(InAppBilling.getData(request(9)), 15));
        // the engine's names are no installed app's: the check answers its failsafe
        assertEquals(1, InAppBilling.getData(request(13)).getInt(key(15)));

        StandIn.drain();
        Bundle products = request(10);
        products.putString(key(29), "gems_60");
        InAppBilling.getData(products);
        InAppBilling.getData(request(11));
        InAppBilling.getData(request(12));
        InAppBilling.getData(request(7));
        String calls = "";
        // Runs the looper and collects the call log every 20 ms for up to 5 s, until the
        // missed-order query appears.
        for (long end = System.currentTimeMillis() + 5000; !calls.contains("queryMissOrderResult") && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            calls += StandIn.drain();
        }
        // A whole-string match: ops 10, 11, 12 and 7 together log only this query, with the
        // reported role id and an empty order list.
        assertEquals("VivoUnionSDK.queryMissOrderResult " + HpkUtils.roleId + " []\n", calls);
    }

    @Test
    public void requestsAreBuiltByTheEngineOnlyWithTheirDataAndKeysAreMadeFromX509() throws Exception {
        AppTestSupport.startGame();
        // A null last argument, or null data with keys, makes the builders return "" and send
        // nothing to the engine, as the drain just after confirms.
        assertEquals("", InAppBilling.buildRequest(3, "{}", 7, null));
        assertEquals("", InAppBilling.buildRequestWithKeys(4, null, "d", null));
        assertEquals("", InAppBilling.buildRequestWithKeys(4, null, null, "gems_60"));
        assertEquals("", EngineCalls.drain());

        // The returned name joins the op and the second argument, or 0 for builders that take no
        // such argument.
        assertEquals("dml_3_7", InAppBilling.buildRequest(3, "{\"a\":1}", 7, "item"));
        assertEquals("dml_4_0", InAppBilling.buildRequestWithKeys(4, null, "d", "gems_60"));
        assertEquals("dml_6_0", InAppBilling.buildRequestWithLimits(6, 1, 2, null));
        // Null arguments are left out of what reaches nativeSendData.
        assertEquals("InAppBilling.nativeSendData I=7 O=3 dml_0_19=item dml_0_42={\"a\":1}\n"
                + "InAppBilling.nativeSendData O=4 dml_0_19=gems_60 dml_0_41=d\n"
                + "InAppBilling.nativeSendData L=1 O=6 S=2\n", EngineCalls.drain());

        PublicKey key = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();
        // gk decodes the Base64 X.509 encoding back into a key equal to the generated one.
        assertEquals(key, InAppBilling.gk(Base64.getEncoder().encodeToString(key.getEncoded())));
        try {
            // Three bytes are no valid X.509 key; generatePublicKey rethrows the
            // InvalidKeySpecException wrapped in an IllegalArgumentException.
            InAppBilling.generatePublicKey(KeyFactory.getInstance("RSA"), new X509EncodedKeySpec(new byte[]{1, 2, 3}));
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getCause() instanceof InvalidKeySpecException);
        }
    }
}
