/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls, with the obfuscated names it uses. */
package com.vivo.unionsdk.open;

/** Answer of the real-name form: 0 already real-named, 1 done, 2 failed, 3 unknown, 4 old plugin, 5 not the store's phone. */
public interface c {
    void a(int code);
}
