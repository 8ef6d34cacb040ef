// Stands in for the VPN core's state listener interface.
package app.vpn;

public interface StatusListener {
    /** The log was replaced, so whatever the listener shows from it is stale. */
    void clearStatus();

    /** state is the state name, e.g. "CONNECTING", "CONNECTED" or "NOPROCESS". */
    void updateStatus(String state, ConnectionLevel level);
}
