/* Stand-in for the store's union SDK (com.vivo.unionsdk): only what the game calls. */
package com.vivo.sdkplugin.callback;

import com.vivo.unionsdk.open.PayGameOrderInfo;

/** The paid game's order, or null when the store has none for the request. */
public interface PayGameOrderCallback {
    void onResult(PayGameOrderInfo orderResultInfo);
}
