/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls, with the obfuscated names it uses. */
package com.vivo.unionsdk.open;

/** Answer of the exit dialog: a() the player stays, b() the player leaves. */
public interface m {
    void a();

    void b();
}
