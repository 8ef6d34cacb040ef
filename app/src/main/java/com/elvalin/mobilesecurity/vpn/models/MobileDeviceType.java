package com.elvalin.mobilesecurity.vpn.models;

/**
 * Codes for the DeviceType and MobileDeviceType keys. Android is 1 here but 7 in
 * ElvaLinOperatingSystem.
 */
public class MobileDeviceType {
    public static final int UNDEFINED = 0;
    public static final int Android = 1;
    public static final int iOS = 2;
}
