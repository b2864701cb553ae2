/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls, with the obfuscated names it uses. */
package com.vivo.unionsdk.open;

/** The order that buys a paid game, as the store's cashier takes it. */
public class PayGameOrderInfo {
    public final String orderNumber;
    public final String packageName;

    public PayGameOrderInfo(String orderNumber, String packageName) {
        this.orderNumber = orderNumber;
        this.packageName = packageName;
    }
}
