/*
 * Gson-mapped request body for license checks that fills in its device details when built. Each
 * constructor fixes the app type to AndroidVpn (11) and the operating system to Android (7), and
 * builds the device name from the Build fields. One constructor takes a license key and the other
 * a user name and password. Each leaves the other's fields null, so the request carries only one
 * kind of credential.
 */
package com.elvalin.mobilesecurity.vpn.models;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class LicenseCheckDto {
    @SerializedName("LicenseKey")
    private String _licenseKey;

    @SerializedName("DeviceUniqueId")
    private String _deviceUniqueId;

    @SerializedName("AppType")
    private int _appType;

    @SerializedName("DeviceName")
    private String _deviceName;

    /**
     * This key carries a ElvaLinOperatingSystem code, not a MobileDeviceType code.
     */
    @SerializedName("ChomarOperatingSystem")
    private int _operatingSystem;

    @SerializedName("UserName")
    private String _userName;

    @SerializedName("Password")
    private String _password;

    public LicenseCheckDto(String licenseKey, String deviceUniqueId) {
        _licenseKey = licenseKey;
        _deviceUniqueId = deviceUniqueId;
        _appType = AppType.AndroidVpn;
        // Joins four parts with " - ". For example, manufacturer M, model X and device d on SDK 33
        // give "M - X - d - Android 33". The second constructor repeats this same expression, so
        // change both together.
        _deviceName = Build.MANUFACTURER + " - " + Build.MODEL + " - " + Build.DEVICE + " - " + String.format("Android %s", Build.VERSION.SDK_INT);
        _operatingSystem = ElvaLinOperatingSystem.Android;
    }

    /**
     * This credential-based variant leaves the license key null.
     */
    public LicenseCheckDto(String userName, String password, String deviceUniqueId) {
        _userName = userName;
        _password = password;
        _deviceUniqueId = deviceUniqueId;
        _appType = AppType.AndroidVpn;
        _deviceName = Build.MANUFACTURER + " - " + Build.MODEL + " - " + Build.DEVICE + " - " + String.format("Android %s", Build.VERSION.SDK_INT);
        _operatingSystem = ElvaLinOperatingSystem.Android;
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

    public int getOperatingSystem() {
        return this._operatingSystem;
    }

    public void setOperatingSystem(int operatingSystem) {
        this._operatingSystem = operatingSystem;
    }

    public String getDeviceName() {
        return _deviceName;
    }

    public void setDeviceName(String deviceName) {
        _deviceName = deviceName;
    }

    public String getUserName() {
        return _userName;
    }

    public void setUserName(String userName) {
        _userName = userName;
    }

    public String getPassword() {
        return _password;
    }

    public void setPassword(String password) {
        _password = password;
    }
}
