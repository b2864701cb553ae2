package com.solsatra.android.ANMP.GloftDLCN.iab.common;

/**
 * The type under which a store back end (IABTransaction) holds its item catalogue; each store's
 * catalogue extends it.
 */
public abstract class ServerInfoBase {
}
