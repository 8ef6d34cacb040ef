package app.ui;

import app.license.TrafficStatsListener;

/**
 * Puts texts prepared off the UI thread into their views. Kind 2 (target TrafficStatsListener):
 * download speed, upload speed and the daily usage line of the main screen.
 */
public final class TextUpdateRunnable implements Runnable {
    public final Object target;
    public final String first;
    public final String second;
    public final String third;
    public final int kind;

    public TextUpdateRunnable(Object target, String first, String second, String third, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                final TrafficStatsListener listener = (TrafficStatsListener) target;
                listener.activity.speedDownText.setText(first);
                listener.activity.speedUpText.setText(second);
                listener.activity.dailyUsageText.setText(third);
        }
    }
}
