/*
 * Runs a login or registration request and then delivers its reply, using one class for both
 * steps. An instance from the Handler constructor (taskType 0) posts the credentials as JSON,
 * parses the reply, and posts a second instance from the other constructor (taskType 1) to that
 * Handler. The second instance dismisses the progress dialog, saves the credentials after a
 * successful login and passes the reply to the AuthCallback. The first step does blocking network
 * I/O, so it belongs on a worker thread.
 */
package app.auth;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.elvalin.mobilesecurity.vpn.models.LoginResponseDto;
import com.elvalin.mobilesecurity.vpn.models.MobileLoginRegisterDto;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

public final class LoginRegisterTask implements Runnable {
    /**
     * 0 marks the network request step and 1 the result step. run's default branch handles 1 and
     * any other value.
     */
    public final int taskType;

    /**
     * Result-step constructor. responseDto is null when the request failed and is passed to the
     * callback as is.
     */
    public LoginRegisterTask(AlertDialog progressDialog, boolean isLogin, LoginResponseDto responseDto, Activity activity, String email, String mailPassword, AuthCallback listener) {
        taskType = 1;
        this.progressDialog = progressDialog;
        this.isLogin = isLogin;
        this.payload = responseDto;
        this.activity = activity;
        this.mailAddress = email;
        this.mailPassword = mailPassword;
        this.listener = listener;
    }

    /**
     * Request-step constructor. The Handler decides on which thread the result step later runs.
     */
    public LoginRegisterTask(boolean isLogin, String email, String password, AppCompatActivity activity, Handler guiHandler, AlertDialog progressDialog, AuthCallback listener) {
        this.taskType = 0;
        this.isLogin = isLogin;
        this.mailAddress = email;
        this.mailPassword = password;
        this.activity = activity;
        this.payload = guiHandler;
        this.progressDialog = progressDialog;
        this.listener = listener;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0: {
                // Inputs
                boolean isLogin = this.isLogin;
                String mailAddress = this.mailAddress;
                String mailPassword = this.mailPassword;
                Activity fragmentLoginSecond = this.activity;
                Handler handler = (Handler) this.payload;
                AlertDialog progressDialog = this.progressDialog;
                AuthCallback listener = this.listener;

                // Stays null when connecting, writing or parsing throws, so in those cases the
                // callback receives null.
                LoginResponseDto responseDto = null;

                // Initialize gson
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
                Gson gson = gsonBuilder.create();

                // Build the URL
                String url = isLogin ? String.format("%s/api/Accounts/V2/loginMobileDevice", "https://portal.example") : String.format("%s/api/Accounts/V2/registerMobileDevice", "https://portal.example");

                // Send the request & parse the reply
                HttpURLConnection elvalinUrl = null;
                boolean isReturnValid = false;
                try {
                    // Create the connection
                    elvalinUrl = (HttpsURLConnection) new URL(url).openConnection();

                    // Set the connection settings
                    elvalinUrl.setRequestMethod("POST");
                    elvalinUrl.setDoInput(true);
                    elvalinUrl.setDoOutput(true);
                    // The connection waits at most 15 s to connect and 25 s per read. A timeout
                    // throws and ends in one of the catches with responseDto still null.
                    elvalinUrl.setConnectTimeout(15000);
                    elvalinUrl.setReadTimeout(25000);
                    elvalinUrl.setRequestProperty("Content-Type", "application/json");

                    // Send the request
                    MobileLoginRegisterDto mobileLoginDto = new MobileLoginRegisterDto(mailAddress, mailPassword, fragmentLoginSecond.getApplicationContext());
                    String serializedMobileLoginDto = gson.toJson(mobileLoginDto, MobileLoginRegisterDto.class);
                    OutputStreamWriter wr = new OutputStreamWriter(elvalinUrl.getOutputStream());
                    wr.write(serializedMobileLoginDto);
                    wr.close();
                    elvalinUrl.connect();

                    // Receive the reply
                    InputStream in = elvalinUrl.getInputStream();

                    try {
                        // Deserialize the reply
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                        // If successful login then the object is defined otherwise the registration is just for boolean
                        if (isLogin) {
                            responseDto = gson.fromJson(reader, LoginResponseDto.class);
                        } else {
                            // Registration replies with a bare JSON boolean. It is wrapped in a
                            // new LoginResponseDto, so both paths hand the callback the same type.
                            // A null reply fails on unboxing and is handled by the catch below.
                            isReturnValid = gson.fromJson(reader, Boolean.class);
                            responseDto = new LoginResponseDto();
                            responseDto.setIsReturnValid(isReturnValid);
                        }

                        elvalinUrl.disconnect();
                        in.close();
                    } catch (Exception e) {
                        Log.d("App_LogReg", e.getMessage());
                        elvalinUrl.disconnect();
                        elvalinUrl = null;
                        in.close();
                    }
                } catch (Exception e) {
                    // Failures while connecting or writing end here. The inner catch nulls the
                    // connection after disconnecting, so it isn't disconnected twice.
                    if (elvalinUrl != null) {
                        elvalinUrl.disconnect();
                    }
                }

                //Prepare the Runnable object to send to the UI thread
                LoginRegisterTask r = new LoginRegisterTask(progressDialog, isLogin, responseDto, activity, mailAddress, mailPassword, listener);

                //Send UI updates to the UI thread
                handler.post(r);
                return;
            }
            default: { //case 1
                LoginResponseDto responseDto = (LoginResponseDto) this.payload;
                // Dismissed first, so the dialog closes whatever the reply holds.
                this.progressDialog.dismiss();
                boolean isLogin = this.isLogin;

                // If this was a successful login save userdata
                if (isLogin && responseDto != null && !responseDto.IsValuesNotCorrect() && !responseDto.NeedApproveAccount()) {
                    Context context = this.activity;
                    // Called for its effect, since it sets up the static editor used on the next
                    // line.
                    AppPreferences.getInstance(context.getApplicationContext());
                    AppPreferences.editor.putString("MailAddress", this.mailAddress).commit();
                    // Stored encrypted under a fresh salt and IV, replacing any earlier password.
                    AppPreferences.getInstance(context.getApplicationContext()).saveMailPassword(this.mailPassword);
                    String deviceUniqueId = AppPreferences.getInstance(context.getApplicationContext()).getDeviceUniqueId();
                    AppPreferences.getInstance(context.getApplicationContext()).setDeviceUniqueId(deviceUniqueId);
                }

                // Send the reply to the interface
                AuthCallback listener = this.listener;
                // A null listener skips the report, but the credentials above are still saved.
                if (listener != null) {
                    if (isLogin) {
                        listener.onLoginResult(responseDto);
                    } else {
                        listener.onRegisterResult(responseDto);
                    }
                }
                break;
            }
        }
    }

    public final AlertDialog progressDialog;
    public final boolean isLogin;
    // Server reply for the result task, UI handler for the request task
    public final Object payload;
    public final Activity activity;
    public final String mailAddress;
    public final String mailPassword;
    public final AuthCallback listener;
}
