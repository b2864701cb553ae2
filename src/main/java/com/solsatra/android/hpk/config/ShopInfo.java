/*
 * Holds the store's build values, ten as strings and two as string arrays, set through setters and
 * read through the getters the class has; an unset field reads as null.
 */
package com.solsatra.android.hpk.config;

/**
 * The store this build is made for, loaded by ShopConfigs from the resources.
 */
public class ShopInfo {
    /**
     * Each field shares its name with an id in R.ConfigStrings, or in R.ResourceIds for the two
     * arrays.
     */
    private String shopName;
    private String shopType;
    private String currency;
    private String country;
    private String paymentType;
    private String[] productIds;
    private String market;
    private String shopVersion;
    private String shopId;
    private String shopCode;
    private String billingProvider;
    private String[] features;

    public String getShopName() { return shopName; }
    public void setShopName(String shopName) { this.shopName = shopName; }
    /**
     * getStoreType in HpkProxy answers with this value.
     */
    public String getShopType() { return shopType; }
    public void setShopType(String shopType) { this.shopType = shopType; }
    public void setCurrency(String currency) { this.currency = currency; }
    public void setCountry(String country) { this.country = country; }
    public void setPaymentType(String paymentType) { this.paymentType = paymentType; }
    /**
     * Stores the array reference itself, so later changes to the caller's array show here.
     */
    public void setProductIds(String[] productIds) { this.productIds = productIds; }
    public String getMarket() { return market; }
    public void setMarket(String market) { this.market = market; }
    public String getShopVersion() { return shopVersion; }
    public void setShopVersion(String shopVersion) { this.shopVersion = shopVersion; }
    public String getShopId() { return shopId; }
    public void setShopId(String shopId) { this.shopId = shopId; }
    public String getShopCode() { return shopCode; }
    public void setShopCode(String shopCode) { this.shopCode = shopCode; }
    public String getBillingProvider() { return billingProvider; }
    public void setBillingProvider(String billingProvider) { this.billingProvider = billingProvider; }
    /**
     * Returns the stored array, not a copy: a caller that changes an element changes this object's
     * features.
     */
    public String[] getFeatures() { return features; }
    public void setFeatures(String[] features) { this.features = features; }
}
