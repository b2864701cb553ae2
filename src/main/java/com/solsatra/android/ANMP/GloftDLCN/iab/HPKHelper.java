/*
 * Connects a packaged payment SDK, reached through HpkProxy and HpkUtils, to the in-app billing
 * layer. The constructor registers a listener that forwards the SDK's item and server queries to
 * the ServerInfo given to super. It also registers a callback that turns payment outcomes into
 * reports, and it records itself as the static instance. startBuying builds the static
 * currentTransaction from InAppBilling.payload on the main thread before asking the proxy to buy,
 * and later outcome handling reads that same transaction, so a purchase must start before any
 * outcome is reported. Outcomes reach native code as Bundles passed to a static method looked up
 * by reflection.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.HpkUtils;
import com.solsatra.android.hpk.HpkProxy;
import com.solsatra.android.hpk.billing.PaymentCallback;
import com.solsatra.android.hpk.billing.PaymentListener;
import com.solsatra.android.hpk.billing.PaymentResult;

import org.json.JSONException;
import org.json.JSONObject;

public class HPKHelper extends IABTransaction {

    /**
     * Holds the result of the latest success, failure or cancel callback; onPending does not
     * replace it. It is static, so all helpers share it.
     */
    public static PaymentResult lastResult;

    /**
     * Answers the SDK's queries by forwarding each to getServerInfo(), except getPayload, which
     * returns whatever InAppBilling.payload holds at call time.
     */
    public PaymentListener hpkListener;

    /**
     * When the V5 store check holds, success and failure go to sendPurchaseBundle with status 1 or
     * -3; otherwise they go to notifyState. Cancel always goes to notifyState(-3), and pending
     * always goes to sendPurchaseBundle with status -1.
     */
    public PaymentCallback paymentCallback;

    /**
     * Set in the constructor, so it refers to the most recently built helper and stays null until
     * one is built.
     */
    private static HPKHelper instance = null;
    /**
     * Replaced on each startBuying run whose payload parses. notifyState, updateCurrentTransaction
     * and the pending-transaction helpers read it without a null check, so a purchase must have
     * started first.
     */
    private static IapTransaction currentTransaction;

    HPKHelper(ServerInfo info) {
        super(info);

        this.hpkListener = new PaymentListener() {

            @Override
            public String getBillingValue(String itemId, String key)
            {
                return getServerInfo().getBillingValue(itemId, key);
            }

            @Override
            public void refresh() {
                getServerInfo().refresh();
            }

            @Override
            public boolean selectItem(String itemId)
            {
                return getServerInfo().selectItem(itemId);
            }

            @Override
            public String getInfo() {
                return getServerInfo().getInfo();
            }

            @Override
            public String getItemValue(String itemId, String key)
            {
                return getServerInfo().getItemValue(itemId, key);
            }

            @Override
            public String getPayload(){
                return InAppBilling.payload;
            }
        };

        this.paymentCallback = new PaymentCallback() {

            @Override
            public void onSuccess(PaymentResult res) {
                lastResult = res;
                if (HpkUtils.isHuaweiChinaStoreV5()) {
                    sendPurchaseBundle(1, res.getRetCode(), res.getRetMsg(), res.getSku(), res.getOutTradeNo(), res.getSignature(), res.getSign(), res.getPassData(), res.getOrderCreationTime(), res.getThirdAccountId(), res.getUserId(), res.getChannelToken(), res.getNonce(), res.getBillingOrderId(), res.getBillingDeliverySign());
                } else {
                    notifyState(1);
                }
            }

            @Override
            public void onFailure(PaymentResult res)
            {
                lastResult = res;
                if (HpkUtils.isHuaweiChinaStoreV5()) {
                    sendPurchaseBundle(-3, res.getRetCode(), res.getRetMsg(), res.getSku(), res.getOutTradeNo(), res.getSignature(), res.getSign(), res.getPassData(), res.getOrderCreationTime(), res.getThirdAccountId(), res.getUserId(), res.getChannelToken(), res.getNonce(), res.getBillingOrderId(), res.getBillingDeliverySign());
                } else {
                    notifyState(-3);
                }
            }

            @Override
            public void onCancel(PaymentResult res)
            {
                notifyState(-3);
                lastResult = res;
            }

            @Override
            public void onPending(PaymentResult res)
            {
                sendPurchaseBundle(-1, res.getRetCode(), res.getRetMsg(), res.getSku(), res.getOutTradeNo(), res.getSignature(), res.getSign(), res.getPassData(), res.getOrderCreationTime(), res.getThirdAccountId(), res.getUserId(), res.getChannelToken(), res.getNonce(), res.getBillingOrderId(), res.getBillingDeliverySign());
            }
        };
        // Publishing the instance before initPayment means getInstance() already returns this
        // helper during and after that call.
        instance = this;
        HpkUtils.initPayment(hpkListener, paymentCallback);
    }

    /**
     * Fetches a string by index through native request channel 0; the results serve as the Bundle
     * keys and the reflective method name below.
     */
    private static String GETSTRCONST(int i) {
        return InAppBilling.nativeRequest(0, i);
    }

    /**
     * Same lookup through native channel 5; its result is used as the class name for
     * Class.forName.
     */
    private static String GETFQCN(int i) {
        return InAppBilling.nativeRequest(5, i);
    }

    /**
     * Native channel 18 with argument 1.
     */
    private static String GET_NEW_NOUNCE() {
        return InAppBilling.nativeRequest(18, 1);
    }

    // Maps the payment state (1 done, -3 failed, -1 pending) to the transaction result and reports it
    private void notifyState(int state) {
        currentTransaction.setResult(state);
        // For example, state 1 ends with result 3, which sendTransaction treats as the case that
        // carries no message; a state outside the three handled values keeps the raw value set
        // just above.
        if (state == 1) {
            currentTransaction.setResult(3);
        } else if (state == -3) {
            currentTransaction.setResult(-3);
        } else if (state == -1) {
            currentTransaction.setMessage("PENDING_TRANSACTION");
            currentTransaction.setResult(-1);
        }
        // sendTransaction reads the fields of currentTransaction only after the result has been
        // set.
        sendTransaction(currentTransaction);
    }

    /**
     * Passes the static current transaction, which is null until a purchase has started.
     */
    public static void addCurrentTransaction() {
        PendingTransaction.add(currentTransaction);
    }

    public static void deleteCurrentTransaction() {
        PendingTransaction.deleteCurrentTransaction();
    }

    public static void deletePendingTransaction(String orderId) {
        PendingTransaction.deletePendingTransaction(orderId);
    }

    /**
     * Decides by substring matches on the result text, with one rule per shop name from
     * HpkUtils.getShopName(); shop names not listed return false. For example, "Payment Failed
     * 30000" satisfies the first branch because both substrings appear, while "Payment Failed"
     * alone does not.
     */
    private boolean isFailedPayment(String result) {
        String shopName = HpkUtils.getShopName();

        // getShopName() must return non-null here, since equals is called on it.
        if (shopName.equals("huawei")) {
            if (result.contains("Payment Failed") && result.contains("30000")) {
                return true;
            }
        } else if (shopName.equals("oppo")) {
            if(result.contains("cancel") || result.contains("取消支付")) {
                return true;
            }
        } else if (shopName.equals("vivo")) {
            if (result.contains("PAYMENT_RESULT_CODE_CANCEL")) {
                return true;
            }
        } else if (shopName.equals("4399")) {
            if (result.contains("取消")) {
                return true;
            }
        } else if (shopName.equals("xiaomi")) {
            if (result.contains("Payment Failed")) {
                return true;
            }
        } else if (shopName.equals("tencent")) {
            if (result.contains("failed") || result.contains("Failed")) {
                return true;
            }
        } else if (shopName.equals("uc")) {
            if (result.contains("Payment Failed")) {
                return true;
            }
        } else if (shopName.equals("djoy")) {
            if (result.contains("Payment Failed")) {
                return true;
            }
        } else if (shopName.equals("d2qihoo")) {
            if (result.contains("Cancel") || result.contains("支付取消")) {
                return true;
            }
        } else if (shopName.equals("baidu")) {
            if (result.contains("Failed") || result.contains("failed")) {
                return true;
            }
        } else if (shopName.equals("amigo")) {
            // Matching "-1" as a substring also matches text that merely contains it, such as
            // "-10".
            if (result.contains("failed") || result.contains("下单和登录的帐号不一致") ||
                    result.contains("因安装金立钱包失败导致不能支付") || result.contains("6001") || result.contains("-1")) {
                return true;
            }
        } else if (shopName.equals("mzw")) {
            if (result.contains("支付失败")) {
                return true;
            }
        } else if (shopName.equals("meizu")) {
            if (result.contains("Payment Failed")) {
                return true;
            }
        } else if (shopName.equals("lenovo")) {
            // For this shop every result counts as failed, and the text is not inspected.
            return true;
        } else if (shopName.equals("coolpad")) {
            if (result.contains("-1")) {
                return true;
            }
        } else if (shopName.equals("nubia")) {
            if (result.contains("cancel") || result.contains("支付服务安装失败或未安装")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null until the constructor has run once.
     */
    public static HPKHelper getInstance() {
        return instance;
    }

    private void saveTransaction() {
       PendingTransaction.saveCurrentTransaction(currentTransaction);
    }

    public static void reloadPendingTransaction() {
        PendingTransaction.reloadPendingTransaction();
    }

    /**
     * Static route to saveTransaction through the singleton; it throws NullPointerException if no
     * helper has been constructed.
     */
    public static void saveCurrentTransactionYYB() {
        HPKHelper.getInstance().saveTransaction();
    }

    /**
     * For one shop name, sendTransaction writes this value under the key that otherwise holds the
     * pack id.
     */
    public static void updateCurrentTransaction(String extraInfo) {
        currentTransaction.setExtraInfo(extraInfo);
    }

    /**
     * serverInfo comes from IABTransaction; the cast assumes the constructor's ServerInfo is still
     * stored there.
     */
    public ServerInfo getServerInfo() {
        return (ServerInfo) serverInfo;
    }

    /**
     * Packs purchase data into a Bundle as byte arrays under keys from GETSTRCONST. The SKU,
     * product, app and merchant ids come from InAppBilling statics and the rest from the
     * arguments. Null InAppBilling fields and a null retMsg are stored as null, while other null
     * arguments become the empty array.
     */
    public void sendPurchaseBundle(int reqStatus, int retCode, String retMsg, String sku, String out_trade_no, String signature,
                                   String sign, String pass_data, long orderCreationTime, String thirdAccountId, String userId, String channelToken,
                                   String nonce, String billingOrderId, String billingDeliverySign) {
        Bundle bundle = new Bundle();
        // Substituted for null arguments below, so those keys hold an array rather than null.
        byte[] empty = new String().getBytes();

        bundle.putInt(GETSTRCONST(14), 2);
        bundle.putByteArray(GETSTRCONST(19), InAppBilling.sku != null ? InAppBilling.sku.getBytes() : null);
        bundle.putByteArray(GETSTRCONST(29), InAppBilling.productId != null ? InAppBilling.productId.getBytes() : null);
        bundle.putByteArray(GETSTRCONST(36), InAppBilling.appId != null ? InAppBilling.appId.getBytes() : null);
        bundle.putByteArray(GETSTRCONST(30), InAppBilling.merchantId != null ? InAppBilling.merchantId.getBytes() : null);
        bundle.putByteArray(GETSTRCONST(72), retMsg != null ? retMsg.getBytes() : null);
        bundle.putInt(GETSTRCONST(71), retCode);
        bundle.putByteArray(GETSTRCONST(20), sku != null ? sku.getBytes() : empty);
        bundle.putByteArray(GETSTRCONST(31), out_trade_no != null ? out_trade_no.getBytes() : empty);
        bundle.putByteArray(GETSTRCONST(73), signature != null ? signature.getBytes() : empty);
        bundle.putByteArray(GETSTRCONST(74), sign != null ? sign.getBytes() : empty);
        bundle.putByteArray(GETSTRCONST(21), pass_data != null ? pass_data.getBytes() : empty);
        bundle.putByteArray(GETSTRCONST(32), thirdAccountId != null ? thirdAccountId.getBytes() : empty);
        bundle.putByteArray(GETSTRCONST(35), userId != null ? userId.getBytes() : empty);
        bundle.putLong(GETSTRCONST(28), orderCreationTime);
        // This key holds 0 here and 1 in sendTransaction, which tells the receiver which of the
        // two paths built the bundle.
        bundle.putInt(GETSTRCONST(16), 0);
        bundle.putInt(GETSTRCONST(15), reqStatus);
        bundle.putByteArray(GETSTRCONST(121), channelToken != null ? channelToken.getBytes() : empty);
        bundle.putByteArray(GETSTRCONST(22), billingOrderId != null ? billingOrderId.getBytes() : empty);
        bundle.putByteArray(GETSTRCONST(23), nonce != null ? nonce.getBytes() : empty);
        bundle.putByteArray(GETSTRCONST(26), billingDeliverySign != null ? billingDeliverySign.getBytes() : empty);

        // Hand the bundle to the static method resolved by reflection
        try {
            // Both the class and the method name come from native lookups; the method is invoked
            // statically, with a null receiver and the bundle as its only argument.
            Class.forName(GETFQCN(152)).getMethod(GETSTRCONST(166), Bundle.class).invoke(null, bundle);
        } catch (Exception e) {
        }
    }

    @Override
    public void handleStoreEvent(int dialogType, String infoJson) {
        // Wraps the dialog type and the JSON text, stored under "itemId", into an Intent sent to
        // the proxy with request code 103.
        Bundle param = new Bundle();
        param.putInt("dialogType", dialogType);
        param.putString("itemId", infoJson);
        Intent intent = new Intent();
        intent.putExtras(param);
        HpkProxy.getInstance().sendRequest(InAppBillingPlugin.getActivityContext(), null, 103, intent);
    }

    /**
     * Builds the bundle from an IapTransaction. The entry id, order id and pack id must be
     * non-null, since getBytes is called on them directly.
     */
    public void sendTransaction(IapTransaction status) {
        Bundle bundle = new Bundle();
        byte[] empty = new String().getBytes();

        bundle.putInt(GETSTRCONST(14), 2);
        bundle.putByteArray(GETSTRCONST(19), status.getEntryId().getBytes());
        bundle.putByteArray(GETSTRCONST(31), status.getOrderId().getBytes());
        bundle.putByteArray(GETSTRCONST(21), "china".getBytes());
        bundle.putByteArray(GETSTRCONST(35), status.getPackId().getBytes());

        // The message is added only when the result is not 3, so failure and pending reports carry
        // text and success does not.
        if (status.getResult() != 3) {
            bundle.putByteArray(GETSTRCONST(72), status.getMessage().getBytes());
        }

        bundle.putInt(GETSTRCONST(16), 1);
        bundle.putInt(GETSTRCONST(15), status.getResult());

        // For this shop, the key written with the pack id above is overwritten with the extra
        // info, or with the empty array when that is null.
        if (HpkUtils.getShopName().equals("tencent")) {
            String extraInfo = status.getExtraInfo();
            bundle.putByteArray(GETSTRCONST(35), extraInfo != null ? extraInfo.getBytes() : empty);
        }

        try {
            Class.forName(GETFQCN(152)).getMethod(GETSTRCONST(166), Bundle.class).invoke(null, bundle);
        } catch (Exception e) {

        }
    }

    @Override
    public void initStore(String notifyId) {
        // Sends notifyId to the proxy with request code 102.
        Intent intent = new Intent();
        intent.putExtra("notifyId", notifyId);
        HpkProxy.getInstance().sendRequest(InAppBillingPlugin.getActivityContext(), null, 102, intent);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return HpkProxy.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isSupported() {
        return HpkProxy.getInstance().isSupported();
    }

    @Override
    public boolean startBuying(String productId) {
        // The work is posted to the main looper, and true is returned at once, so true only means
        // the purchase was scheduled.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An empty or null payload skips buying. A payload that fails to parse skips
                // buying and leaves currentTransaction unchanged.
                if (!TextUtils.isEmpty(InAppBilling.payload)) {
                    try {
                        String shopName = HpkUtils.getShopName();
                        JSONObject jSONObject = new JSONObject(InAppBilling.payload);
                        currentTransaction = new IapTransaction(jSONObject);

                        // Except for one named shop and the V5 store variant, the transaction is
                        // persisted before buy is called.
                        if (!shopName.equals("tencent") && !HpkUtils.isHuaweiChinaStoreV5()) {
                            saveTransaction();
                        }

                        HpkProxy.getInstance().buy(productId);
                    } catch (JSONException e) {

                    }
                }
            }
        });
        return true;
    }

    @Override
    public void requestProductData(String sku) {
        Intent intent = new Intent();
        // The product list travels under "list" with request code 104.
        intent.putExtra("list", sku);
        HpkProxy.getInstance().sendRequest(InAppBillingPlugin.getActivityContext(), null, 104, intent);
    }

    @Override
    public boolean canRestore() {
        // Posts the restore to the main thread and returns true before it runs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                HpkProxy.getInstance().restore();
                // The PendingTransaction thread starts only after restore is requested, and never
                // for the V5 store variant.
                if (!HpkUtils.isHuaweiChinaStoreV5()) {
                    PendingTransaction.startThread();
                }
            }
        });
        return true;
    }

    @Override
    public String getStoreType() {
        return HpkProxy.getInstance().getStoreType();
    }

    @Override
    public void requestSubscriptionData(String infoJson) {
        Intent intent = new Intent();
        intent.putExtra("itemId", infoJson);
        // Subscription data uses request code 105, with the JSON under "itemId"; the default
        // variant below sends the same code with no intent.
        HpkProxy.getInstance().sendRequest(InAppBillingPlugin.getActivityContext(), null, 105, intent);
    }

    @Override
    public void requestSubscriptionDataDefault() {
        HpkProxy.getInstance().sendRequest(InAppBillingPlugin.getActivityContext(), null, 105, null);
    }

    @Override
    public void notifyPreNativePause() {
        // The pre- and post-pause and resume notifications map to request codes 106 through 109
        // and carry no intent.
        HpkProxy.getInstance().sendRequest(InAppBillingPlugin.getActivityContext(), null, 106, null);
    }

    @Override
    public void notifyPostNativePause() {
        HpkProxy.getInstance().sendRequest(InAppBillingPlugin.getActivityContext(), null, 107, null);
    }

    @Override
    public void notifyPreNativeResume() {
        HpkProxy.getInstance().sendRequest(InAppBillingPlugin.getActivityContext(), null, 108, null);
    }

    @Override
    public void notifyPostNativeResume() {
        HpkProxy.getInstance().sendRequest(InAppBillingPlugin.getActivityContext(), null, 109, null);
    }
}
