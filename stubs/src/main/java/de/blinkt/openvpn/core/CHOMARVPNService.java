// Stands in for the VPN core's tunnel service: opens no tunnel (that is the device's part), reports the states, the connection time and the log.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import app.profile.ServerProfile;
import app.vpn.ConnectionLevel;
import app.vpn.LogEntry;
import app.vpn.ProfileStore;
import app.vpn.ServiceStatus;
import app.vpn.StatusCenter;
import app.vpn.VpnServiceInternal;

import de.blinkt.openvpn.LaunchVPN;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Extends plain Service, not VpnService as the real tunnel service does, so no tunnel interface
 * can be built and no tunnel ever opens.
 */
public class CHOMARVPNService extends Service {
    public static final String START_SERVICE = "com.elvalin.mobilesecurity.vpn.START_SERVICE";
    public static final String TIME_BROADCAST_ACTION = "com.elvalin.mobilesecurity.vpn.connection.time.broadcast";
    public static final String TIME_BROADCAST_EXTRA = "com.elvalin.mobilesecurity.vpn.connection.time.broadcast.connectedtime";

    private final ServiceBinder binder = new ServiceBinder();
    private ServerProfile connected;

    @Override
    public IBinder onBind(Intent intent) {
        return START_SERVICE.equals(intent.getAction()) ? binder : null;
    }

    /** Starts the profile named by LaunchVPN.EXTRA_KEY; a start without a known profile does nothing. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServerProfile profile = intent == null ? null : ProfileStore.get(this, intent.getStringExtra(LaunchVPN.EXTRA_KEY));
        if (profile == null) {
            return START_NOT_STICKY;
        }
        if (connected != null) {
            binder.stopVPN(true);
        }
        // CONNECTING and then CONNECTED are both reported within this one call, with no server
        // handshake between them, while the real service reports CONNECTED only after the server
        // answers, so a connection that would fail still shows as connected here.
        StatusCenter.updateStatus("CONNECTING", ConnectionLevel.CONNECTING);
        connected = profile;
        StatusCenter.connectedVpn = profile.getUuidString();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("lastConnectedProfile", profile.getUuidString()).apply();
        long connectedTime = System.currentTimeMillis();
        // The main screen restarts its timer from this value when it comes back.
        getSharedPreferences("ChomarVpnSharedPreferences", MODE_PRIVATE).edit().putLong("KEY_CONNECTION_TIME", connectedTime).apply();
        StatusCenter.updateStatus("CONNECTED", ConnectionLevel.CONNECTED);
        Intent time = new Intent(TIME_BROADCAST_ACTION);
        time.setPackage(getPackageName());
        time.putExtra(TIME_BROADCAST_EXTRA, connectedTime);
        sendBroadcast(time);
        return START_NOT_STICKY;
    }

    /** A byte count as text: speed gives bits per second in steps of 1000, otherwise bytes in steps of 1024. */
    public static String formatByteCount(long bytes, boolean speed, Resources res) {
        // The unit words here are fixed English and res supplies only the locale, where the VPN
        // core's formatter takes its text from string resources; e.g. 1536 bytes with speed false
        // is divided once by 1024 to give 1.5, printed as "1.5 KB" in an English locale.
        String[] units = speed ? new String[]{"bit/s", "kbit/s", "Mbit/s", "Gbit/s"} : new String[]{"B", "KB", "MB", "GB"};
        int step = speed ? 1000 : 1024;
        double value = speed ? bytes * 8.0 : bytes;
        int unit = 0;
        while (value >= step && unit < units.length - 1) {
            value /= step;
            unit++;
        }
        Locale locale = res.getConfiguration().getLocales().get(0);
        return unit == 0 ? String.format(locale, "%.0f %s", value, units[0]) : String.format(locale, "%.1f %s", value, units[unit]);
    }

    private final class ServiceBinder extends Binder implements VpnServiceInternal, ServiceStatus {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return VpnServiceInternal.DESCRIPTOR.equals(descriptor) || ServiceStatus.DESCRIPTOR.equals(descriptor) ? this : null;
        }

        @Override
        public boolean stopVPN(boolean replaceConnection) {
            boolean wasRunning = connected != null;
            connected = null;
            StatusCenter.connectedVpn = null;
            if (!replaceConnection) {
                StatusCenter.updateStatus("NOPROCESS", ConnectionLevel.NOT_CONNECTED);
                stopSelf();
            }
            return wasRunning;
        }

        @Override
        public void setCachedValue(int type, String uuid, String value) {
            ServerProfile profile = ProfileStore.get(CHOMARVPNService.this, uuid);
            if (profile != null && type == 2) {
                profile.username = value;
            } else if (profile != null && type == 3) {
                profile.password = value;
            }
        }

        @Override
        public LogEntry[] getLogHistory() {
            return StatusCenter.getLogHistory();
        }

        @Override
        public String getConnectedVpn() {
            return StatusCenter.connectedVpn;
        }

        @Override
        public ParcelFileDescriptor openLogPipe(IBinder clientToken) throws RemoteException {
            final ParcelFileDescriptor[] pipe;
            try {
                pipe = ParcelFileDescriptor.createPipe();
            } catch (IOException e) {
                throw new RemoteException(e.toString());
            }
            final LogEntry[] history = StatusCenter.getLogHistory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (DataOutputStream out = new DataOutputStream(new ParcelFileDescriptor.AutoCloseOutputStream(pipe[1]))) {
                        for (LogEntry entry : history) {
                            byte[] bytes = entry.toBytes();
                            out.writeShort(bytes.length);
                            out.write(bytes);
                        }
                        out.writeShort(0x7FFF);
                    } catch (IOException e) {
                        StatusCenter.logError("log pipe", e);
                    }
                }
            }).start();
            return pipe[0];
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_STOP_VPN:
                    data.enforceInterface(VpnServiceInternal.DESCRIPTOR);
                    boolean wasRunning = stopVPN(data.readInt() != 0);
                    reply.writeNoException();
                    reply.writeInt(wasRunning ? 1 : 0);
                    return true;
                case TRANSACTION_SET_CACHED_VALUE:
                    data.enforceInterface(ServiceStatus.DESCRIPTOR);
                    setCachedValue(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_GET_LOG_HISTORY:
                    data.enforceInterface(ServiceStatus.DESCRIPTOR);
                    LogEntry[] history = getLogHistory();
                    reply.writeNoException();
                    reply.writeInt(history.length);
                    for (LogEntry entry : history) {
                        reply.writeByteArray(entry.toBytes());
                    }
                    return true;
                case TRANSACTION_GET_CONNECTED_VPN:
                    data.enforceInterface(ServiceStatus.DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeString(getConnectedVpn());
                    return true;
                case TRANSACTION_OPEN_LOG_PIPE:
                    data.enforceInterface(ServiceStatus.DESCRIPTOR);
                    ParcelFileDescriptor pipe = openLogPipe(data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeInt(1);
                    pipe.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
