/*
 * Runs on a worker thread and checks one purchase with the license server. It builds a
 * PurchaseCheck from the purchase's product id, the stored device id, the package name and
 * purchase.b(), sends it as a JSON POST, and reads the reply with Gson. Whatever happens, exactly
 * one PurchaseResultTask is posted through the handler, so the caller always gets a callback on
 * the handler's thread.
 */
package androidx.emoji2.text;

import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.elvalin.mobilesecurity.vpn.models.PurchaseCheck;
import com.elvalin.mobilesecurity.vpn.models.PurchaseResponse;
import com.google.gson.Gson;

import org.json.JSONArray;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import app.auth.AppPreferences;
import app.license.PurchaseResultTask;

/**
 * Checks a purchase with the licence server, off the main thread: kind 1 for LicenseActivity, kind 2
 * for MainActivity. The answer goes to PurchaseResultTask through the handler, with true when the
 * server answered; no answer gives an empty (failed) response and false.
 */
public final class o_2 implements Runnable {
    public final int kind;
    public final AppCompatActivity target;
    public final Purchase purchase;
    public final Handler handler;

    public o_2(int kind, AppCompatActivity target, Purchase purchase, Handler handler) {
        this.kind = kind;
        this.target = target;
        this.purchase = purchase;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Starts as an empty response, so a failed or null reply still gives PurchaseResultTask a
        // non-null object, with answered left false.
        PurchaseResponse response = new PurchaseResponse();
        boolean answered = false;
        try {
            // The product id comes from a "productIds" array or a single "productId", as in ServerCheckTask.
            JSONArray productIds = purchase.c.optJSONArray("productIds");
            String sku = productIds != null ? productIds.optString(0) : purchase.c.optString("productId");
            PurchaseCheck check = new PurchaseCheck(sku, AppPreferences.getInstance(target).getDeviceUniqueId(), target.getPackageName(), purchase.b());
            HttpsURLConnection connection = (HttpsURLConnection) new URL("https://my.vendor.example/api/licenses/v1/CheckPurchase").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            Gson gson = new Gson();
            // The try-with-resources closes the writer, and so flushes the JSON body, before the
            // response is read below.
            try (Writer writer = new OutputStreamWriter(connection.getOutputStream())) {
                writer.write(gson.toJson(check));
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream())) {
                PurchaseResponse answer = gson.fromJson(reader, PurchaseResponse.class);
                // Gson returns null for an empty body, and that case is treated like no answer.
                if (answer != null) {
                    response = answer;
                    answered = true;
                }
            }
        } catch (Exception e) {
            Log.d("VENDOR", String.valueOf(e.getMessage()));
        }
        // Kind 1 posts with a last argument of 0 and every other kind posts with 1. Only that
        // argument differs between the two posts.
        switch (kind) {
            case 1:
                handler.post(new PurchaseResultTask(target, response, purchase, answered, 0));
                return;
            default:
                handler.post(new PurchaseResultTask(target, response, purchase, answered, 1));
        }
    }
}
