/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls. */
package com.vivo.sdkplugin.request;

/** Asks the store for the order that buys this paid game, for the authentic session given. */
public class PayGameOrderRequest {
    private String authenticInfo;

    public void setAuthenticInfo(String authenticInfo) {
        this.authenticInfo = authenticInfo;
    }

    public String getAuthenticInfo() {
        return authenticInfo;
    }
}
