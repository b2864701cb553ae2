/*
 * Holds the payment callbacks in a lazily created singleton and turns a completed item choice into
 * a payment request. pay stores both callbacks and asks ShopApi to query missed orders.
 * completeOrder later uses the stored order listener to select the item, and submitOrder reads the
 * sku, price, payload and item values. It then either calls ShopApi.startPayment or reports
 * failure to the product callback. The callbacks must be set, through pay or the setters, before
 * completeOrder is called, since submitOrder dereferences both.
 */
package com.solsatra.android.hpk.shop;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.solsatra.android.hpk.app.ActivityCallback;
import com.solsatra.android.hpk.billing.PaymentCallback;
import com.solsatra.android.hpk.billing.PaymentListener;
import com.solsatra.android.hpk.billing.PaymentResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPay {

    private static ShopPay instance = null;
    /**
     * Supplies item and billing values in submitOrder; when null, completeOrder returns false
     * without doing anything.
     */
    private PaymentListener payOrder = null;
    /**
     * Receives onFailure when the payload yields no order id.
     */
    private PaymentCallback payProduct = null;

    private ShopPay() {

    }

    public static ShopPay getInstance() {
        if (instance == null) {
            instance = new ShopPay();
        }
        return instance;
    }

    public PaymentCallback getPayListener() {
        return payProduct;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void setPayOrder(PaymentListener callback) {
        payOrder = callback;
    }

    public void setPayProduct(PaymentCallback callback) {
        payProduct = callback;
    }

    public void pay(PaymentCallback callback, PaymentListener orderCallback) {
        setPayProduct(callback);
        setPayOrder(orderCallback);
        // The callbacks are stored first, so they are already in place when ShopApi acts on the
        // missed-order query.
        ShopApi.getInstance().queryMissOrder(callback, orderCallback);


    }

    public void onPayResult(Activity activity, ActivityCallback callback, int requestCode, Intent data) {

    }

    public String getOrderId() {
        return "";
    }

    //TODO use this method in order to check if the pay method is available or not
    public boolean isPayAvailable() {
        return true;
    }

    public boolean isPayReady() {
        return false;
    }

    /**
     * Returns false only when no order listener has been set. After the order has been submitted
     * it returns true, even if submitOrder then reports a failure through onFailure.
     */
    public boolean completeOrder(String orderId) {
        if (payOrder == null)
            return false;
        payOrder.refresh();
        payOrder.selectItem(orderId);
        submitOrder(orderId);
        return true;
    }

    public void submitOrder(String orderId) {
        String sku = payOrder.getInfo();
        payOrder.getBillingValue(orderId, "replaced_content_id");
        String price = payOrder.getBillingValue(orderId, "price");
        payOrder.getItemValue(orderId, "managed");
        payOrder.getItemValue(orderId, "subscription");
        String details = payOrder.getPayload();
        String order_id = "";
        // The payload must be JSON with a string "order_id", for example {"order_id":"A1"} gives
        // A1. An empty payload, invalid JSON or a missing key all leave order_id empty.
        if (!TextUtils.isEmpty(details)) {
            try {
                order_id = new JSONObject(details).getString("order_id");
            } catch (JSONException ignored) {
            }
        }
        String product_id = orderId;
        // The listener's info takes priority; the orderId argument is the product id only when
        // that info is empty.
        if (!TextUtils.isEmpty(sku)) {
            product_id = sku;
        }

        // This is the only failure path; no payment is started and payProduct gets "Order ID is
        // empty".
        if (TextUtils.isEmpty(order_id)) {
            PaymentResult result = new PaymentResult("Order ID is empty");
            payProduct.onFailure(result);
        } else {
            Activity mainAct = ShopManager.getInstance().getActivity();
            String item_code = payOrder.getItemValue(orderId, "name");
            String bundle = payOrder.getItemValue(orderId, "bundle");
            String qty = "1";
            // The quantity is "1" whenever a bundle value exists; only a null bundle makes it read
            // the item's "quantity".
            if (bundle == null)
                qty = payOrder.getItemValue(orderId, "quantity");

            // Parses the billing "price" and truncates toward zero, for example "6.99" becomes 6.
            // A null or non-numeric price throws here.
            int price_point = (int) Double.parseDouble(price);
            ShopApi.getInstance().startPayment(mainAct, product_id, item_code, qty, price_point, order_id);
        }
    }
}
