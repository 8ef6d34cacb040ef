/*
 * Integer codes for application kinds, from 0 for Undefined up to 11; the request models in this
 * package send AndroidVpn (11) under their AppType JSON key.
 */
package com.elvalin.mobilesecurity.vpn.models;

public class AppType {
    public static final int Undefined = 0;
    public static final int Antivirus = 1;
    public static final int InternetSecurity = 2;
    public static final int EndpointAntivirus = 3;
    public static final int EndpointSecurity = 4;
    public static final int MobileSecurity = 5;
    public static final int AppLocker = 6;
    public static final int BatterySaver = 7;
    public static final int ParentalControl = 8;
    public static final int RemoteAdministrator = 9;
    public static final int FileShredder = 10;
    public static final int AndroidVpn = 11;
}
