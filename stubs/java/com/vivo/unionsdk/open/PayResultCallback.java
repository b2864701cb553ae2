/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls, with the obfuscated names it uses. */
package com.vivo.unionsdk.open;

/** The cashier's result: 0 paid, anything else unpaid. */
public interface PayResultCallback {
    void onPayResult(int resultCode, OrderResultInfo orderInfo);
}
