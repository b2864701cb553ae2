/*
 * Holds one in-app purchase record as seven fields and converts it to and from a JSONObject under
 * the same seven keys, so the output of toJson can be read back through the constructor.
 */
package com.solsatra.android.ANMP.GloftDLCN.iab;

import org.json.JSONObject;

class IapTransaction {
    private String packId = "";
    private String entryId = "";
    private String orderId = "";
    private String ecommResponse = "";
    private String message = "";
    private String extraInfo = "";
    /**
     * 9999 is only the starting value; the JSON constructor replaces it with optInt, which gives 0
     * when "result" is absent or not numeric.
     */
    private int result = 9999;

    public String getOrderId() {
        return orderId;
    }

    /**
     * optString gives an empty string for any absent key, so a partial object still yields an
     * instance whose string fields are all non-null.
     */
    public IapTransaction(JSONObject obj) {

        this.packId = obj.optString("pack_id");
        this.entryId = obj.optString("entry_id");
        this.orderId = obj.optString("order_id");
        this.ecommResponse = obj.optString("ecomm_Response");
        this.message = obj.optString("message");
        this.extraInfo = obj.optString("extra_info");
        this.result = obj.optInt("result");
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getResult() {
        return result;
    }

    public String getEntryId() {
        return entryId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getPackId() {
        return packId;
    }

    /**
     * Any exception from put is swallowed, so the caller receives whatever keys were added before
     * the failure rather than an error.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("pack_id", packId);
            obj.put("entry_id", entryId);
            obj.put("order_id", orderId);
            obj.put("ecomm_Response", ecommResponse);
            obj.put("message", message);
            obj.put("extra_info", extraInfo);
            obj.put("result", result);
        }catch (Exception exp) {

        }

        return obj;
    }

}
