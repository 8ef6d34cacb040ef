/*
 * Gson-mapped purchase verification reply with an expiry time, a success flag and an error text;
 * missing keys leave 0, false and null.
 */
package com.elvalin.mobilesecurity.vpn.models;

import com.google.gson.annotations.SerializedName;

public class PurchaseResponse {
    @SerializedName("ExpireTime")
    private long _expireTime;
    @SerializedName("PurchaseResult")
    private boolean _purchaseResult;
    /**
     * The Exception key arrives as a plain string from the JSON, not as a Throwable.
     */
    @SerializedName("Exception")
    private String _exception;

    public long getExpireTime() {
        return _expireTime;
    }

    public void setExpireTime(long expireTime) {
        this._expireTime = expireTime;
    }

    /**
     * Returns false both for a failed purchase and for a reply that lacks the PurchaseResult key.
     */
    public boolean isPurchaseResultSucceded() {
        return _purchaseResult;
    }

    public void setPurchaseResult(boolean purchaseResult) {
        this._purchaseResult = purchaseResult;
    }

    public String getException() {
        return _exception;
    }

    public void setException(String exception) {
        this._exception = exception;
    }
}
