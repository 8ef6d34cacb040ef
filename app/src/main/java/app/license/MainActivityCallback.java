/*
 * Forwards each VPN status change to the main activity's UI thread by wrapping the state string in
 * a UiUpdateTask with mode 10. The connection level is not passed on, and clearStatus does
 * nothing.
 */
package app.license;

import app.ui.UiUpdateTask;
import app.vpn.ConnectionLevel;
import app.vpn.StatusListener;

import com.elvalin.mobilesecurity.vpn.MainActivity;

public final class MainActivityCallback implements StatusListener {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void clearStatus() {}

    @Override
    public void updateStatus(String state, final ConnectionLevel level) {
        activity.runOnUiThread(new UiUpdateTask(10, this, state));
    }
}
