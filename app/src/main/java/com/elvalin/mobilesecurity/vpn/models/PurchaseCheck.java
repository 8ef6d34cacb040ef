/*
 * Gson-mapped purchase verification request that pairs a SKU, a device id, a package name and a
 * payload with app and device codes. The constructor fixes AppType to AndroidVpn (11) and
 * MobileDeviceType to Android (1), so callers supply only the four strings. Any field can be
 * changed afterwards through its setter.
 */
package com.elvalin.mobilesecurity.vpn.models;

import com.google.gson.annotations.SerializedName;

public class PurchaseCheck {
    @SerializedName("Sku")
    private String _sku;
    @SerializedName("DeviceUniqueId")
    private String _deviceUniqueId;
    @SerializedName("PackageName")
    private String _packageName;
    @SerializedName("Payload")
    private String _payload;
    @SerializedName("AppType")
    private int _appType;
    /**
     * Uses MobileDeviceType codes, so Android is 1 here, whereas ElvaLinOperatingSystem would give
     * 7.
     */
    @SerializedName("MobileDeviceType")
    private int _mobileDeviceType;

    public PurchaseCheck(String sku, String deviceUniqueId, String packageName, String payload) {
        _sku = sku;
        _deviceUniqueId = deviceUniqueId;
        _packageName = packageName;
        // The payload is stored exactly as passed, with no check or encoding.
        _payload = payload;
        _appType = AppType.AndroidVpn;
        _mobileDeviceType = MobileDeviceType.Android;
    }

    public String getSku() {
        return _sku;
    }

    public void setSku(String sku) {
        this._sku = sku;
    }

    public String getDeviceUniqueId() {
        return _deviceUniqueId;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this._deviceUniqueId = deviceUniqueId;
    }

    public int getAppType() {
        return _appType;
    }

    public void setAppType(int appType) {
        this._appType = appType;
    }

    public String getPackageName() {
        return _packageName;
    }

    public void setPackageName(String packageName) {
        this._packageName = packageName;
    }

    public String getPayload() {
        return _payload;
    }

    public void setPayload(String payload) {
        this._payload = payload;
    }

    public int getMobileDeviceType() {
        return this._mobileDeviceType;
    }

    public void setMobileDeviceType(int mobileDeviceType) {
        this._mobileDeviceType = mobileDeviceType;
    }
}
