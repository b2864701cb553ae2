/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls. */
package com.vivo.unionsdk.manager;

public class UnionSdkManager {
    private static final UnionSdkManager instance = new UnionSdkManager();
    private final PayManager payManager = new PayManager();

    public static UnionSdkManager getInstance() {
        return instance;
    }

    public PayManager getPayManager() {
        return payManager;
    }
}
