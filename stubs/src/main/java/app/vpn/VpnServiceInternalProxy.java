// Stands in for the VPN core's cross-process caller of the service control interface.
package app.vpn;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class VpnServiceInternalProxy implements VpnServiceInternal {
    private final IBinder remote;

    public VpnServiceInternalProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public boolean stopVPN(boolean replaceConnection) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(replaceConnection ? 1 : 0);
            remote.transact(TRANSACTION_STOP_VPN, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
