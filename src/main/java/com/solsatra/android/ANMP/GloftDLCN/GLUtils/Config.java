/*
 * Declares an empty interface that has no constants or methods.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

public interface Config {
}
