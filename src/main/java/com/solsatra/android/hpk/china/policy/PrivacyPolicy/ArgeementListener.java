/*
 * Single-method callback that receives a boolean result together with a string.
 */
package com.solsatra.android.hpk.china.policy.PrivacyPolicy;

public interface  ArgeementListener  {
    void onAgreementResult(boolean result,String data);
}
