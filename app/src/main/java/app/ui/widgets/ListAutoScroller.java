/*
 * Scrolls a ListView automatically while a touch lingers near its edges. onTouch forwards each
 * event to handleTouch, which uses computeScrollDelta to turn the pointer position into a signed
 * speed per axis and stores it in state. The first time the list can move in that direction, it
 * runs the UiTask scroller, after the tap timeout; ACTION_UP or ACTION_CANCEL calls stopScrolling.
 * enabled starts false, so nothing happens until a caller sets it.
 */
package app.ui.widgets;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import app.ui.UiTask;

public final class ListAutoScroller implements View.OnTouchListener {
    public static final int tapTimeout = ViewConfiguration.getTapTimeout();
    public final View view;
    public final ListView listView;
    public UiTask scrollRunnable;
    public final ScrollState state = new ScrollState();
    public final AccelerateInterpolator interpolator = new AccelerateInterpolator();


    public boolean enabled;
    /**
     * Edge behaviour used by computeEdgeValue: types 0 and 1 use a zone inside each edge, and type
     * 2 reacts only to positions past the edge.
     */
    public int edgeType;
    /**
     * Fraction of the view's size that forms the edge zone, per axis (index 0 horizontal, 1
     * vertical); maxSpeed caps that zone in pixels.
     */
    public final float[] edgeSpeed = new float[2];
    public final float[] maxSpeed = new float[2];
    public final float[] accelScale = new float[2];
    public final float[] minVelocity = new float[2];
    public final float[] maxVelocity = new float[2];

    public boolean touchDown;
    public boolean postedScroll;
    public boolean scrolling;
    public boolean active;
    public int delayMillis;

    public ListAutoScroller(ListView listView) {
        this.view = listView;
        float density = Resources.getSystem().getDisplayMetrics().density;
        
        // Rounds 1575 times density to whole pixels and divides by 1000; at density 2.0 that is
        // 3150 / 1000 = 3.15, and the minimum below gives 630 / 1000 = 0.63.
        final float maxVel = (int) (1575.0f * density + 0.5f) / 1000.0f;
        maxVelocity[0] = maxVel;
        maxVelocity[1] = maxVel;
        
        final float minVel = (int) (315.0f * density + 0.5f) / 1000.0f;
        minVelocity[0] = minVel;
        minVelocity[1] = minVel;
        
        edgeType = 1;
        maxSpeed[0] = Float.MAX_VALUE;
        maxSpeed[1] = Float.MAX_VALUE;
        edgeSpeed[0] = 0.2f;
        edgeSpeed[1] = 0.2f;
        accelScale[0] = 0.001f;
        accelScale[1] = 0.001f;
        delayMillis = tapTimeout;
        state.rampUp = 500;
        state.maxDuration = 500;
        this.listView = listView;
    }
    public static float clamp(float value, float min, float max) {
        if (value > max) return max;
        if (value < min) return min;
        return value;
    }

    public final float computeScrollDelta(float relativePos, float viewSize, float totalSize, int direction) {
        final float speed = edgeSpeed[direction];
        final float maxEdgeSpeed = maxSpeed[direction];
        final float cappedEdge = clamp(speed * viewSize, 0, maxEdgeSpeed);
        final float startEdge = computeEdgeValue(relativePos, cappedEdge);
        final float endEdge = computeEdgeValue(viewSize - relativePos, cappedEdge);
        // Example: with a 1000 px view the zone is 0.2 * 1000 = 200 px, since Float.MAX_VALUE caps
        // nothing. A pointer at 50 px gives a start value of 1 - 50 / 200 = 0.75 and an end value
        // of 0, so edgeDiff is -0.75 and the scroll heads toward the start.
        final float edgeDiff = endEdge - startEdge;

        float motionScale = 0;
        if (edgeDiff < 0) {
            // The interpolator is applied to the magnitude and the sign is restored;
            // AccelerateInterpolator's default curve squares its input, so -0.75 becomes -0.5625.
            float interpolated = -interpolator.getInterpolation(-edgeDiff);
            motionScale = clamp(interpolated, -1.0f, 1.0f);
        } else if (edgeDiff > 0) {
            float interpolated = interpolator.getInterpolation(edgeDiff);
            motionScale = clamp(interpolated, -1.0f, 1.0f);
        }
        if (motionScale == 0) return 0;

        final float accel = accelScale[direction];
        final float minimum = minVelocity[direction];
        final float maximum = maxVelocity[direction];
        final float baseVelocity = accel * totalSize;
        
        // The magnitude is clamped between the minimum and maximum velocity. Continuing the
        // example, 0.5625 * 0.001 * 1000 = 0.5625 is raised to the 0.63 minimum, so the result is
        // -0.63.
        return motionScale > 0 ? clamp(motionScale * baseVelocity, minimum, maximum)
                : -clamp(-motionScale * baseVelocity, minimum, maximum);
    }

    public final float computeEdgeValue(float relativePos, float maxEdge) {
        if (maxEdge == 0) return 0;
        switch (edgeType) {
            case 2:
                if (relativePos < 0) {
                    // Positions beyond the edge grow linearly: -100 px with a 200 px zone gives
                    // 0.5.
                    float accelerated = relativePos / -maxEdge;
                    return accelerated;
                }
                return 0;
            case 0:
            case 1:
                if (relativePos < maxEdge) {
                    if (relativePos >= 0) {
                        // Inside the zone the value falls from 1 at the edge to 0 at the zone's
                        // inner boundary.
                        return 1.0f - relativePos / maxEdge;
                    }
                    // Outside the view, type 1 keeps full speed only while scrolling is already
                    // active, so a drag past the edge keeps scrolling but cannot start it.
                    if (active && edgeType == 1) {
                        return 1.0f;
                    }
                }
                return 0;
        }
        return 0;
    }

    public final boolean handleTouch(View activeView, MotionEvent event) {
        if (!enabled) return false;

        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDown = true;
                // A new gesture clears postedScroll, so its first scroll waits delayMillis again.
                postedScroll = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopScrolling();
                return false;
            default:
                return false;
        }

        float horizontalDelta;
        float verticalDelta;

        horizontalDelta = computeScrollDelta(event.getX(), activeView.getWidth(), view.getWidth(), 0);
        verticalDelta = computeScrollDelta(event.getY(), activeView.getHeight(), view.getHeight(), 1);

        final ScrollState s = state;
        s.deltaX = horizontalDelta;
        s.deltaY = verticalDelta;
        
        // The scroller starts only once per activation, and only if the list can move in the
        // vertical direction.
        if (!active && canScrollList()) {
            if (scrollRunnable == null) scrollRunnable = new UiTask(5, this);
            active = true;
            scrolling = true;
            // The first start in a gesture is posted after the tap timeout; later restarts in the
            // same gesture run at once.
            if (!postedScroll && delayMillis > 0) {
                ViewCompat.postOnAnimationDelayed(view, scrollRunnable, delayMillis);
            } else {
                scrollRunnable.run();
            }
            postedScroll = true;
        }
        return false;
    }

    public final void stopScrolling() {
        // While scrolling, only active is cleared. Otherwise the elapsed time is clamped to
        // 0..maxDuration, so 700 ms elapsed with a maxDuration of 500 records 500.
        if (scrolling) {
            active = false;
        } else {
            final ScrollState s = state;
            final long now = AnimationUtils.currentAnimationTimeMillis();
            final int e = (int) (now - s.startTime);
            final int duration = s.maxDuration;
            s.elapsed = e > duration ? duration : (e < 0 ? 0 : e);
            s.value = s.computeValue(now);
            s.lastTime = now;
        }
    }

    public final boolean canScrollList() {
        final ScrollState s = state;
        // The sign of deltaY picks the direction. A zero deltaY gives 0 / 0, which is NaN and
        // casts to 0, so the method returns false; the horizontal speed never affects the result.
        final int direction = (int) (s.deltaY / Math.abs(s.deltaY));
        Math.abs(s.deltaX);
        if (direction != 0) {
            final ListView lView =  listView;
            final int itemCount = lView.getCount();
            if (itemCount == 0) return false;
            final int childCount = lView.getChildCount();
            final int firstVisiblePosition = lView.getFirstVisiblePosition();
            final int isScrollable;
            if (direction > 0) {
                // Downward scrolling is possible if items follow the visible ones or the last
                // child extends past the bottom: 20 items, first visible 5 and 8 children give 13
                // < 20, so true.
                isScrollable = (firstVisiblePosition + childCount < itemCount
                        || lView.getChildAt(childCount - 1).getBottom() > lView.getHeight())
                        ? 1 : 0;
            } else {
                isScrollable = (firstVisiblePosition > 0
                        || lView.getChildAt(0).getTop() < 0)
                        ? 1 : 0;
            }
            return isScrollable != 0;
        }
        return false;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        handleTouch(v, event);
        // Always returns false, so the list still receives the touch for its own scrolling and
        // clicks.
        return false;
    }
}
