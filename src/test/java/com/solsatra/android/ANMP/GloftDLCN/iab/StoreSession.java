package com.solsatra.android.ANMP.GloftDLCN.iab;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.AppTestSupport;
import com.solsatra.android.ANMP.GloftDLCN.MainActivity;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;
import com.solsatra.android.ANMP.GloftDLCN.vivo.R;
import com.solsatra.android.hpk.china.policy.PrivacyActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the game as the engine does (plugins, HpkUtils.init), answers its consent screen, logs in
 * through HpkUtils and reads what the billing bridge sent to the engine.
 */
public class StoreSession {
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game started, consent given, HpkUtils initialised; not logged in yet. */
    public static MainActivity start() {
        AppTestSupport.freshApp();
        RuntimeEnvironment.getApplication().getSharedPreferences("policy_ref", Context.MODE_PRIVATE).edit().clear().commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started;
        while (!PrivacyActivity.class.getName().equals((started = shadowOf(main).getNextStartedActivity()).getComponent().getClassName())) {
        }
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, started).setup().get();
        privacy.findViewById(R.id.hpk_policy_agree).performClick();
        shadowOf(main).receiveResult(started, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        HpkUtils.init(main);
        return main;
    }

    public static MainActivity startLoggedIn() {
        MainActivity main = start();
        HpkUtils.Login();
        idle();
        dml.EngineCalls.drain();
        return main;
    }

    /** The engine's name for string constant i (its string table). */
    public static String key(int i) {
        return InAppBilling.nativeRequest(0, i);
    }

    /** A request from the engine for operation op. */
    public static Bundle request(int op) {
        Bundle request = new Bundle();
        request.putInt(key(14), op);
        return request;
    }

    /** Waits (driving the main looper) until the engine's receiver got n Bundles; returns them. */
    public static List<Bundle> awaitResults(int n) throws InterruptedException {
        List<Bundle> got = new java.util.ArrayList<>();
        for (long end = System.currentTimeMillis() + 10000; got.size() < n && System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            got.addAll(dml.BillingReceiver.drain());
        }
        return got;
    }

    public static String text(Bundle result, int key) {
        return new String(result.getByteArray(key(key)));
    }

    /** Ends the bridge's delayed restore (initServerInfo), which an interruption drops. */
    public static void dropDelayedRestores() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().startsWith(InAppBilling.class.getName() + "$")) {
                    thread.interrupt();
                }
            }
        }
    }
}
