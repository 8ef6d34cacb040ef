/*
 * Handles broadcasts for the main activity, with the mode chosen at construction deciding which
 * kind. In mode MODE_FILE it takes a downloaded VPN config file named in the extras, parses it
 * into a profile, stores the profile, deletes the file and starts LaunchVPN with the profile's
 * UUID; a failed download posts a MainActivityTask instead. Mode 1 reacts to connectivity changes
 * with a no-connection dialog and status. The default mode picks up the connection start time and
 * starts the activity's clock runnable.
 */
package app.license;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.profile.ServerProfile;
import app.vpn.ProfileConfigException;
import app.vpn.ProfileConfigReader;
import app.vpn.ProfileStore;

import com.elvalin.mobilesecurity.vpn.MainActivity;
import com.elvalin.mobilesecurity.vpn.R;

import de.blinkt.openvpn.LaunchVPN;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class VpnBroadcastReceiver extends BroadcastReceiver {
    public final MainActivity activity;
    public final int mode;

    /**
     * Only mode 0 has a named constant; mode 1 and the default are passed as plain numbers.
     */
    public static final int MODE_FILE = 0;

    public VpnBroadcastReceiver(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (mode) {
            case MODE_FILE:
                Bundle extra = intent.getExtras();
                if (extra != null) {
                    // A missing flag reads as false, so a broadcast without it takes the failure
                    // branch.
                    boolean isDownloadSucceded = extra.getBoolean("isDownloadSucceded");
                    String vpnFileName;
                    if (isDownloadSucceded) {
                        vpnFileName = extra.getString("vpnFileName");

                        if (TextUtils.isEmpty(vpnFileName)) {
                            Log.d("MainActivity", "Can not locate vpn file");
                        }

                        File configFile = activity.getFileStreamPath(vpnFileName);
                        // These checks only log and execution goes on. If the file does not exist,
                        // the FileInputStream constructor throws FileNotFoundException, an
                        // IOException, which the catch below handles.
                        if (!configFile.exists()) {
                            Log.d("MainActivity", "Can not locate vpn file");
                        }

                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(configFile);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                            ProfileConfigReader cp = new ProfileConfigReader();
                            cp.parseConfig(reader);
                            ServerProfile p = cp.convertProfile();
                            ProfileStore vpl = ProfileStore.getInstance(activity.getApplicationContext());
                            // Before saving, the profile is stamped with the device model and its
                            // credentials are cleared, so the stored copy carries no username or
                            // password from the parsed config.
                            p.deviceModel = Build.MODEL;
                            p.username = null;
                            p.password = null;
                            // The profile is added to the in-memory map, keyed by its UUID string,
                            // before saveProfileList, so the saved list includes it.
                            vpl.profiles.put(p.uuid.toString(), p);
                            ProfileStore.saveProfile(activity.getApplicationContext(), p, true);
                            vpl.saveProfileList(activity.getApplicationContext());
                            Intent startIntent = new Intent(activity, LaunchVPN.class);
                            // The UUID extra names the profile just stored, which is why the
                            // launch comes after both saves.
                            startIntent.putExtra("com.elvalin.mobilesecurity.vpn.shortcutProfileUUID", p.uuid.toString());
                            startIntent.setAction(Intent.ACTION_MAIN);
                            activity.startActivity(startIntent);
                        } catch (IOException | ProfileConfigException e) {
                            e.printStackTrace();
                            // A read or parse failure resets the static isPurchaseChecked flag,
                            // and no launch starts.
                            MainActivity.isPurchaseChecked = false;
                        } finally {
                            // a failed close leaves the file in place
                            try {
                                if (fis != null) {
                                    fis.close();
                                }
                                // Deleting in finally removes the downloaded config whether or not
                                // parsing succeeded.
                                configFile.delete();
                            } catch (IOException ignored) {
                            }
                        }
                    } else {
                        Log.d("MainActivity", "Can not locate vpn file");
                        activity.runOnUiThread(new MainActivityTask(5, this));
                    }
                }
                break;
            case 1:
                // noConnectivity is the extra that the platform's connectivity-change broadcast
                // sets when no network is available; when it is missing, the device counts as
                // connected.
                boolean noConnection = intent.getBooleanExtra("noConnectivity", false);
                if (noConnection) {
                    String message = activity.getString(R.string.mainactiviy_warningdialogtext_no_connection_message);
                    // The message and the summary use the same string resource.
                    String summary = activity.getString(R.string.mainactiviy_warningdialogtext_no_connection_message);
                    activity.showMessageDialog(message, summary);
                    activity.statusText.setText(activity.getString(R.string.mainactiviy_warningdialogtext_no_connection_message));
                    activity.updateVpnStatus(4);
                } else {
                    // On reconnect the status text is only made visible again; the no-connection
                    // text set earlier stays until something else replaces it.
                    activity.statusText.setVisibility(View.VISIBLE);
                }
                break;
            default:
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    long time = bundle.getLong("com.elvalin.mobilesecurity.vpn.connection.time.broadcast.connectedtime");
                    // getLong returns 0 for a missing key, so a broadcast without the time leaves
                    // the clock alone.
                    if (time != 0) {
                        activity.connectionStartTime = time;
                        // The start time is stored before posting, so a clock that computes from
                        // connectionStartTime, such as MainActivityUiUpdater mode 0, sees the new
                        // value on its first run.
                        activity.handler.post(activity.timeUpdater);
                    }
                }
        }
    }
}
