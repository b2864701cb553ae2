/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls, with the obfuscated names it uses. */
package com.vivo.unionsdk.open;

/** Real-name info of the account: a(real-named, age), or a() when it cannot be read. */
public interface q {
    void a(boolean realName, int age);

    void a();
}
