/*
 * Asks the licensing service in the background whether this device already has a license, then
 * updates BillingActivity. The constructor builds a GET URL from the device unique id stored in
 * AppPreferences; doInBackground reads the reply and returns its success flag, clearing valid on
 * any failure. onPostExecute stores activation on success; on a negative reply it clears
 * activation, builds a new billing client and starts its connection, and when the request failed
 * it shows a server-connection error.
 */
package app.license;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.elvalin.mobilesecurity.vpn.BillingActivity;
import com.elvalin.mobilesecurity.vpn.R;
import com.elvalin.mobilesecurity.vpn.models.LicenseResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import app.auth.AppPreferences;
import app.auth.DateDeserializer;
import app.billing.BillingClient;
import app.billing.PurchasesUpdateListener;

public final class SyncLicenseTask extends AsyncTask {
    public final BillingActivity activity;
    public String url = "";
    /**
     * Starts true; doInBackground clears it on any exception, and onPostExecute uses it to tell a
     * negative answer from a failed request.
     */
    public boolean valid = true;

    public SyncLicenseTask(BillingActivity billingActivity) {
        this.activity = billingActivity;
        // The URL is fixed at construction, so a device id stored later is not picked up by this
        // task.
        String urlPart = "https://my.vendor.example/api/licenses/v1/" + AppPreferences.getInstance2((Context) billingActivity.getApplicationContext()).getDeviceUniqueId() + "/SyncLicense?appType=11";
        this.url = urlPart;
    }

    @Override
    public final void onPostExecute(Object object) {
        boolean result = ((Boolean) object).booleanValue();
        BillingActivity host = this.activity;
        // The progress indicator is hidden before any branch, including the error dialog branch.
        host.showProgress(false);
        if (result) {
            AppPreferences.getInstance2((host.getApplicationContext())).setLicenseActivated(true);
            host.refreshViews();
            return;
        }
        if (this.valid) {
            // A negative answer clears any activation stored earlier instead of leaving it in
            // place.
            AppPreferences.getInstance2((host.getApplicationContext())).setLicenseActivated(false);
            host.refreshViews();

            Context appContext = (host.getApplicationContext());
            if (appContext == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            PurchasesUpdateListener purchaseListener = host.secondClickHandler;
            if (purchaseListener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            } else {
                // The listener is known to be non-null here, so the two-argument constructor is
                // the one used; the new client replaces host.billingClient and thirdClickHandler
                // receives its connection callbacks.
                BillingClient client = (purchaseListener != null) ? new BillingClient(appContext, purchaseListener) : new BillingClient(appContext);
                host.billingClient = client;
                host.billingClient.startConnection(host.thirdClickHandler);
            }

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(host);
            builder.setTitle(R.string.app_name);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setMessage(R.string.error_connecting_server);
            builder.show();
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancellation, so activation and views
     * stay as they were.
     */
    @Override
    public final void onCancelled() {
        BillingActivity host = this.activity;
        host.showProgress(false);
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Void[] voidParams = (Void[]) params;
        String means = url;
        boolean licenseValid = false;
        HttpsURLConnection connection = null;
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = builder.create();
        try {
            URL url = new URL(means);
            HttpsURLConnection connection2 = (HttpsURLConnection) url.openConnection();
            connection = connection2;
            // A GET needs no body; getInputStream sends the request and reads the reply, and
            // throws for HTTP error statuses, which go to the outer catch.
            connection.setRequestMethod("GET");
            InputStream inputStream = connection.getInputStream();
            try {
                InputStreamReader im = new InputStreamReader(inputStream);
                BufferedReader reader = new BufferedReader(im);
                // The reply is parsed straight from the reader, and its success flag becomes the
                // task result.
                LicenseResponse loginResult = gson.fromJson(reader, LicenseResponse.class);
                return loginResult.isLicenseResultSucceded();
            } catch (Exception e) {
                Exception exc = e;
                // Clearing valid makes a reply that cannot be parsed show as a connection error
                // rather than as a missing license.
                valid = false;
                Log.d("VENDOR", exc.getMessage());
                return licenseValid;
            }
        } catch (Exception e2) {
            valid = false;
            if (connection != null) {
                try {
                    // Every status, 404 or not, ends in false; an IOException while reading the
                    // status is printed first.
                    int responseCode = connection.getResponseCode();
                    int errorCode = connection.getResponseCode();
                    if (errorCode == 404) {
                        licenseValid = false;
                    } else {
                        return licenseValid;
                    }
                } catch (IOException e3) {
                    e3.printStackTrace();
                    return licenseValid;
                }
            }
            licenseValid = false;
            return licenseValid;
        }
    }
}
