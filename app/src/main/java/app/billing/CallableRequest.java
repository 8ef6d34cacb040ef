/*
 * Wraps one remote billing-service request as a Callable so it can run later, such as on an
 * executor. call() forwards the stored version, key, token and extras together with the client
 * app's package name.
 */
package app.billing;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.concurrent.Callable;

public final class CallableRequest implements Callable {
    public final BillingClient client;
    public final int apiVersion;
    public final String itemKey;
    public final String token;
    public final Bundle extras;

    public CallableRequest(BillingClient client, int apiVersion, String itemKey, String token, FlowParams product, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.itemKey = itemKey;
        this.token = token;
        this.extras = extras;
    }

    @Override
    public final Object call() throws RemoteException {
        BillingClient client = this.client;
        // The package name is read from the client's context when call() runs, not when the
        // request is built. The fifth argument is always null.
        return client.service.zzg(this.apiVersion, client.context.getPackageName(), this.itemKey, this.token, null, this.extras);
    }
}
