/*
 * Shared constants for notifications, permission requests, the daily traffic quota, VPN state
 * strings, a connection-time broadcast and the billing reconnect count.
 */
package com.elvalin.mobilesecurity.vpn.models;

public class ProjectConstants {
    public static final int QUOTA_FULL_NOTIFICATION_ID = 3333;
    public static final int PERMISSION_REQUEST_ID_PHONE_STATE = 3334;
    /**
     * Equals 100 × 1,048,576, so the quota counts binary megabytes.
     */
    public static final long DAILY_TOTAL_QUOTA_IN_BYTES = 104857600; // 100 MB
    public static final String CHOMAR_VPN_STATE_STOPPED_FOR_QUOTA = "CHOMAR_VPN_STATE_STOPPED_FOR_QUOTA";

    public static final String DEBLINKT_VPNSTATE_CONNECTED="CONNECTED";
    public static final String DEBLINKT_VPNSTATE_PERMISSION_CANCELED="USER_VPN_PERMISSION_CANCELLED";
    public static final String DEBLINKT_VPNSTATE_STOPPED="NOPROCESS";

    //Broadcast
    public static final String BROADCAST_RECEIVER_CONNECTION_TIME_INTENT_KEY = "com.elvalin.mobilesecurity.vpn.connection.time.broadcast";
    /**
     * The extra key under which the connection time travels in the broadcast named by the key
     * above.
     */
    public static final String BROADCAST_RECEIVER_CONNECTION_TIME_VALUE_KEY = "com.elvalin.mobilesecurity.vpn.connection.time.broadcast.connectedtime";

    public static final int BILLING_TRY_RECONNECT_COUNT = 5;
}
