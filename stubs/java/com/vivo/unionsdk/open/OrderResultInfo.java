/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls, with the obfuscated names it uses. */
package com.vivo.unionsdk.open;

/** One order's result: a() the game's order number, b() the store's transaction number, c() the payment token. */
public class OrderResultInfo {
    private final String cpOrderNumber;
    private final String transNo;
    private final String token;

    public OrderResultInfo(String cpOrderNumber, String transNo, String token) {
        this.cpOrderNumber = cpOrderNumber;
        this.transNo = transNo;
        this.token = token;
    }

    public String a() { return cpOrderNumber; }

    public String b() { return transNo; }

    public String c() { return token; }
}
