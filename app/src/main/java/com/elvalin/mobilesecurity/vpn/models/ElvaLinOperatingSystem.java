/*
 * Integer operating-system codes from 0 to 13, not in release order (Windows11 is 12, after
 * Linux); LicenseCheckDto sends Android (7) under its ChomarOperatingSystem key.
 */
package com.elvalin.mobilesecurity.vpn.models;

public class ElvaLinOperatingSystem {
    public static final int UNDEFINED = 0;
    public static final int Windows7 = 1;
    public static final int Windows8 = 2;
    public static final int Windows81 = 3;
    public static final int Windows10 = 4;
    public static final int WindowsXP = 5;
    public static final int WindowsVista = 6;
    public static final int Android = 7;
    public static final int iOS = 8;
    public static final int Debian = 9;
    public static final int Ubuntu = 10;
    public static final int Linux = 11;
    public static final int Windows11 = 12;
    public static final int MacOS = 13;
}
