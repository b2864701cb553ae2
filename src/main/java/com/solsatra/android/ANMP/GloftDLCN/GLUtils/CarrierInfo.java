/*
 * Declares an empty class that has no fields or methods.
 */
package com.solsatra.android.ANMP.GloftDLCN.GLUtils;

public class CarrierInfo {
}
