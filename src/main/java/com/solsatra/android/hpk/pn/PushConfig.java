/*
 * Declares no fields or methods, so it holds no settings.
 */
package com.solsatra.android.hpk.pn;

public class PushConfig {
}
