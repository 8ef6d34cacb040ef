// Stands in for the billing library's connection to the store's billing service.
package app.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class BillingServiceConnection implements ServiceConnection {
    public final Object lock = new Object();
    public final BillingClient client;
    /** Told of the connection's outcome; cleared when the client ends the connection. */
    public m1.d_2 listener;
    /** Set when the client ended the connection: nothing more is reported. */
    public boolean disconnected;

    public BillingServiceConnection(BillingClient client, m1.d_2 listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        synchronized (lock) {
            if (disconnected) {
                return;
            }
            // Name and binder are ignored, while the library builds its service from the binder.
            client.service = new BillingClient.Service();
            client.state = 2;
            if (listener != null) {
                listener.a(new BillingResult(0));
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        synchronized (lock) {
            if (disconnected) {
                return;
            }
            client.service = null;
            client.state = 0;
            if (listener != null) {
                listener.c();
            }
        }
    }
}
