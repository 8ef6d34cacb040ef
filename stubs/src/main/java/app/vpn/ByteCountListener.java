// Stands in for the VPN core's traffic listener interface.
package app.vpn;

public interface ByteCountListener {
    /** Totals since the connection started, then the change since the previous report. */
    void updateByteCount(long in, long out, long diffIn, long diffOut);
}
