// Stands in for the billing library's client: connection to the store's billing service, product and
// purchase queries, the purchase flow and acknowledgement. Callbacks come on the main thread. The store
// holds no products and no purchases and nobody pays in a flow; only a test adds products or purchases
// (addProduct, addPurchase) or takes the service down (setServiceDown); reset() empties it again.
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class BillingClient {
    private static final LinkedHashMap<String, JSONObject> products = new LinkedHashMap<>();
    private static final ArrayList<Purchase> purchases = new ArrayList<>();
    private static final ArrayList<BillingClient> clients = new ArrayList<>();
    private static boolean serviceDown;

    public final Context context;
    public final Logger logger = new Logger();
    public final ReceiverManager receiverManager = new ReceiverManager();
    public BillingServiceConnection serviceConnection;
    public Service service;
    public ExecutorService executor;
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int state;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BillingClient(Context context) {
        this(context, null);
    }

    public BillingClient(Context context, PurchasesUpdateListener listener) {
        this.context = context;
        receiverManager.listener = listener;
        clients.add(this);
    }

    /** Test call: the store offers this product ("subs" or "inapp"). */
    public static void addProduct(String productId, String type, String title, String price) {
        products.put(productId, json("productId", productId, "type", type, "title", title, "price", price));
    }

    /** Test call: this product is bought; every connected client's purchases listener is told. */
    public static Purchase addPurchase(String productId, String token, boolean acknowledged) {
        Purchase purchase = new Purchase(json("productId", productId, "purchaseToken", token, "purchaseState", 0, "acknowledged", acknowledged));
        purchases.add(purchase);
        for (BillingClient client : clients) {
            if (client.c()) {
                client.receiverManager.deliver(new BillingResult(0), new ArrayList<>(Collections.singletonList(purchase)));
            }
        }
        return purchase;
    }

    /** Test call: while down, connections drop and new ones are lost at once. */
    public static void setServiceDown(boolean down) {
        serviceDown = down;
        for (BillingClient client : clients) {
            if (down && client.c()) {
                BillingServiceConnection connection = client.serviceConnection;
                client.handler.post(() -> connection.onServiceDisconnected(null));
            }
        }
    }

    /** Test call: no products, no purchases, service up, no clients. */
    public static void reset() {
        products.clear();
        purchases.clear();
        clients.clear();
        serviceDown = false;
    }

    /** Ready: connected to the billing service. */
    public boolean c() {
        return state == 2 && service != null;
    }

    public void startConnection(m1.d_2 listener) {
        if (c()) {
            handler.post(() -> listener.a(new BillingResult(0)));
            return;
        }
        state = 1;
        BillingServiceConnection connection = new BillingServiceConnection(this, listener);
        serviceConnection = connection;
        // Nothing is bound here, unlike the library, which binds to the Play Store's billing
        // service; the outcome is posted straight to the main thread.
        handler.post(serviceDown ? () -> connection.onServiceDisconnected(null) : () -> connection.onServiceConnected(null, null));
    }

    /** Whether subscriptions can be bought: OK once connected. */
    public BillingResult checkSubscriptionSupport() {
        return c() ? new BillingResult(0) : m1.w_2.k;
    }

    /** The result that stands for "not connected" in the current state. */
    public BillingResult i() {
        return state == 0 || state == 3 ? m1.w_2.k : new BillingResult(6);
    }

    public Handler g() {
        return handler;
    }

    /** Runs the task on the executor; on timeout cancels it and runs onTimeout. Null when it can't run. */
    public Future k(Callable task, long timeoutMillis, Runnable onTimeout, Handler timeoutHandler) {
        try {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
            Future future = executor.submit(task);
            timeoutHandler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    onTimeout.run();
                }
            }, (long) (timeoutMillis * 0.95));
            return future;
        } catch (Exception e) {
            zzb.zzk("BillingClient", "Async task throws exception!", e);
            return null;
        }
    }

    /** Product details of the requested products the store has. */
    public void e(m1.t_2 params, ProductDetailsResponseListener listener) {
        ArrayList found = new ArrayList();
        if (c()) {
            for (Object requested : params.products) {
                n.a_2 product = (n.a_2) requested;
                JSONObject json = products.get(product.b);
                if (json != null && json.optString("type").equals(product.c)) {
                    found.add(new ProductData(product.b, product.c, new ProductData.OfferDetails("offer:" + product.b, json.optString("price"))));
                }
            }
        }
        BillingResult result = c() ? new BillingResult(0) : m1.w_2.k;
        handler.post(() -> listener.onProductDetailsResponse(result, found));
    }

    /** The purchases of products of this type ("subs" or "inapp"). */
    public void queryPurchases(String type, m1.q_2 listener) {
        ArrayList found = new ArrayList();
        if (c()) {
            for (Purchase purchase : purchases) {
                JSONObject product = products.get(purchase.c.optString("productId"));
                if (type.equals(product == null ? "subs" : product.optString("type"))) {
                    found.add(purchase);
                }
            }
        }
        BillingResult result = c() ? new BillingResult(0) : m1.w_2.k;
        handler.post(() -> listener.a(result, found));
    }

    /** Opens the store's purchase screen; its outcome goes to the purchases listener. */
    public BillingResult launchBillingFlow(Activity activity, FlowParams params) {
        // No purchase screen opens here, unlike the library, which starts the store's purchase
        // activity.
        BillingResult result;
        if (!c()) {
            result = m1.w_2.k;
        } else {
            String sku;
            String type;
            String offerToken = null;
            if (params.skuDetailsList != null && !params.skuDetailsList.isEmpty()) {
                JSONObject json = ((SkuDetails) params.skuDetailsList.get(0)).b;
                sku = json.optString("productId");
                type = json.optString("type");
            } else {
                ProductParams product = (ProductParams) params.productParamsList.get(0);
                sku = product.productDetails.productId;
                type = product.productDetails.productType;
                offerToken = product.offerToken;
            }
            if (offerToken != null && !offerToken.equals("offer:" + sku)) {
                result = m1.w_2.e;
            } else {
                result = new BillingResult(service.zzg(17, context.getPackageName(), sku, type, null, new Bundle()).getInt("RESPONSE_CODE"));
            }
        }
        // Nobody pays on the store's screen: an opened flow ends canceled by the user.
        receiverManager.deliver(result.responseCode == 0 ? new BillingResult(1) : result, null);
        return result;
    }

    public void a(m1.a_2 params, m1.b_2 listener) {
        BillingResult result = m1.w_2.k;
        if (c()) {
            result = new BillingResult(8);
            for (Purchase purchase : purchases) {
                // Only the stored purchase JSON is marked; the library sends the acknowledgement
                // to Google Play.
                if (Objects.equals(purchase.b(), params.a)) {
                    put(purchase.c, "acknowledged", true);
                    result = new BillingResult(0);
                }
            }
        }
        BillingResult answer = result;
        handler.post(() -> listener.d(answer));
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(json, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The store's billing service, reached once connected. */
    public static final class Service {
        /** Buy intent: RESPONSE_CODE 4 for a product the store lacks, 7 for one already bought, else 0. */
        public Bundle zzg(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extras) {
            boolean owned = false;
            for (Purchase purchase : purchases) {
                owned |= sku.equals(purchase.c.optString("productId"));
            }
            // Holds only RESPONSE_CODE; the billing service's buy-intent answer also carries a
            // BUY_INTENT that starts the purchase screen.
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", !products.containsKey(sku) ? 4 : owned ? 7 : 0);
            return answer;
        }

        /** SkuDetails of the listed products of this type the store has. */
        public ArrayList skuDetails(String type, List skus) {
            ArrayList found = new ArrayList();
            for (Object sku : skus) {
                JSONObject json = products.get(sku);
                if (json != null && json.optString("type").equals(type)) {
                    found.add(new SkuDetails(json));
                }
            }
            return found;
        }
    }

    /** Passes purchase updates to the client's purchases listener until released. */
    public final class ReceiverManager {
        PurchasesUpdateListener listener;

        void deliver(BillingResult result, List updated) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onPurchasesUpdated(result, updated);
                }
            });
        }

        public void release() {
            listener = null;
        }
    }

    /** The client's record of billing events, kept in the log. */
    public static final class Logger {
        public void log(int eventType) {
            Log.d("BillingClient", "event " + eventType);
        }

        public void log(int reason, int operation, BillingResult result) {
            Log.d("BillingClient", "operation " + operation + " failed (" + reason + "): " + result.responseCode);
        }
    }
}
