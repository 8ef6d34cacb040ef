// Stands in for the VPN core's cross-process caller of the service status interface.
package app.vpn;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.io.IOException;

public final class ServiceStatusProxy implements ServiceStatus {
    private final IBinder remote;

    public ServiceStatusProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    private static Parcel request() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    @Override
    public void setCachedValue(int type, String uuid, String value) throws RemoteException {
        Parcel data = request();
        data.writeInt(type);
        data.writeString(uuid);
        data.writeString(value);
        call(TRANSACTION_SET_CACHED_VALUE, data).recycle();
    }

    @Override
    public LogEntry[] getLogHistory() throws RemoteException {
        Parcel reply = call(TRANSACTION_GET_LOG_HISTORY, request());
        try {
            LogEntry[] history = new LogEntry[reply.readInt()];
            for (int i = 0; i < history.length; i++) {
                byte[] bytes = reply.createByteArray();
                history[i] = new LogEntry(bytes, bytes.length);
            }
            return history;
        } catch (IOException e) {
            throw new RemoteException(e.toString());
        } finally {
            reply.recycle();
        }
    }

    @Override
    public String getConnectedVpn() throws RemoteException {
        Parcel reply = call(TRANSACTION_GET_CONNECTED_VPN, request());
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public ParcelFileDescriptor openLogPipe(IBinder clientToken) throws RemoteException {
        Parcel data = request();
        data.writeStrongBinder(clientToken);
        Parcel reply = call(TRANSACTION_OPEN_LOG_PIPE, data);
        try {
            return reply.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
        }
    }
}
