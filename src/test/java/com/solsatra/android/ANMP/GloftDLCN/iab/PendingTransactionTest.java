/*
 * Checks how PendingTransaction keeps unfinished orders in the PendingTransaction preferences
 * under the HPK credential. Added orders go to an "additional" section, the current one is saved
 * and deleted, and a reload resends stored entries according to their age and progress. The
 * helpers build entries in the stored shape: a JSON object with StartTime, CurrentProgress and
 * Transaction, wrapped in {"list": [...]} for each section.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import static com.solsatra.android.ANMP.GloftDLCN.iab.StoreSession.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PendingTransactionTest {
    /**
     * One minute in milliseconds, used for the StartTime offsets.
     */
    private static final long MINUTE = 60000;

    @After
    public void forgetBridge() {
        dropDelayedRestores();
        HpkUtils.setUserActionListener(null);
        InAppBilling.instance = null;
    }

    private static SharedPreferences store() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PendingTransaction", Context.MODE_PRIVATE);
    }

    private static String kept() {
        // Returns "" when nothing is stored, so the contains and matches checks still run.
        return store().getString(HpkUtils.GetHPKCredential() + "_PendingTransaction", "");
    }

    private static IapTransaction transaction(String orderId) throws Exception {
        return new IapTransaction(new JSONObject().put("order_id", orderId).put("entry_id", "e-" + orderId).put("pack_id", "p"));
    }

    /** A stored entry as PendingEntry writes it, started ago ms before now. */
    private static String entry(String orderId, long ago, int progress) throws Exception {
        return new JSONObject().put("StartTime", System.currentTimeMillis() - ago).put("CurrentProgress", progress)
                .put("Transaction", transaction(orderId).toJson()).toString();
    }

    private static JSONObject list(String... entries) throws Exception {
        return new JSONObject().put("list", new JSONArray(java.util.Arrays.asList(entries)));
    }

    @Test
    public void pendingOrdersAreKeptUnderTheCredentialResentOnScheduleDeletedAndReloaded() throws Exception {
        startLoggedIn();
        InAppBilling.getData(request(1));   // the engine's first billing request makes the store helper
        // Unlike a plain wait, this fails the test if HPKHelper and the bridge's transaction are
        // not both there within 5 s.
        for (long end = System.currentTimeMillis() + 5000; HPKHelper.getInstance() == null || InAppBilling.getInstance().getTransaction() == null; Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        // Clearing both statics makes the calls below start from a new PendingTransaction with no
        // running thread.
        PendingTransaction.instance = null;
        PendingTransaction.thread = null;

        // With false, the order lands in the "additional" section.
        PendingTransaction.add(transaction("added"), false);
        assertTrue(kept(), kept().matches(".*\"additional\".*added.*"));
        PendingTransaction.saveCurrentTransaction(transaction("current"));
        assertTrue(kept().contains("current"));
        // Deletion shows at once in the stored text.
        HPKHelper.deleteCurrentTransaction();
        assertFalse(kept().contains("current"));

        // 5 minutes old: due now; 1.5 s short of 12 hours: due for its final send; expired and final ones are dropped
        store().edit().putString(HpkUtils.GetHPKCredential() + "_PendingTransaction", new JSONObject()
                .put("additional", list(entry("recent", 5 * MINUTE, 0), entry("expired", 721 * MINUTE, 11)))
                .put("processing", list(entry("last", 720 * MINUTE - 1500, 11), entry("done", 30 * MINUTE, -1))).toString()).commit();
        HPKHelper.reloadPendingTransaction();
        List<Bundle> sent = awaitResults(2);
        assertEquals(2, sent.size());
        // "recent" arrives tagged PENDING_TRANSACTION with -1 at key 15, and "last" arrives tagged
        // FINAL_PENDING_TRANSACTION.
        assertEquals("recent", text(sent.get(0), 31));
        assertEquals("PENDING_TRANSACTION", text(sent.get(0), 72));
        assertEquals(-1, sent.get(0).getInt(key(15)));
        assertEquals("last", text(sent.get(1), 31));
        assertEquals("FINAL_PENDING_TRANSACTION", text(sent.get(1), 72));

        // "done" is never deleted here, so an empty processing list afterwards shows the reload
        // dropped it.
        HPKHelper.deletePendingTransaction("last");
        HPKHelper.deletePendingTransaction("recent");
        assertTrue(PendingTransaction.getInstance().processing.isEmpty());
    }
}
