/*
 * Gson-mapped license reply carrying expiry and activation times, the license key, a success flag
 * and a response type code. Any key missing from the JSON leaves its field at the default: zero
 * times, a null key, a false result and type 0.
 */
package com.elvalin.mobilesecurity.vpn.models;

import com.google.gson.annotations.SerializedName;

public class LicenseResponse {
    @SerializedName("ExpireTime")
    private long _expireTime;
    @SerializedName("ActivateTime")
    private long _activateTime;
    @SerializedName("LicenseKey")
    private String _licenseKey;
    @SerializedName("LicenseResult")
    private boolean _licenseResult;
    /**
     * The explicit 0 matches the int default, so a reply without this key reads as type 0.
     */
    @SerializedName("LicenseResponseType")
    private int _licenseResponseType = 0;

    public long getExpireTime() {
        return _expireTime;
    }

    public void setExpireTime(long expireTime) {
        this._expireTime = expireTime;
    }

    public long getActivateTime() {
        return _activateTime;
    }

    public void setActivateTime(long activateTime) {
        this._activateTime = activateTime;
    }

    /**
     * The accessor is spelled Licence but reads the field mapped to the LicenseKey JSON key.
     */
    public String getLicenceKey() {
        return this._licenseKey;
    }

    public void setLicenceKey(String licenseKey) {
        this._licenseKey = licenseKey;
    }

    /**
     * Returns false both for a refused license and for a reply that lacks the LicenseResult key.
     */
    public boolean isLicenseResultSucceded() {
        return _licenseResult;
    }

    public void setLicenseResult(boolean licenseResult) {
        this._licenseResult = licenseResult;
    }

    public int getLicenseResponseType() {
        return this._licenseResponseType;
    }

    public void setLicenseResponseType(int licenseResponseType) {
        this._licenseResponseType = licenseResponseType;
    }
}
