/*
 * Checks a license key or a store purchase against a remote licensing service in the background,
 * then updates BillingActivity. doInBackground calls requestCheck, which POSTs a JSON body over
 * HTTPS and returns the server's success flag, and onPostExecute hands that Boolean to
 * handleResult on the UI thread. The valid field links both halves: requestCheck clears it on any
 * exception, and handleResult uses it to tell a rejected key or purchase from a failure to reach
 * the server. On success the activation flag is stored in AppPreferences.
 */
package app.license;

import androidx.appcompat.app.AlertDialog;

import android.os.AsyncTask;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.elvalin.mobilesecurity.vpn.BillingActivity;
import com.elvalin.mobilesecurity.vpn.R;
import com.elvalin.mobilesecurity.vpn.models.LicenseCheck;
import com.elvalin.mobilesecurity.vpn.models.LicenseResponse;
import com.elvalin.mobilesecurity.vpn.models.PurchaseCheck;
import com.elvalin.mobilesecurity.vpn.models.PurchaseResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import app.auth.AppPreferences;
import app.auth.DateDeserializer;

// Mode 0 checks a license key, any other mode checks a store purchase.
public final class ServerCheckTask extends AsyncTask {
    /**
     * Set only by the constructors, 0 for the String key and 1 for the Purchase; every switch
     * treats any non-zero value as the purchase path.
     */
    public final int mode;
    public final BillingActivity activity;
    /**
     * Endpoint for the POST, fixed in the constructor; inside requestCheck a local URL variable
     * with the same name shadows it.
     */
    public String url = "";
    /**
     * Starts true and is set false by requestCheck on any exception while connecting, writing,
     * reading or parsing; handleResult reads it to choose between the invalid-key or
     * invalid-purchase dialog and the server-connection error dialog.
     */
    public boolean valid = true;
    /**
     * Holds the license key String in mode 0 and the Purchase in mode 1; requestCheck and
     * handleResult cast it back by mode, so mode and payload type must match.
     */
    public Object payload = null;

    /**
     * Mode, endpoint and payload are fixed together, and AsyncTask allows execute only once per
     * instance, so each check needs a new task.
     */
    public ServerCheckTask(BillingActivity billingActivity, String licenseKey) {
        this.mode = 0;
        this.url = "";
        this.valid = true;
        this.payload = "";
        this.activity = billingActivity;
        String urlPart = "https://my.vendor.example/api/licenses/v1/CheckLicense";
        this.url = urlPart;
        this.payload = licenseKey;
    }

    public ServerCheckTask(BillingActivity billingActivity, Purchase purchase) {
        this.mode = 1;
        this.url = "";
        this.valid = true;
        this.payload = null;
        this.activity = billingActivity;
        String urlPart = "https://my.vendor.example/api/licenses/v1/CheckPurchase";
        this.url = urlPart;
        this.payload = purchase;
    }

    /**
     * The result is cast to Boolean and unboxed in handleResult, so doInBackground must hand back
     * a Boolean.
     */
    @Override
    public final void onPostExecute(Object object) {
        switch (this.mode) {
            case 0:
                handleResult((Boolean) object);
                return;
            default:
                handleResult((Boolean) object);
                return;
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancellation, so only the progress
     * indicator is hidden; mode 0 also clears skuListener, as handleResult does for that mode.
     */
    @Override
    public final void onCancelled() {
        switch (this.mode) {
            case 0:
                BillingActivity current = this.activity;
                current.skuListener = null;
                current.showProgress(false);
                return;
            default:
                BillingActivity target = this.activity;
                target.showProgress(false);
                return;
        }
    }

    /**
     * Runs on a background thread; the params are cast to Void[] and otherwise ignored, and the
     * two modes differ only inside requestCheck.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.mode) {
            case 0:
                Void[] licenseParams = (Void[]) params;
                return requestCheck();
            default:
                Void[] purchaseParams = (Void[]) params;
                return requestCheck();
        }
    }

    /**
     * Blocking network call that must run off the UI thread. It returns the server's success flag
     * when a reply is read and parsed, and false when an exception is thrown; every exception path
     * also clears valid.
     */
    public final Boolean requestCheck() {
        switch (this.mode) {
            case 0:
                String means = url;
                boolean licenseValid = false;
                HttpURLConnection connection = null;
                BillingActivity context = this.activity;
                // Both input and output are enabled, the output so the JSON body can be written
                // and the input so the reply can be read.
                boolean boolean_UseLicense = true;
                GsonBuilder builder_1 = new GsonBuilder();
                // serializeNulls keeps null fields in the body as JSON null instead of dropping
                // them; the purchase branch's Gson does not do this.
                builder_1.serializeNulls();
                // Date values in the parsed reply go through DateDeserializer.
                builder_1.registerTypeAdapter(Date.class, new DateDeserializer());
                Gson gson_1 = builder_1.create();
                try {
                    URL url = new URL(means);
                    // For a non-HTTPS URL this cast throws ClassCastException, which reaches the
                    // outer catch with connection still null.
                    HttpsURLConnection connection2 = (HttpsURLConnection) url.openConnection();
                    connection = connection2;
                    connection.setRequestMethod("POST");
                    connection.setDoInput(boolean_UseLicense);
                    connection.setDoOutput(boolean_UseLicense);
                    connection.setRequestProperty("Content-Type", "application/json");
                    // The body holds the key, the device unique id stored in AppPreferences and
                    // the constant 11, the same value SyncLicenseTask sends as appType.
                    LicenseCheck requestData = new LicenseCheck((String) this.payload, AppPreferences.getInstance2(context.getApplicationContext()).getDeviceUniqueId(), 11);
                    String requestString = gson_1.toJson((Object) requestData, LicenseCheck.class);
                    OutputStream outputStream = connection.getOutputStream();
                    OutputStreamWriter request = new OutputStreamWriter(outputStream);
                    request.write(requestString);
                    // Closing the writer flushes the body; getOutputStream has already connected,
                    // so the connect() call that follows does nothing more.
                    request.close();
                    connection.connect();
                    // getInputStream throws IOException for HTTP error statuses, so a 4xx or 5xx
                    // reply goes to the outer catch, not the inner one.
                    InputStream inputStream = connection.getInputStream();
                    try {
                        InputStreamReader im = new InputStreamReader(inputStream);
                        BufferedReader reader = new BufferedReader(im);
                        StringBuilder sb = new StringBuilder();
                        // Lines are concatenated without their line breaks before the whole text
                        // is parsed.
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            sb.append(line);
                        }
                        String result = sb.toString();
                        // The parsed reply's success flag becomes the value handed to
                        // onPostExecute.
                        LicenseResponse loginResult = gson_1.fromJson(result, LicenseResponse.class);
                        return loginResult.isLicenseResultSucceded();
                    } catch (Exception e) {
                        // Clearing valid here means a reply that cannot be parsed is shown as a
                        // server connection error, not as an invalid key.
                        valid = false;
                        Log.d("VENDOR", e.getMessage());
                        Boolean failed = false;
                        return failed;
                    }
                } catch (Exception e2) {
                    // connection is null here only if building the URL, opening it or the HTTPS
                    // cast failed; otherwise the status code is read.
                    valid = false;
                    if (connection != null) {
                        try {
                            // getResponseCode is read twice; every status, 404 or not, ends in
                            // false, and an IOException while reading it is printed first.
                            int responseCode = connection.getResponseCode();
                            int errorCode = connection.getResponseCode();
                            if (errorCode == 404) {
                                licenseValid = false;
                            } else {
                                Boolean failed = false;
                                return failed;
                            }
                        } catch (IOException e3) {
                            e3.printStackTrace();
                            return Boolean.valueOf(licenseValid);
                        }
                    }
                    licenseValid = false;
                    return licenseValid;
                }
            default:
                String means_1 = url;
                boolean enableIo = false;
                HttpURLConnection connection_1 = null;
                BillingActivity context_1 = this.activity;
                enableIo = true;

                // Unlike the license branch, this Gson leaves null fields out of the request body.
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapter(Date.class, new DateDeserializer());
                Gson gson = builder.create();
                try {
                    URL url_1 = new URL(means_1);
                    HttpsURLConnection connection2_1 = (HttpsURLConnection) url_1.openConnection();
                    connection_1 = connection2_1;
                    connection_1.setRequestMethod("POST");
                    connection_1.setDoInput(enableIo);
                    connection_1.setDoOutput(enableIo);
                    connection_1.setRequestProperty("Content-Type", "application/json");

                    Purchase p = (Purchase) this.payload;
                    // Product ids come from the purchase's c JSON: a productIds array takes
                    // priority over a single productId, and only the first id is sent.
                    ArrayList productIds1 = new ArrayList();
                    JSONObject purchaseJson = p.c;
                    if (purchaseJson.has("productIds")) {
                        JSONArray idArray = purchaseJson.optJSONArray("productIds");
                        if (idArray != null) {
                            int length = idArray.length();
                            for (int i = 0; i < length; i++) {
                                productIds1.add(idArray.optString(i));
                            }
                        }
                    } else if (purchaseJson.has("productId")) {
                        productIds1.add(purchaseJson.optString("productId"));
                    }

                    // If neither key is present the list is empty and get(0) throws, which ends in
                    // the outer catch with valid cleared and a false result.
                    PurchaseCheck requestData = new PurchaseCheck((String) productIds1.get(0), AppPreferences.getInstance2(context_1.getApplicationContext()).getDeviceUniqueId(), context_1.getPackageName(), ((Purchase) payload).b());
                    String requestString = gson.toJson((Object) requestData, PurchaseCheck.class);
                    OutputStream outputStream = connection_1.getOutputStream();
                    OutputStreamWriter writer = new OutputStreamWriter(outputStream);
                    writer.write(requestString);
                    writer.close();
                    connection_1.connect();
                    InputStream inputStream = connection_1.getInputStream();
                    try {
                        InputStreamReader im = new InputStreamReader(inputStream);
                        BufferedReader reader = new BufferedReader(im);
                        // Here the reply is parsed straight from the reader instead of being
                        // collected into a string first.
                        PurchaseResponse loginResult = gson.fromJson(reader, PurchaseResponse.class);
                        return loginResult.isPurchaseResultSucceded();
                    } catch (Exception e) {
                        valid = false;
                        Log.d("VENDOR", e.getMessage());
                        return false;
                    }
                } catch (Exception e2) {
                    valid = false;
                    if (connection_1 != null) {
                        try {
                            int responseCode = connection_1.getResponseCode();
                            int errorCode = connection_1.getResponseCode();
                            return errorCode == 404 ? false : false;
                        } catch (IOException e3) {
                            e3.printStackTrace();
                            return false;
                        }
                    }
                    return false;
                }
        }
    }

    /**
     * Runs on the UI thread with the check result. It hides the progress indicator, stores the
     * activation and refreshes the views on success; on failure it shows an invalid-key or
     * invalid-purchase dialog when valid is still true, or a server-connection error dialog
     * otherwise.
     */
    public final void handleResult(Boolean bool) {
        switch (this.mode) {
            case 0:
                boolean result = bool.booleanValue();
                String licenseKey = (String) this.payload;
                BillingActivity current = this.activity;
                // Clearing skuListener matches onCancelled, so in mode 0 the listener is dropped
                // whether the task finishes or is cancelled.
                current.skuListener = null;
                current.showProgress(false);
                if (result) {
                    AppPreferences.getInstance2((current.getApplicationContext())).setLicenseActivated(true);
                    // The key is saved only after a successful check, right after the activation
                    // flag.
                    AppPreferences.getInstance2((current.getApplicationContext())).setLicense(licenseKey);
                    current.refreshViews();
                } else {
                    AlertDialog.Builder builder = null;
                    if (this.valid) {
                        final AlertDialog.Builder builder2 = new AlertDialog.Builder(current);
                        builder2.setMessage(R.string.license_key_invalid);
                        // The OK button is wired to DialogClickListener kind 1 with this task; the
                        // purchase path uses kind 2.
                        builder2.setPositiveButton(android.R.string.ok, new DialogClickListener(1, this));
                        builder = builder2;
                    } else {
                        final AlertDialog.Builder builder_1 = new AlertDialog.Builder(current);
                        builder_1.setTitle(R.string.app_name);
                        // A null listener means OK only closes the dialog.
                        builder_1.setPositiveButton(android.R.string.ok, null);
                        builder_1.setMessage(R.string.error_connecting_server);
                        builder = builder_1;
                    }
                    builder.show();
                }
                return;
            default:
                boolean result_2 = bool.booleanValue();
                Purchase purchase = (Purchase) this.payload;
                BillingActivity target = this.activity;
                target.showProgress(false);
                if (result_2) {
                    // Purchase mode stores only the activated flag, not a key or token.
                    AppPreferences.getInstance2(target.getApplicationContext()).setLicenseActivated(true);
                    target.refreshViews();
                    // Acknowledgement is requested only for a verified purchase whose c JSON has
                    // acknowledged set to false; a missing key counts as acknowledged and is
                    // skipped.
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        final String purchaseToken = purchase.b();
                        if (purchaseToken == null) {
                            // This check runs after the activation flag was saved and the views
                            // refreshed, so a purchase without a token throws on the UI thread
                            // with activation already stored.
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        m1.a_2 paramsBuilder = new m1.a_2();
                        paramsBuilder.a = purchaseToken;
                        // The token params and the activity's firstClickHandler are handed to the
                        // billing client's a().
                        target.billingClient.a(paramsBuilder, target.firstClickHandler);
                    }
                } else {
                    AlertDialog.Builder builder_2 = null;
                    if (this.valid) {
                        AlertDialog.Builder builder2_3 = new AlertDialog.Builder(target);
                        builder2_3.setMessage(R.string.purchase_invalid);
                        DialogClickListener listener = new DialogClickListener(2, this);
                        builder2_3.setPositiveButton(android.R.string.ok, listener);
                        builder_2 = builder2_3;
                    } else {
                        AlertDialog.Builder builder_3 = new AlertDialog.Builder(target);
                        builder_3.setTitle(R.string.app_name);
                        builder_3.setPositiveButton(android.R.string.ok, null);
                        builder_3.setMessage(R.string.error_connecting_server);
                        builder_2 = builder_3;
                    }
                    builder_2.show();
                }
                return;
        }
    }
}
