/*
 * Handles service binding for three kinds of caller, chosen by the kind code, with the target cast
 * to match. Kind 0 stores the service's internal interface on the MainActivity and clears it on
 * disconnect. Kind 1 gives LaunchVPN's username and password to the status service, continues the
 * launch through onActivityResult, then unbinds itself. Any other kind serves a StatusConnection:
 * for a service in another process it copies the log history and connected VPN and drains the log
 * pipe into StatusCenter, and for a local one it only registers the status listener.
 */
package app.license;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import app.vpn.LogEntry;
import app.vpn.ServiceStatus;
import app.vpn.ServiceStatusProxy;
import app.vpn.StatusCenter;
import app.vpn.StatusConnection;
import app.vpn.VpnServiceInternal;
import app.vpn.VpnServiceInternalProxy;

import com.elvalin.mobilesecurity.vpn.MainActivity;

import de.blinkt.openvpn.LaunchVPN;

import java.io.DataInputStream;
import java.io.IOException;

public final class VpnServiceConnection implements ServiceConnection {
    public final Object target;
    public final int kind;

    public VpnServiceConnection(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        switch (kind) {
            case 0:
                MainActivity activity = (MainActivity) target;
                VpnServiceInternal serviceInternal = null;
                if (service != null) {
                    // queryLocalInterface returns the service object itself when it lives in this
                    // process; otherwise a proxy wraps the binder so that calls go through IPC.
                    IInterface localInterface = service.queryLocalInterface(VpnServiceInternal.DESCRIPTOR);
                    serviceInternal = localInterface instanceof VpnServiceInternal
                            ? (VpnServiceInternal) localInterface : new VpnServiceInternalProxy(service);
                }
                // A null binder leaves vpnService null, the same state that onServiceDisconnected
                // sets.
                activity.vpnService = serviceInternal;
                break;
            case 1:
                ServiceStatus status = null;
                if (service != null) {
                    IInterface statusInterface = service.queryLocalInterface(ServiceStatus.DESCRIPTOR);
                    status = statusInterface instanceof ServiceStatus
                            ? (ServiceStatus) statusInterface : new ServiceStatusProxy(service);
                }
                // Each credential is cached only when it is set, keyed by the selected profile's
                // UUID string. After that, LaunchVPN's own onActivityResult is called with
                // START_VPN_PROFILE and RESULT_OK to carry on the launch.
                try {
                    if (((LaunchVPN) target).password != null) {
                        status.setCachedValue(3, ((LaunchVPN) target).selectedProfile.getUuidString(), ((LaunchVPN) target).password);
                    }
                    if (((LaunchVPN) target).username != null) {
                        status.setCachedValue(2, ((LaunchVPN) target).selectedProfile.getUuidString(), ((LaunchVPN) target).username);
                    }

                    ((LaunchVPN) target).onActivityResult(LaunchVPN.START_VPN_PROFILE, Activity.RESULT_OK, null);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A remote failure is only logged. The unbind comes after the try, so it still
                    // happens.
                    StatusCenter.logError(null, e);
                }
                ((LaunchVPN) target).unbindService(this);
                break;
            default:
                ServiceStatus status2 = null;
                if (service != null) {
                    IInterface statusInterface2 = service.queryLocalInterface(ServiceStatus.DESCRIPTOR);
                    status2 = statusInterface2 instanceof ServiceStatus
                            ? (ServiceStatus) statusInterface2 : new ServiceStatusProxy(service);
                }
                try {
                    StatusConnection connection = (StatusConnection) target;
                    // A null local interface means the service runs in another process, so its
                    // state has to be copied over the binder. A service in this process uses the
                    // same StatusCenter statics and only needs the listener.
                    if (service.queryLocalInterface(ServiceStatus.DESCRIPTOR) == null) {
                        StatusCenter.setLogHistory(status2.getLogHistory());
                        StatusCenter.connectedVpn = status2.getConnectedVpn();

                        // openLogPipe returns the read end of a pipe into which the service writes
                        // further log entries for this client token.
                        ParcelFileDescriptor pfd = status2.openLogPipe(connection.clientToken);


                        // Closing the stream also closes the pipe descriptor through
                        // AutoCloseInputStream, also when a read fails.
                        try (DataInputStream di = new DataInputStream(new ParcelFileDescriptor.AutoCloseInputStream(pfd))) {
                            // length-prefixed entries, 0x7FFF ends the stream
                            short len = di.readShort();
                            // One buffer is allocated and reused for every entry; each LogEntry is
                            // built from its first len bytes.
                            byte[] buf = new byte[65336];

                            while (len != 0x7FFF) {
                                // readFully blocks until exactly len bytes have arrived and throws
                                // EOFException, an IOException, if the pipe ends first.
                                di.readFully(buf, 0, len);
                                LogEntry tp = new LogEntry(buf, len);
                                StatusCenter.addLogEntry(tp, false);
                                // The loop stops only at the end marker. A pipe that closes
                                // without it ends in an EOFException, which the catch below logs.
                                len = di.readShort();
                            }
                        }
                    } else {
                        StatusCenter.addStatusListener(connection.statusListener);
                    }

                } catch (RemoteException | IOException e) {
                    e.printStackTrace();
                    StatusCenter.logError(null, e);
                }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        switch (kind) {
            case 0: ((MainActivity) target).vpnService = null;
                    break;
            // Kind 1 unbinds itself as soon as it connects, so there is nothing to release here.
            case 1: break;
            default: StatusConnection connection = (StatusConnection) target;
                     // The removal holds the StatusCenter class lock, so other code that locks the
                     // same class never sees statusConnections in the middle of a change.
                     synchronized (StatusCenter.class) {
                         StatusCenter.statusConnections.remove(connection);
                     }
        }
    }
}
