/*
 * Defines four callbacks for the ways a payment can end, each handed a PaymentResult describing
 * that outcome.
 */
package com.solsatra.android.hpk.billing;

public interface PaymentCallback
{
    /**
     * 支付成功
     */
    public void onSuccess(PaymentResult result);

    /**
     * 支付失败
     */
    public void onFailure(PaymentResult result);
    
    /**
     * 支付取消
     */
    public void onCancel(PaymentResult result);

    /**
     * 支付结果未知
     */
    public void onPending(PaymentResult result);
}
