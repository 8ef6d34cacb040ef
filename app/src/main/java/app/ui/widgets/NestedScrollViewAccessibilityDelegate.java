/*
 * Presents a NestedScrollView to accessibility services as a ScrollView. Events and node info
 * report whether it can scroll and where it is, and the scroll actions move it by one visible
 * page. All three methods use the same range, max(0, vertical scroll range - height + bottom
 * padding); for example, 3000 - 1000 + 40 = 2040.
 */
package app.ui.widgets;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;
import androidx.core.view.accessibility.AccessibilityRecordCompat;
import androidx.core.widget.NestedScrollView;

public final class NestedScrollViewAccessibilityDelegate extends AccessibilityDelegateCompat {
    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        NestedScrollView scrollView = (NestedScrollView) host;
        event.setClassName(ScrollView.class.getName());
        event.setScrollable(Math.max(0, scrollView.computeVerticalScrollRange() - scrollView.getHeight() + scrollView.getPaddingBottom()) > 0);
        event.setScrollX(scrollView.getScrollX());
        event.setScrollY(scrollView.getScrollY());
        // The horizontal maximum is set to the current scrollX, while the vertical maximum is the
        // shared range.
        AccessibilityRecordCompat.setMaxScrollX(event, scrollView.getScrollX());
        AccessibilityRecordCompat.setMaxScrollY(event, Math.max(0, scrollView.computeVerticalScrollRange() - scrollView.getHeight() + scrollView.getPaddingBottom()));
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        NestedScrollView scrollView = (NestedScrollView) host;
        info.setClassName(ScrollView.class.getName());
        // Actions are offered only while the view is enabled and scrollable. Backward and up are
        // added when not at the top, and forward and down when below the range end, so a view
        // part-way down gets all four.
        if (scrollView.isEnabled()) {
            int scrollRange = Math.max(0, scrollView.computeVerticalScrollRange() - scrollView.getHeight() + scrollView.getPaddingBottom());
            if (scrollRange > 0) {
                info.setScrollable(true);
                if (scrollView.getScrollY() > 0) {
                    info.addAction(AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                    info.addAction(AccessibilityActionCompat.ACTION_SCROLL_UP);
                }
                if (scrollView.getScrollY() < scrollRange) {
                    info.addAction(AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                    info.addAction(AccessibilityActionCompat.ACTION_SCROLL_DOWN);
                }
            }
        }
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle arguments) {
        // The base delegate runs first, so any action it handles never reaches the paging below.
        if (super.performAccessibilityAction(host, action, arguments)) {
            return true;
        }
        NestedScrollView scrollView = (NestedScrollView) host;
        if (!scrollView.isEnabled()) {
            return false;
        }
        int height = scrollView.getHeight();
        Rect rect = new Rect();
        // When the view is untransformed, its on-screen visible height is used, so a partly
        // clipped view pages by what is actually shown.
        if (scrollView.getMatrix().isIdentity() && scrollView.getGlobalVisibleRect(rect)) {
            height = rect.height();
        }
        if (action == AccessibilityNodeInfoCompat.ACTION_SCROLL_FORWARD || action == android.R.id.accessibilityActionScrollDown) {
            height = (height - scrollView.getPaddingBottom()) - scrollView.getPaddingTop();
            // Example: a 1000 px visible height with 20 px top and 40 px bottom padding gives a
            // 940 px page. At scrollY 1500 and range 2040 the target is min(2440, 2040) = 2040, a
            // 540 px scroll.
            int min = Math.min(scrollView.getScrollY() + height, Math.max(0, scrollView.computeVerticalScrollRange() - scrollView.getHeight() + scrollView.getPaddingBottom()));
            // Returning false when already at the limit tells the caller nothing moved.
            if (min == scrollView.getScrollY()) {
                return false;
            }
            // The horizontal offset -scrollX returns any sideways scroll to 0 while scrolling
            // vertically.
            scrollView.smoothScrollBy(0 - scrollView.getScrollX(), min - scrollView.getScrollY());
            return true;
        } else if (action != AccessibilityNodeInfoCompat.ACTION_SCROLL_BACKWARD && action != android.R.id.accessibilityActionScrollUp) {
            return false;
        } else {
            height = (height - scrollView.getPaddingBottom()) - scrollView.getPaddingTop();
            // Backward paging stops at the top: scrollY 500 with a 940 px page targets 0.
            int max = Math.max(scrollView.getScrollY() - height, 0);
            if (max == scrollView.getScrollY()) {
                return false;
            }
            scrollView.smoothScrollBy(0 - scrollView.getScrollX(), max - scrollView.getScrollY());
            return true;
        }
    }
}
