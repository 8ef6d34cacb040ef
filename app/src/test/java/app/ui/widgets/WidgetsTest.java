/*
 * Robolectric checks for three widget helpers. ListAutoScroller moves a ListView when a touch
 * rests near its edge. NestedScrollViewAccessibilityDelegate reports and performs accessibility
 * scroll actions. ReceiveContentListener puts pasted text in place of the selection. Animated
 * scrolling is driven by frames, which advances the paused main looper in 16 ms steps and calls
 * computeScroll by hand, because Robolectric does not draw.
 */
package app.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipData;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.widget.NestedScrollView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void frames(int n, View toDraw) {
        for (int i = 0; i < n; i++) {
            // Each step advances the main looper clock by 16 ms, so 60 steps cover about 960 ms.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // Calling computeScroll after each step is what moves a scroller-driven view forward;
            // pass null when the view scrolls by itself.
            if (toDraw != null) toDraw.computeScroll();
        }
    }

    @Test
    public void listDraggedNearItsBottomEdgeScrollsDown() {
        ListView list = new ListView(activity);
        String[] rows = new String[100];
        for (int i = 0; i < rows.length; i++) rows[i] = "row " + i;
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        // A fixed 800 px height with 100 rows leaves rows below the bottom edge, so there is room
        // to scroll down.
        activity.setContentView(list, new ViewGroup.LayoutParams(500, 800));
        // Idling runs layout, so getHeight below is 800 rather than 0.
        ShadowLooper.idleMainLooper();
        ListAutoScroller scroller = new ListAutoScroller(list);
        scroller.enabled = true;
        list.setOnTouchListener(scroller);

        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at y = 800 - 5 = 795, with no move or up after it, so any scrolling
        // must come from the scroller's own repeated work during the frames.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, list.getHeight() - 5, 0));
        frames(60, null);
        assertTrue(list.getFirstVisiblePosition() > 0);
    }

    @Test
    public void accessibilityDelegateReportsScrollableAndScrollsForwardAndBack() {
        NestedScrollView scroll = new NestedScrollView(activity);
        View tall = new View(activity);
        // A 3000 px child in a 400 px viewport gives a scroll range of 2600 px, starting at the
        // top.
        tall.setMinimumHeight(3000);
        scroll.addView(tall);
        activity.setContentView(scroll, new ViewGroup.LayoutParams(100, 400));
        ShadowLooper.idleMainLooper();
        ViewCompat.setAccessibilityDelegate(scroll, new NestedScrollViewAccessibilityDelegate());

        AccessibilityNodeInfoCompat info = AccessibilityNodeInfoCompat.wrap(scroll.createAccessibilityNodeInfo());
        assertTrue(info.isScrollable());
        assertTrue(info.getActionList().contains(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD));
        // At scrollY 0 there is nothing above, so backward is not offered.
        assertFalse(info.getActionList().contains(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD));

        assertTrue(scroll.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD, null));
        frames(60, scroll);
        // One forward action moves by one viewport height: 0 to 400.
        assertEquals(400, scroll.getScrollY());
        assertTrue(scroll.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD, null));
        frames(60, scroll);
        assertEquals(0, scroll.getScrollY());
        // Back at 0, a further backward action is refused and returns false.
        assertFalse(scroll.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD, null));
    }

    @Test
    public void pastedTextReplacesTheSelection() {
        EditText edit = new EditText(activity);
        edit.setText("hello world");
        // Selection 6 to 11 covers "world" in "hello world", which the paste replaces.
        edit.setSelection(6, 11);
        ViewCompat.setOnReceiveContentListener(edit, new String[] {"text/*"}, new ReceiveContentListener());
        ContentInfoCompat paste = new ContentInfoCompat.Builder(
                ClipData.newPlainText("label", "there"), ContentInfoCompat.SOURCE_CLIPBOARD).build();

        ViewCompat.performReceiveContent(edit, paste);
        assertEquals("hello there", edit.getText().toString());
    }
}
