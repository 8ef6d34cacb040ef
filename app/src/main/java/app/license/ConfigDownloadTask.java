/*
 * Fetches the config of the server named on the main screen and reports the outcome by broadcast.
 * The kind 2 run copies the HTTPS response into a private app file named after the server. It
 * records success and the file name, or failure, as Intent extras, then hands that Intent to a new
 * kind 3 instance posted to the handler.
 */
package app.license;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.elvalin.mobilesecurity.vpn.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/**
 * Kind 2 runs on a worker thread: it downloads the config of the server shown on the main screen,
 * stores it in the app's files and posts kind 3 through the handler. Kind 3 sends the finish
 * broadcast on the handler's thread.
 */
public final class ConfigDownloadTask implements Runnable {
    /**
     * 2 selects the download step, and any other value only broadcasts extra.
     */
    public final int kind;
    public final Object target;
    /**
     * A Handler for kind 2, and the Intent to send for the broadcast step.
     */
    public final Object extra;

    public ConfigDownloadTask(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                final MainActivity activity = (MainActivity) target;
                // Read once at the start. The text becomes both the URL path segment and the file
                // name.
                final String serverName = activity.workingServerText.getText().toString();
                final String vpnFileName = serverName + ".ovpn";
                final Intent finishIntent = new Intent("tr.com.ebilge.chomar.download.vpn.finish");
                HttpsURLConnection connection = null;
                try {
                    String url = String.format("%s/api/configs/v1/%s/config", "https://portal.example",
                            URLEncoder.encode(serverName, "UTF-8").replace("+", "%20"));
                    connection = (HttpsURLConnection) new URL(url).openConnection();
                    // Error statuses make getInputStream throw, so only a config reaches the file.
                    InputStream in = connection.getInputStream();
                    // MODE_PRIVATE replaces any earlier file with the same name, so a repeat
                    // download overwrites the old config.
                    FileOutputStream out = activity.openFileOutput(vpnFileName, Context.MODE_PRIVATE);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    finishIntent.putExtra("isDownloadSucceded", true);
                    finishIntent.putExtra("vpnFileName", vpnFileName);
                } catch (IOException e) {
                    e.printStackTrace();
                    finishIntent.putExtra("isDownloadSucceded", false);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                ((Handler) extra).post(new ConfigDownloadTask(3, activity, finishIntent));
                return;
            default:
                ((Context) target).sendBroadcast((Intent) extra);
        }
    }
}
