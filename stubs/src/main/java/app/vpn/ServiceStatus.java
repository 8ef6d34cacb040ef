// Stands in for the VPN core's status interface of the service (log, connected profile, typed credentials).
package app.vpn;

import android.os.IBinder;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface ServiceStatus extends IInterface {
    String DESCRIPTOR = "de.blinkt.openvpn.core.IServiceStatus";
    int TRANSACTION_SET_CACHED_VALUE = IBinder.FIRST_CALL_TRANSACTION + 1;
    int TRANSACTION_GET_LOG_HISTORY = IBinder.FIRST_CALL_TRANSACTION + 2;
    int TRANSACTION_GET_CONNECTED_VPN = IBinder.FIRST_CALL_TRANSACTION + 3;
    int TRANSACTION_OPEN_LOG_PIPE = IBinder.FIRST_CALL_TRANSACTION + 4;

    /** Credentials typed for one start of a profile: type 2 the username, 3 the password. */
    void setCachedValue(int type, String uuid, String value) throws RemoteException;

    LogEntry[] getLogHistory() throws RemoteException;

    String getConnectedVpn() throws RemoteException;

    /** A pipe carrying the log: entries as a big-endian short length and toBytes(), ended by 0x7FFF. */
    ParcelFileDescriptor openLogPipe(IBinder clientToken) throws RemoteException;
}
