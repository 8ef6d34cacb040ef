/*
 * Integer VPN state codes from 0 to 4, with 0 as UNDEFINED.
 */
package com.elvalin.mobilesecurity.vpn.models;

public class VpnStates {
    public static final int UNDEFINED = 0;
    public static final int STARTED = 1;
    public static final int STOPPED = 2;
    public static final int MIDDLE = 3;
    public static final int ERROR = 4;
}
