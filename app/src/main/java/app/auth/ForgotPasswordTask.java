package app.auth;

import androidx.appcompat.app.AlertDialog;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * Runnable chosen by taskType: 0 sends a forgot-password request, any other value passes the four
 * objects to DefaultScheduler.
 */
public final class ForgotPasswordTask implements Runnable {
    public final int taskType;

    /**
     * Argument types depend on taskType; for 0 they are email String, Handler, AlertDialog and
     * AuthCallback, and a mismatch fails with ClassCastException in run.
     */
    public ForgotPasswordTask(Object object1, Object object2, Object object3, Object object4, int taskType) {
        this.taskType = taskType;
        primary = object1;
        secondary = object2;
        tertiary = object3;
        quaternary = object4;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0: {
                //Input params
                String email = (String) primary;
                Handler guiHandler = (Handler) secondary;
                AlertDialog progressDialog = (AlertDialog) tertiary;
                AuthCallback listener = (AuthCallback) quaternary;

                // Initialize gson
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
                Gson gson = gsonBuilder.create();

                // Send the request & parse the reply
                HttpsURLConnection elvalinUrl = null;
                boolean isRequestFinished = false;
                try {
                    // Build the URL
                    String cultureInfo = String.format("%s-%s", Locale.getDefault().getLanguage(), Locale.getDefault().getCountry());
                    // cultureInfo is language-country, e.g. en-US, or en- when the locale has no
                    // country; the email goes, encoded, in the path and the POST has no body.
                    String url = String.format("%s/api/Accounts/V1/%s/%s/forgotPassword", "https://portal.example", cultureInfo, Uri.encode(email));

                    // Create the connection
                    elvalinUrl = (HttpsURLConnection) new URL(url).openConnection();

                    // Set the connection settings
                    elvalinUrl.setRequestMethod("POST");
                    // Waits up to 15 s to connect and 25 s for the reply.
                    elvalinUrl.setConnectTimeout(15000);
                    elvalinUrl.setReadTimeout(25000);

                    // Connect
                    InputStream in = elvalinUrl.getInputStream();

                    // Reached only on a success status; error statuses throw from getInputStream
                    // into the outer catch, leaving the result false.
                    try {
                        // Deserialize the reply
                        isRequestFinished = gson.fromJson(new BufferedReader(new InputStreamReader(in)), Boolean.class);
                        elvalinUrl.disconnect();
                        in.close();
                    } catch (Exception e) {
                        Log.d("App_LogReg", e.getMessage());
                        elvalinUrl.disconnect();
                        elvalinUrl = null;
                        in.close();
                    }
                } catch (Exception e) {
                    if (elvalinUrl != null) {
                        elvalinUrl.disconnect();
                    }
                }

                //Prepare the Runnable object to send to the UI thread
                ForgotPasswordResultNotifier resultNotifier = new ForgotPasswordResultNotifier(progressDialog, listener, isRequestFinished);

                //Send UI updates to the UI thread
                guiHandler.post(resultNotifier);
                break;
            }
            default: {
                // The casts must match the caller's argument order; no result is posted on this
                // path.
                ((DefaultScheduler) primary).schedule((TransportContext) secondary, (EventInternal) quaternary, (TransportScheduleCallback) tertiary);
                break;
            }
        }
    }

    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;
}
