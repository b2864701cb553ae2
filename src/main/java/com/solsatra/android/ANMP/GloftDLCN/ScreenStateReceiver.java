package com.solsatra.android.ANMP.GloftDLCN;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off blocks the game's resume: an activity resumed behind the lock screen must not start
 * the game. The user unlocking (or the screen coming on with no lock) lifts the block, and a game
 * already resumed then registers its receivers and resumes the engine's plugins.
 */
public class ScreenStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity activity = MainActivity.activity;
        String action = intent.getAction();
        if (activity == null || action == null)
            return;

        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            activity.resumeBlocked = true;
        } else if (action.equals(Intent.ACTION_USER_PRESENT) || (action.equals(Intent.ACTION_SCREEN_ON) && !isLocked(context))) {
            activity.resumeBlocked = false;
            if (activity.hasWindowFocus())
                activity.registerReceivers();
        }
    }

    private static boolean isLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }
}
