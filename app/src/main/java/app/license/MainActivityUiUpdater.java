/*
 * Runs one of two UI jobs for the main activity. Mode 0 is a self-rescheduling clock: each run
 * shows the time since connectionStartTime as HH:MM:SS and posts itself to the activity's handler
 * again half a second later, so it keeps ticking until it is removed from that handler. Any other
 * mode reports the stored billingResponseCode by showing a toast for error codes and posting a
 * ProgressDialogTask, but only when the subscription support check returns 0.
 */
package app.license;

import android.widget.Toast;

import com.elvalin.mobilesecurity.vpn.MainActivity;
import com.elvalin.mobilesecurity.vpn.R;

public final class MainActivityUiUpdater implements Runnable {
    public final MainActivity activity;
    public final int mode;

    public MainActivityUiUpdater(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // Dividing by 1000 gives whole seconds. For example, 3,725,000 ms gives 3725 s,
                // which the next lines split into 1 h, 2 min and 5 s, shown as 01:02:05.
                final int elapsedTimeInSeconds = (int) ((System.currentTimeMillis() - activity.connectionStartTime) / 1000);
                final int hours = elapsedTimeInSeconds / 3600;
                final int minutes = (elapsedTimeInSeconds % 3600) / 60;
                final int seconds = elapsedTimeInSeconds % 60;
                activity.timeText.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                // The same instance is reposted each time, so removing it from this handler is
                // what stops the clock.
                activity.handler.postDelayed(this, 500);
                break;
            default:
                // Any non-zero code from the support check ends the run here, with no toast and no
                // progress task.
                if (activity.billingClient.checkSubscriptionSupport().responseCode != 0) {
                    return;
                }

                int messageId;

                // billingResponseCode values without a case, such as 1, show nothing and post no runnable.
                switch (activity.billingResponseCode) {
                    case -1: {
                        messageId = R.string.billing_activity_play_billing_service_disconnected;
                        Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_SHORT).show();
                        activity.runOnUiThread(new ProgressDialogTask(activity, false, 1));
                        break;
                    }
                    case 0: {
                        // A successful code shows no toast but still posts the same
                        // ProgressDialogTask as the error cases.
                        activity.runOnUiThread(new ProgressDialogTask(activity, false, 1));
                        break;
                    }
                    case 2: {
                        messageId = R.string.billing_activity_play_billing_service_not_available;
                        Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_SHORT).show();
                        activity.runOnUiThread(new ProgressDialogTask(activity, false, 1));
                        break;
                    }
                    case 3: {
                        messageId = R.string.billing_activity_play_billing_not_available;
                        Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_SHORT).show();
                        activity.runOnUiThread(new ProgressDialogTask(activity, false, 1));
                        break;
                    }
                }
        }
    }
}
