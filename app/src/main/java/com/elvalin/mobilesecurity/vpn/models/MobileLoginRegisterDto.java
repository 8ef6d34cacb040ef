/*
 * Gson-mapped login or registration request built from an email, a password and a Context. The
 * constructor fills in each device field itself from Build, the default Locale and AppPreferences,
 * so callers supply only the credentials. The device token is the one field it leaves null; it has
 * to be set through its setter. The accessors keep the underscore names of the fields.
 */
package com.elvalin.mobilesecurity.vpn.models;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

import app.auth.AppPreferences;

public class MobileLoginRegisterDto {
    @SerializedName("Email")
    private String _email;

    @SerializedName("Password")
    private String _password;

    @SerializedName("DeviceToken")
    private String _deviceToken;

    @SerializedName("DeviceType")
    private int _deviceType;

    @SerializedName("BuildNumber")
    private int _buildNumber;

    @SerializedName("UserCulture")
    private String _userCulture;

    @SerializedName("OsVersion")
    private String _osVersion;

    @SerializedName("DeviceName")
    private String _deviceName;

    @SerializedName("Manufacturer")
    private String _manufacturer;

    @SerializedName("Model")
    private String _model;

    @SerializedName("DeviceId")
    private String _deviceId;

    public MobileLoginRegisterDto(String email, String password, Context context) {
        _email = email;
        _password = password;
        // DeviceType takes the MobileDeviceType code (1), not the ElvaLinOperatingSystem.Android
        // code (7) that LicenseCheckDto sends.
        _deviceType = MobileDeviceType.Android;

        // This literal is not read from the installed package at run time, so changing the
        // reported build number means editing it here.
        _buildNumber = 3119;
        // Joins the language and country of the default locale with a hyphen, e.g. "en-US". A
        // locale with no country yields "en-".
        _userCulture = String.format("%s-%s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
        // Holds only the SDK number, e.g. "33", without the "Android " prefix that LicenseCheckDto
        // puts in its device name.
        _osVersion = String.format("%s", Build.VERSION.SDK_INT);
        // Holds only Build.DEVICE, whereas LicenseCheckDto joins manufacturer, model, device and
        // SDK into its DeviceName.
        _deviceName = Build.DEVICE;
        _manufacturer = Build.MANUFACTURER;
        _model = Build.MODEL;

        // The device id is copied from preferences once, at construction, and this lookup is the
        // only use of the context.
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        _deviceId = appPreferences.getDeviceUniqueId();
    }

    public String get_email() {
        return _email;
    }

    public void set_email(String _email) {
        this._email = _email;
    }

    public String get_password() {
        return _password;
    }

    public void set_password(String _password) {
        this._password = _password;
    }

    public String get_deviceToken() {
        return _deviceToken;
    }

    public void set_deviceToken(String _deviceToken) {
        this._deviceToken = _deviceToken;
    }

    public int get_deviceType() {
        return _deviceType;
    }

    public void set_deviceType(int _deviceType) {
        this._deviceType = _deviceType;
    }

    public int get_buildNumber() {
        return _buildNumber;
    }

    public void set_buildNumber(int _buildNumber) {
        this._buildNumber = _buildNumber;
    }

    public String get_userCulture() {
        return _userCulture;
    }

    public void set_userCulture(String _userCulture) {
        this._userCulture = _userCulture;
    }

    public String get_osVersion() {
        return _osVersion;
    }

    public void set_osVersion(String _osVersion) {
        this._osVersion = _osVersion;
    }

    public String get_deviceName() {
        return _deviceName;
    }

    public void set_deviceName(String _deviceName) {
        this._deviceName = _deviceName;
    }

    public String get_manufacturer() {
        return _manufacturer;
    }

    public void set_manufacturer(String _manufacturer) {
        this._manufacturer = _manufacturer;
    }

    public String get_model() {
        return _model;
    }

    public void set_model(String _model) {
        this._model = _model;
    }

    public String get_deviceId() {
        return _deviceId;
    }

    public void set_deviceId(String _deviceId) {
        this._deviceId = _deviceId;
    }
}
