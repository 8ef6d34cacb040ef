/*
 * Time-based speed curve for ListAutoScroller. start() resets it, and stepY() turns the time since
 * the last step into pixels.
 */
package app.ui.widgets;

import android.view.animation.AnimationUtils;

/**
 * Ramp of ListAutoScroller: the speed rises over rampUp ms after start, and once stopped falls
 * over elapsed ms from the value it had at lastTime. deltaX and deltaY are the target speeds in
 * pixels per ms.
 */
public final class ScrollState {
    public int rampUp;
    public int maxDuration;
    public float deltaX;
    public float deltaY;
    /**
     * Long.MIN_VALUE until start() is called.
     */
    public long startTime = Long.MIN_VALUE;
    /**
     * -1 means no stop has begun, so computeValue uses the ramp-up branch and isFinished returns
     * false.
     */
    public long lastTime = -1;
    public long stepTime;
    public int elapsed;
    public float value;

    public final void start() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        lastTime = -1;
        stepTime = startTime;
        value = 0.5f;
    }

    public final boolean isFinished() {
        return lastTime > 0 && AnimationUtils.currentAnimationTimeMillis() > lastTime + elapsed;
    }

    public final float computeValue(long now) {
        if (now < startTime) return 0;
        if (lastTime < 0 || now < lastTime) {
            // Ramp-up reaches 0.5 after rampUp ms, so with rampUp 500, 250 ms gives 0.25.
            return 0.5f * ListAutoScroller.clamp((now - startTime) / (float) rampUp, 0, 1);
        }
        // With value 0.5 the result climbs from 0.5 to 1 over elapsed ms, which takes the scale in
        // stepY from 1 down to 0.
        return (1 - value) + value * ListAutoScroller.clamp((now - lastTime) / (float) elapsed, 0, 1);
    }

    /** Pixels to scroll vertically since the previous step. */
    public final int stepY() {
        final long now = AnimationUtils.currentAnimationTimeMillis();
        final float v = computeValue(now);
        // 4v - 4v² peaks at 1 when v is 0.5 and is 0 when v is 0 or 1.
        final float scale = -4 * v * v + 4 * v;
        final long sinceStep = now - stepTime;
        stepTime = now;
        // For example, 16 ms at scale 1 with deltaY 2 gives 32 pixels, and the cast truncates
        // toward zero.
        return (int) (sinceStep * scale * deltaY);
    }
}
