// Stands in for the VPN core's status client: a listener plus the token that names it to the service.
package app.vpn;

import android.os.Binder;
import android.os.IBinder;

public final class StatusConnection {
    public final IBinder clientToken = new Binder();
    public final StatusListener statusListener;

    public StatusConnection(StatusListener statusListener) {
        this.statusListener = statusListener;
    }
}
