/*
 * Runs MainActivity work selected by an action code. Code 0 toggles the VPN connection, code 1
 * refreshes premium state, and the other codes show error toasts. The toggle uses the static
 * MainActivity.isPurchaseChecked as its connected flag: it reads the flag, flips it and passes a
 * matching status to updateVpnStatus, so every caller shares that one flag.
 */
package app.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.elvalin.mobilesecurity.vpn.MainActivity;
import com.elvalin.mobilesecurity.vpn.R;

import app.auth.AppPreferences;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.vpn.StatusCenter;
import app.vpn.VpnServiceInternal;

public final class MainActivityRunnable implements Runnable {
    public final MainActivity activity;
    public final int action;

    public MainActivityRunnable(MainActivity activity, int action) {
        this.action=action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                final MainActivity connectHost = this.activity;
                final Context context = connectHost.serverHelper.context;
                // getInstance2 is called ahead of reading the static AppPreferences.prefs and
                // editor fields; its returned instance is discarded.
                AppPreferences.getInstance2(context).getClass();
                final SharedPreferences prefs = AppPreferences.prefs;
                // The start time is written only once, while the stored value is still 0, and
                // commit writes it synchronously.
                if (prefs.getLong("KEY_BYTE_COUNT_START_TIME", 0L) == 0L) {
                    final long time = new Date().getTime();
                    AppPreferences.getInstance2(context).getClass();
                    AppPreferences.editor.putLong("KEY_BYTE_COUNT_START_TIME", time).commit();
                }
                // When the flag is false, a connection starts only if checkLimit(0, 0) passes,
                // while a set flag always leads to a disconnect.
                if (MainActivity.isPurchaseChecked || connectHost.serverHelper.checkLimit(0L, 0L)) {
                    if (MainActivity.isPurchaseChecked) {
                        // The saved lastConnectedProfile is cleared, then the service is stopped
                        // if one is bound. A RemoteException is only logged, so the flag and
                        // status still change.
                        PreferenceManager.getDefaultSharedPreferences(connectHost).edit().putString("lastConnectedProfile", null).apply();
                        final VpnServiceInternal vpnService = connectHost.vpnService;
                        if (vpnService != null) {
                            try {
                                vpnService.stopVPN(false);
                            } catch (final RemoteException ex) {
                                StatusCenter.logError(null, ex);
                            }
                        }
                        MainActivity.isPurchaseChecked = false;
                        connectHost.updateVpnStatus(2);
                    } else {
                        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The download runs on a fresh single-thread executor, with a main-looper
                        // Handler for posting back. shutdown lets the queued task finish and then
                        // ends the thread. The flag and status change right away, before the
                        // download completes.
                        newSingleThreadExecutor.execute(new ConfigDownloadTask(2, connectHost, handler));
                        newSingleThreadExecutor.shutdown();
                        MainActivity.isPurchaseChecked = true;
                        connectHost.updateVpnStatus(3);
                    }
                }
                break;
            case 1:
                final MainActivity premiumHost = this.activity;
                premiumHost.refreshPremiumState();
                return;
            case 2:
                final MainActivity invalidPurchaseHost = this.activity;
                Toast.makeText(invalidPurchaseHost.getApplicationContext(), R.string.purchase_invalid, Toast.LENGTH_LONG).show();
                return;
            default:
                final MainActivity serverErrorHost = this.activity;
                Toast.makeText(serverErrorHost.getApplicationContext(), R.string.error_connecting_server, Toast.LENGTH_LONG).show();
        }
    }
}
