// Stands in for the billing library's SKU-details query task, run on the client's executor.
package m1;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.billing.BillingClient;
import app.billing.SkuDetailsListener;

public final class y_2 implements Callable {
    public final BillingClient client;
    public final String type;
    public final List skus;
    public final SkuDetailsListener listener;

    public y_2(BillingClient client, String type, List skus, SkuDetailsListener listener) {
        this.client = client;
        this.type = type;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public final Object call() {
        ArrayList found = client.service.skuDetails(type, skus);
        client.g().post(() -> listener.handleSubscriptionsResult(found));
        return null;
    }
}
