/*
 * Runnables posted to the UI thread, selected by kind. Kind 5 drives ListAutoScroller frame by
 * frame. Each run checks the scroller is still active, starts the ramp on the first frame, scrolls
 * the list by ScrollState.stepY() and reposts itself until the ramp ends or the list cannot
 * scroll. Kinds 11 and 12 take their activity from a billing callback.
 */
package app.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import app.license.BillingCallback;
import app.license.BillingCallbacks;
import app.license.ProgressDialogTask;
import app.ui.widgets.ListAutoScroller;
import app.ui.widgets.ScrollState;

import com.elvalin.mobilesecurity.vpn.BillingActivity;
import com.elvalin.mobilesecurity.vpn.LicenseActivity;
import com.elvalin.mobilesecurity.vpn.R;

/**
 * Kind 5: one scroll step of ListAutoScroller, reposted every frame while it scrolls. Kinds 11
 * (BillingActivity) and 12 (LicenseActivity): billing gave up reconnecting, so the progress dialog
 * goes and the service-disconnected toast shows.
 */
public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;

    public UiTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5: {
                ListAutoScroller scroller = (ListAutoScroller) target;
                // Clearing active elsewhere ends the loop, because the next frame returns here
                // without reposting.
                if (!scroller.active) {
                    return;
                }
                ScrollState state = scroller.state;
                // scrolling marks a fresh start, so start() resets the ramp's times and value once
                // rather than on every frame.
                if (scroller.scrolling) {
                    scroller.scrolling = false;
                    state.start();
                }
                // active is cleared here as well, so a finished ramp or a list at its end needs a
                // new activation to scroll again.
                if (state.isFinished() || !scroller.canScrollList()) {
                    scroller.active = false;
                    return;
                }
                // The first step cancels the touch the list itself was tracking.
                if (scroller.touchDown) {
                    scroller.touchDown = false;
                    long now = SystemClock.uptimeMillis();
                    // The cancel is stamped with the current time at coordinates 0,0. Sending it
                    // ends the list's own gesture tracking before the first scroll step.
                    MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                    scroller.view.onTouchEvent(cancel);
                    cancel.recycle();
                }
                // The step distance grows with the time since the previous step, so a late frame
                // scrolls further.
                scroller.listView.scrollListBy(state.stepY());
                // Reposting on the next animation frame is the only thing that keeps the scroll
                // going.
                ViewCompat.postOnAnimation(scroller.view, this);
                break;
            }
            case 11: {
                BillingActivity activity = ((BillingCallbacks) target).activity;
                activity.showProgress(false);
                Toast.makeText(activity, activity.getString(R.string.billing_activity_play_billing_service_disconnected), Toast.LENGTH_SHORT).show();
                break;
            }
            // Unlike kind 11, progress is hidden through ProgressDialogTask with flag 0 instead of
            // the activity's own method.
            case 12: {
                LicenseActivity activity = ((BillingCallback) target).activity;
                new ProgressDialogTask(activity, false, 0).run();
                Toast.makeText(activity, activity.getString(R.string.billing_activity_play_billing_service_disconnected), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
