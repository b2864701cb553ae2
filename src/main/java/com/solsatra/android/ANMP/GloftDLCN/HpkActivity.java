/*
 * Each Android lifecycle callback is forwarded to the shared HpkDispatcher as a numbered event
 * after the superclass runs, with an Intent carrying any data. Resume and configuration change use
 * their own dispatcher methods instead of the numbered path. Back press is the one callback
 * forwarded before the superclass runs, so the dispatcher hears of it before the default handling
 * may finish the activity.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.solsatra.android.hpk.dispatcher.HpkDispatcher;

/**
 * Base of the game's activity. It hands each step of its lifecycle to HpkDispatcher under the
 * event code the dispatcher switches on; creation asks for the player's consent (10).
 */
public class HpkActivity extends Activity {
    /**
     * Every numbered event passes this activity and null as the second argument, so the event code
     * alone tells the dispatcher which callback fired.
     */
    private void dispatch(int event, Intent intent) {
        HpkDispatcher.getInstance().dispatchActivityEvent(this, null, event, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatch(10, getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        dispatch(2, null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        dispatch(12, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HpkDispatcher.getInstance().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dispatch(0, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        dispatch(11, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispatch(13, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        dispatch(1, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        dispatch(16, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        dispatch(17, null);
    }

    @Override
    public void onBackPressed() {
        dispatch(15, null);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies the result Intent, or starts an empty one, so the request and result codes can
        // ride along as extras without altering the Intent the caller passed in.
        Intent intent = data != null ? new Intent(data) : new Intent();
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("resultCode", resultCode);
        dispatch(14, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Intent intent = new Intent();
        intent.putExtra("requestCode", requestCode);
        // The permission names and grant results go over as parallel arrays under these keys,
        // matched index for index.
        intent.putExtra("permission", permissions);
        intent.putExtra("paramArrayOfInt", grantResults);
        dispatch(19, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes use a separate entry point, with event code 5 and the new
        // Configuration as the last argument.
        HpkDispatcher.getInstance().onConfigurationChanged(this, null, 5, null, newConfig);
    }
}
