// Stands in for the VPN core's connection level that goes with each reported state.
package app.vpn;

public enum ConnectionLevel {
    CONNECTING,
    CONNECTED,
    NOT_CONNECTED
}
