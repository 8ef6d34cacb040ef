/*
 * Carries three formatted strings to the UI thread and sets them on the main screen's text views.
 */
package app.ui;

import app.license.TrafficStatsListener;

/**
 * Puts texts prepared off the UI thread into their views. Kind 2 (target TrafficStatsListener):
 * download speed, upload speed and the daily usage line of the main screen.
 */
public final class TextUpdateRunnable implements Runnable {
    public final Object target;
    public final String downloadSpeed;
    public final String uploadSpeed;
    public final String dailyUsage;
    /**
     * Only 2 is handled, and any other value makes run do nothing.
     */
    public final int kind;

    public TextUpdateRunnable(Object target, String downloadSpeed, String uploadSpeed, String dailyUsage, int kind) {
        this.target = target;
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
        this.dailyUsage = dailyUsage;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                // The activity is read from the listener at run time, so the texts go to whichever
                // activity the listener holds when the task runs.
                final TrafficStatsListener listener = (TrafficStatsListener) target;
                listener.activity.speedDownText.setText(downloadSpeed);
                listener.activity.speedUpText.setText(uploadSpeed);
                listener.activity.dailyUsageText.setText(dailyUsage);
        }
    }
}
