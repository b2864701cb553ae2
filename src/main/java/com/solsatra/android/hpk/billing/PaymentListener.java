package com.solsatra.android.hpk.billing;

/**
 * The game's item catalogue as the shop reads it while it builds an order: the item selected,
 * its billing and item values, and the payload of the purchase (JSON holding "order_id").
 */
public interface PaymentListener {
    /** Makes the catalogue ready for a new order. */
    void refresh();

    boolean selectItem(String itemId);

    /** The SKU of the selected item, empty when it has none. */
    String getInfo();

    String getBillingValue(String itemId, String key);

    String getItemValue(String itemId, String key);

    String getPayload();
}
