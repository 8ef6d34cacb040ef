// Stands in for the VPN core's service control interface (what the START_SERVICE binding hands out).
package app.vpn;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface VpnServiceInternal extends IInterface {
    String DESCRIPTOR = "de.blinkt.openvpn.core.IOpenVPNServiceInternal";
    int TRANSACTION_STOP_VPN = IBinder.FIRST_CALL_TRANSACTION;

    /** Ends the connection; replaceConnection means another one follows at once, so no stopped state is reported. True if one was running. */
    boolean stopVPN(boolean replaceConnection) throws RemoteException;
}
