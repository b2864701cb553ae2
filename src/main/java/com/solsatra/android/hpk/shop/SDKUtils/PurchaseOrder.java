package com.solsatra.android.hpk.shop.SDKUtils;

/**
 * One order as it is signed and handed to the store: the game's order number, the amount in fen,
 * the item and the role that buys it.
 */
public class PurchaseOrder {
    private final String cpOrderNumber;
    private final String extInfo;
    private final String notifyUrl;
    private final String orderAmount;
    private final String productDesc;
    private final String productName;
    private final VivoAccountInfo roleData;

    public PurchaseOrder(String cpOrderNumber, String extInfo, String notifyUrl, String orderAmount, String productDesc, String productName, VivoAccountInfo roleData) {
        this.cpOrderNumber = cpOrderNumber;
        this.extInfo = extInfo;
        this.notifyUrl = notifyUrl;
        this.orderAmount = orderAmount;
        this.productDesc = productDesc;
        this.productName = productName;
        this.roleData = roleData;
    }

    public String getCpOrderNumber() { return cpOrderNumber; }
    public String getExtInfo() { return extInfo; }
    public String getNotifyUrl() { return notifyUrl; }
    public String getOrderAmount() { return orderAmount; }
    public String getProductDesc() { return productDesc; }
    public String getProductName() { return productName; }
    public VivoAccountInfo getRoleData() { return roleData; }
}
