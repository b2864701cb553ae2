/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls, with the obfuscated names it uses. */
package com.vivo.unionsdk.open;

import java.util.List;

/** Receives the account's paid orders the game has not reported complete (OrderResultInfo). */
public interface d {
    void a(List list);
}
