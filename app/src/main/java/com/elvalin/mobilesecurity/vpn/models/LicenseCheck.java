/*
 * Gson-mapped request body holding a license key, a device unique id and an app type code under
 * PascalCase JSON keys, with plain getters and setters.
 */
package com.elvalin.mobilesecurity.vpn.models;

import com.google.gson.annotations.SerializedName;

public class LicenseCheck {
    @SerializedName("LicenseKey")
    private String _licenseKey;
    @SerializedName("DeviceUniqueId")
    private String _deviceUniqueId;
    @SerializedName("AppType")
    private int _appType;

    /**
     * Leaves both strings null and the app type 0 (AppType.Undefined) until the setters fill them.
     */
    public LicenseCheck() { }

    /**
     * Unlike LicenseCheckDto, the app type comes from the caller rather than being fixed to
     * AndroidVpn.
     */
    public LicenseCheck(String licenseKey, String deviceUniqueId, int applicationType) {
        _licenseKey = licenseKey;
        _deviceUniqueId = deviceUniqueId;
        _appType = applicationType;
    }

    public String getLicenseKey() {
        return _licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this._licenseKey = licenseKey;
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
}
