/*
 * Sends a license check to the server and hands the outcome to LicenseResultTask. run posts the
 * check DTO as JSON and parses the JSON reply into a LicenseResponse. It then posts to the given
 * Handler a LicenseResultTask carrying the response, the same DTO and a connected flag; that task
 * dismisses the progress dialog. run does blocking I/O, so it belongs off the UI thread. The DTO
 * is shared, so a device id filled in here is seen by the result task.
 */
package app.auth;

import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.elvalin.mobilesecurity.vpn.models.LicenseCheckDto;
import com.elvalin.mobilesecurity.vpn.models.LicenseResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import android.text.TextUtils;

public final class LicenseCheckTask implements Runnable {
    public final LicenseCheckDto licenseCheck;
    public final AlertDialog progressDialog;
    public final Activity activity;
    public final boolean skipSettings;
    public final Handler handler;

    public LicenseCheckTask(LicenseCheckDto licenseCheck, Activity activity, Handler handler, AlertDialog progressDialog, boolean skipSettings) {
        this.licenseCheck = licenseCheck;
        this.activity = activity;
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.skipSettings = skipSettings;
    }

    @Override
    public void run() {
        LicenseCheckDto licenseCheck = this.licenseCheck;
        Activity activity = this.activity;
        AlertDialog progressDialog = this.progressDialog;
        boolean skipSettings = this.skipSettings;

        // Build the URL
        String url = String.format("%s/api/licenses/v1/CheckLicense", "https://portal.example");

        // Initialize the licenseResponse
        LicenseResponse licenseResponse = new LicenseResponse();
        // Starts as a failure, so that if the request or parsing throws, the result task still
        // gets a non-succeeded response.
        licenseResponse.setLicenseResult(false);

        // Gson builder to deserialize the server's json reply into a DTO object
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Null fields of the DTO are written as JSON null instead of being left out of the body.
        gsonBuilder.serializeNulls();
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = gsonBuilder.create();

        // Send the request & parse the reply
        HttpsURLConnection elvalinUrl = null;
        // Set only once the reply is parsed. The result task uses it to tell a network failure
        // (false) from a server rejection (true).
        boolean isConnected = false;
        try {
            // Create the connection
            elvalinUrl = (HttpsURLConnection) new URL(url).openConnection();

            // Set the connection settings
            elvalinUrl.setRequestMethod("POST");
            elvalinUrl.setDoInput(true);
            elvalinUrl.setDoOutput(true);
            elvalinUrl.setRequestProperty("Content-Type", "application/json");

            // If the request has no unique id use the one stored on the device
            if (TextUtils.isEmpty(licenseCheck.getDeviceUniqueId())) {
                // Falls back to the id saved in preferences, and the DTO itself is changed.
                // getInstance has to run first because the static preferences are null until it
                // does.
                licenseCheck.setDeviceUniqueId(AppPreferences.getInstance(activity.getApplicationContext()).getDeviceUniqueId());
            }

            // Send the request
            String serializedLicenseCheck = gson.toJson(licenseCheck, LicenseCheckDto.class);
            OutputStreamWriter wr = new OutputStreamWriter(elvalinUrl.getOutputStream());
            wr.write(serializedLicenseCheck);
            wr.close();
            // Writing the body already opened the connection, so this call is ignored.
            elvalinUrl.connect();

            // Receive the reply
            InputStream in = elvalinUrl.getInputStream();

            try {
                // Deserialize the reply
                licenseResponse = gson.fromJson(new BufferedReader(new InputStreamReader(in)), LicenseResponse.class);
                elvalinUrl.disconnect();
                in.close();
                // Reached only after a parse that didn't throw, with the reply already assigned to
                // licenseResponse.
                isConnected = true;
            } catch (Exception e) {
                Log.d("success", e.getMessage());
                elvalinUrl.disconnect();
                elvalinUrl = null;
                in.close();
            }
        } catch (Exception e) {
            // A 404 reply is closed here, any other open connection below
            try {
                // getResponseCode can throw too, hence its own try. A 404 is disconnected and
                // nulled here; any other open connection, including one whose code couldn't be
                // read, is disconnected just below.
                if (elvalinUrl != null && elvalinUrl.getResponseCode() == 404) {
                    elvalinUrl.disconnect();
                    elvalinUrl = null;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (elvalinUrl != null) {
                elvalinUrl.disconnect();
            }
        }

        // Prepare the Runnable object to send to the UI thread
        LicenseResultTask r = new LicenseResultTask(progressDialog, licenseResponse, activity, licenseCheck, skipSettings, isConnected);

        //Send UI updates to the UI thread
        handler.post(r);
    }
}
