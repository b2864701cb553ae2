/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls, with the obfuscated names it uses. */
package com.vivo.unionsdk.open;

/** Payment result: 0 paid, -1 cancelled (unpaid), -100 unknown yet, other codes failed. */
public interface n {
    void a(int code, OrderResultInfo orderResultInfo);
}
