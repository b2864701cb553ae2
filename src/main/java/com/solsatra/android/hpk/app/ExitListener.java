package com.solsatra.android.hpk.app;

import android.app.Activity;

/**
 * Hears the store's exit dialog: isCustomExit is true when the player chose to leave the game
 * there.
 */
public interface ExitListener {
    void onExit(Activity activity, boolean isCustomExit);
}
