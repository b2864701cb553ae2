package com.solsatra.android.hpk.app;

/**
 * Handed along with an activity event to the shop, which may answer the activity through it.
 */
public interface ActivityCallback {
}
