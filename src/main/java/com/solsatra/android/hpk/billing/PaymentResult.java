/*
 * Holds the outcome of a payment as given to each PaymentCallback method: identity, store, order
 * and signature strings, plus an error code, an operation code and a timestamp. Each constructor
 * fills only a few fields, and every other field keeps its default of null or -1. Several getters
 * are aliases that read the same field under another name, so callers using different names still
 * see one value.
 */
package com.solsatra.android.hpk.billing;

public class PaymentResult
{
    private String userId         = null;
    private String userName       = null;
	private String errorMessage   = null;
	private String sku            = null;
	private String notifyId       = null;
	private String storeCert      = null;
	private String storeSign      = null;
	private String shop           = null;
	private String data           = null;
	private String receiptData    = null;
    /**
     * Of the three numeric fields, only errorCode is set by any constructor; operation and
     * timestamp stay -1 through every constructor shown.
     */
    private int errorCode         = -1;
	private int operation         = -1;
	private long timestamp        = -1;
	private String billingProvider = null;
	private String orderString   = null;
	private String outTradeNo     = null;
	private String tradeNo      = null;
	private String signature      = null;
	private String thirdAccountId = null;
	private String channelToken   = null;
	private String nonce          = null;
	private String billingDeliverySign = null;
	  
    public PaymentResult()
    {
    }
    
    /**
     * Only the message is set, so getErrorCode still returns -1 for a result built this way.
     */
    public PaymentResult(String errorMessage)
    {
    	this.errorMessage = errorMessage;
    }
    
    /**
     * The code and message are stored exactly as given; no value of errorCode is checked or
     * rejected.
     */
    public PaymentResult(int errorCode, String errorMessage)
    {
    	this.errorCode = errorCode;
    	this.errorMessage = errorMessage;
    }
    
	
	/**
	 * Sets identity and store fields only, so errorCode stays -1 and errorMessage stays null. The
	 * userID parameter is stored in userId.
	 */
	public PaymentResult(String notifyId, String shop, String userID, String userName)
	{
		this.notifyId = notifyId;
		this.shop = shop;
		this.userId = userID;
		this.userName = userName;
	}
    
	public String getUserId() { return userId; }
    
    public int getErrorCode() { return errorCode; }
    
	public String getErrorMessage() { return errorMessage; } 
	
	public String getSku() { return sku; }
	
	public String getNotifyId() { return notifyId; }
	
	public String getStoreCert() { return storeCert; }
	
	public String getStoreSign() { return storeSign; }
	
	public String getShop() { return shop; }
	
	public String getReceiptData() { return receiptData; }
	
	public String getBillingProvider() { return billingProvider; }

	public String getOrderString() { return orderString; }

	public String getOutTradeNo() { return outTradeNo; }

	public String getTradeNo() { return tradeNo; }
	
	public long getTimestamp() { return timestamp; }

	/**
	 * Same value as getErrorCode, since both read errorCode.
	 */
	public int getRetCode() { return errorCode; }

	/**
	 * Same value as getErrorMessage, since both read errorMessage.
	 */
	public String getRetMsg() { return errorMessage; }

	public String getSignature() { return signature; }

	/**
	 * Returns storeSign, the same field getStoreSign reads, not the separate signature field.
	 */
	public String getSign() { return storeSign; }

	/**
	 * Returns the data field, which no other getter exposes.
	 */
	public String getPassData() { return data; }

	/**
	 * Returns the same timestamp field as getTimestamp, so it is -1 unless that field is set.
	 */
	public long getOrderCreationTime() { return timestamp; }

	public String getThirdAccountId() { return thirdAccountId; }

	public String getChannelToken() { return channelToken; }

	public String getNonce() { return nonce; }

	/**
	 * Returns tradeNo, so it always equals getTradeNo.
	 */
	public String getBillingOrderId() { return tradeNo; }

	public String getBillingDeliverySign() { return billingDeliverySign; }

	/**
	 * Lists only the string fields that are not null, one key=value per line. The three numbers
	 * are always listed, as -1 when unset. userName has no getter, so only this method shows it.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();

		if (userId != null)
			builder.append("userID=").append(userId).append("\n");
		if (userName != null)
			builder.append("userName=").append(userName).append("\n");
		if (errorMessage != null)
			builder.append("errorMessage=").append(errorMessage).append("\n");
		if (sku != null)
			builder.append("sku=").append(sku).append("\n");
		if (notifyId != null)
			builder.append("notifyID=").append(notifyId).append("\n");
		if (storeCert != null)
			builder.append("storeCert=").append(storeCert).append("\n");
		if (storeSign != null)
			builder.append("storeSign=").append(storeSign).append("\n");
		if (shop != null)
			builder.append("shop=").append(shop).append("\n");
		if (data != null)
			builder.append("data=").append(data).append("\n");
		if (receiptData != null)
			builder.append("receiptData=").append(receiptData).append("\n");
		if (billingProvider != null)
			builder.append("billingProvider=").append(billingProvider).append("\n");
		if (orderString != null)
			builder.append("orderString=").append(orderString).append("\n");
		if (outTradeNo != null)
			builder.append("outTradeNo=").append(outTradeNo).append("\n");
		if (tradeNo != null)
			builder.append("tradeNo=").append(tradeNo).append("\n");
		builder.append("errorCode=").append(errorCode).append("\n");
		builder.append("operation=").append(operation).append("\n");
		builder.append("timestamp=").append(timestamp).append("\n");
		return builder.toString();
	}
}
