// Stands in for the VPN core's status registry: the last state, the log and the state/traffic listeners.
package app.vpn;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

public final class StatusCenter {
    private static final int MAX_LOG = 1000;

    /** Status clients of a service in another process; guarded by StatusCenter.class. */
    public static final LinkedList<StatusConnection> statusConnections = new LinkedList<>();
    /** uuid of the profile the service is connected with, null when none. */
    public static String connectedVpn;

    private static final ArrayList<StatusListener> statusListeners = new ArrayList<>();
    private static final ArrayList<ByteCountListener> byteCountListeners = new ArrayList<>();
    private static final LinkedList<LogEntry> log = new LinkedList<>();
    private static String lastState = "NOPROCESS";
    private static ConnectionLevel lastLevel = ConnectionLevel.NOT_CONNECTED;
    private static long lastIn;
    private static long lastOut;

    private StatusCenter() {
    }

    /** A listener added hears the last state at once, so a screen coming back shows where the connection is. */
    public static synchronized void addStatusListener(StatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
        listener.updateStatus(lastState, lastLevel);
    }

    public static synchronized void removeStatusListener(StatusListener listener) {
        statusListeners.remove(listener);
    }

    /** Tests only: forgets the listeners of screens an earlier test left open and reports stopped, so no traffic is counted twice. */
    public static synchronized void reset() {
        statusListeners.clear();
        byteCountListeners.clear();
        updateStatus("NOPROCESS", ConnectionLevel.NOT_CONNECTED);
    }

    public static synchronized void addByteCountListener(ByteCountListener listener) {
        if (!byteCountListeners.contains(listener)) {
            byteCountListeners.add(listener);
        }
    }

    public static synchronized void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    /** Keeps the state as the last one and tells every state listener. */
    public static synchronized void updateStatus(String state, ConnectionLevel level) {
        lastState = state;
        lastLevel = level;
        addLogEntry(new LogEntry(LogEntry.INFO, "state " + state), true);
        for (StatusListener listener : new ArrayList<>(statusListeners)) {
            listener.updateStatus(state, level);
        }
        if (level != ConnectionLevel.CONNECTED) {
            lastIn = 0;
            lastOut = 0;
        }
    }

    /** Takes the traffic totals of the running connection and passes them on with the change since the last call. */
    public static synchronized void updateByteCount(long in, long out) {
        long diffIn = in - lastIn;
        long diffOut = out - lastOut;
        lastIn = in;
        lastOut = out;
        for (ByteCountListener listener : new ArrayList<>(byteCountListeners)) {
            listener.updateByteCount(in, out, diffIn, diffOut);
        }
    }

    /** echo also writes the line to the system log; lines copied from another process were written there already. */
    public static synchronized void addLogEntry(LogEntry entry, boolean echo) {
        log.add(entry);
        if (log.size() > MAX_LOG) {
            log.removeFirst();
        }
        if (echo) {
            Log.println(entry.level == LogEntry.ERROR ? Log.ERROR : Log.INFO, "VpnStatus", entry.message);
        }
    }

    public static void logError(String message, Throwable error) {
        addLogEntry(new LogEntry(LogEntry.ERROR, message == null ? String.valueOf(error) : message + ": " + error), true);
    }

    public static synchronized LogEntry[] getLogHistory() {
        return log.toArray(new LogEntry[0]);
    }

    /** Replaces the log with the given history and tells the state listeners to drop what they showed. */
    public static synchronized void setLogHistory(LogEntry[] history) {
        log.clear();
        for (LogEntry entry : history) {
            addLogEntry(entry, false);
        }
        for (StatusListener listener : new ArrayList<>(statusListeners)) {
            listener.clearStatus();
        }
    }
}
