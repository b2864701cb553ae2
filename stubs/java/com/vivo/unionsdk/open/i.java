/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls, with the obfuscated names it uses. */
package com.vivo.unionsdk.open;

/** Account events: signed in (open id, user name, token), signed out (code), sign-in cancelled. */
public interface i {
    void a(String openId, String userName, String token);

    void a(int code);

    void a();
}
