/*
 * Drives the SDK's authentic dialog end to end under Robolectric. open() starts a game activity
 * and asks AuthenticManager for a dialog of type "1" or "2". It then follows the started
 * UnionActivity intent into a real activity and takes the dialog that activity shows. Buttons are
 * found by searching the dialog's view tree and clicked, then the main looper is idled so that
 * posted work runs. StandIn.drain() returns the recorded SDK calls as text and is cleared before
 * each dialog. A cancel or a back press finishes the host and reports a failure code that depends
 * on the dialog type.
 */
package com.vivo.sdkplugin.authentic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.open.StandIn;
import com.vivo.unionsdk.ui.UnionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthenticDialogActivityTest {
    /**
     * Reuses the shop flow test's cleanup to clear the game's static state, since each test
     * launches the game again.
     */
    @After
    public void forgetGameStatics() throws Exception {
        new com.solsatra.android.hpk.shop.ShopFlowTest().forgetGameStatics();
    }

    private Activity host;

    /** The SDK opens the authentic dialog of the given type over the game; returns it. */
    private AuthenticDialog open(String type) {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empties the queue of activities the game started during setup, so the next read returns
        // the one that startAuthentic starts.
        while (shadowOf(game).getNextStartedActivity() != null) {
        }
        AuthenticManager.getInstance().startAuthentic(game, type);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(UnionActivity.class.getName(), started.getComponent().getClassName());
        // Clears the calls recorded so far, so the checks below start from this dialog.
        StandIn.drain();
        host = Robolectric.buildActivity(UnionActivity.class, started).setup().get();
        return (AuthenticDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search from the given view. Returns the first AuthenticDialogLayout found, or
     * null when the tree holds none.
     */
    private static AuthenticDialogLayout layout(View view) {
        if (view instanceof AuthenticDialogLayout) {
            return (AuthenticDialogLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AuthenticDialogLayout found = layout(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(AuthenticDialog dialog, boolean confirm) {
        // The buttons live in the dialog's AuthenticDialogLayout. The idle afterwards runs any
        // work the click posted to the main looper.
        AuthenticDialogLayout layout = layout(dialog.getWindow().getDecorView());
        (confirm ? layout.getConfirmButton() : layout.getCancelButton()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(AuthenticDialog dialog) {
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateDialogOpensTheUpdateOnceAndCancelOrBackFails101() {
        AuthenticDialog update = open("1");
        assertEquals("更新", layout(update.getWindow().getDecorView()).getConfirmButton().getText().toString());
        // A second confirm opens no second page: only one VIEW intent is queued, and the host
        // keeps running.
        click(update, true);
        click(update, true);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://topic.portal.example/joint/TP32em3gbsibi0/index.html", page.getDataString());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        assertFalse(host.isFinishing());
        assertEquals("DataReporter.report 288\nDataReporter.report 289 0\n", StandIn.drain());

        // Cancel finishes the host and reports failure 101 for the update dialog.
        click(update, false);
        assertTrue(host.isFinishing());
        assertEquals("DataReporter.report 289 1\nAuthenticManager.onAuthenticFailed 101\n", StandIn.drain());

        update = open("1");
        back(update);
        assertTrue(host.isFinishing());
        assertTrue(StandIn.drain().contains("DataReporter.report 291 2\nAuthenticManager.onAuthenticFailed 101\n"));
    }

    @Test
    public void purchaseDialogGoesToTheCashierWhichLeavesItUnpaidAndCancelOrBackFails106() {
        AuthenticDialog purchase = open("2");
        // Confirm queries the order and opens the cashier with its id, matched as P followed by
        // word characters. The cashier answers -1, and that code is passed on as the failure.
        click(purchase, true);
        String calls = StandIn.drain();
        assertTrue(calls, calls.matches("(?s)DataReporter.report 290\nDataReporter.report 291 0\nPayGameManager.queryPayGameOrderInfo P\\w+\n"
                + "PayManager.startCashier P\\w+ -> -1\nAuthenticManager.onAuthenticFailed -1\n"));
        assertTrue(host.isFinishing());

        purchase = open("2");
        // On the purchase dialog, both cancel and back report failure 106.
        click(purchase, false);
        assertTrue(host.isFinishing());
        assertTrue(StandIn.drain().endsWith("DataReporter.report 291 1\nAuthenticManager.onAuthenticFailed 106\n"));

        purchase = open("2");
        back(purchase);
        assertTrue(host.isFinishing());
        assertTrue(StandIn.drain().endsWith("DataReporter.report 291 2\nAuthenticManager.onAuthenticFailed 106\n"));
    }
}
