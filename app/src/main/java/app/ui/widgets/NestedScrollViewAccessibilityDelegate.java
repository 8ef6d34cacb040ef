package app.ui.widgets;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class NestedScrollViewAccessibilityDelegate extends j0.c_2 {
    @Override
    public final void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(host, event);
        NestedScrollView scrollView = (NestedScrollView) host;
        event.setClassName(ScrollView.class.getName());
        event.setScrollable(scrollView.getScrollRange() > 0);
        event.setScrollX(scrollView.getScrollX());
        event.setScrollY(scrollView.getScrollY());
        k0.m_2.c(event, scrollView.getScrollX());
        k0.m_2.d(event, scrollView.getScrollRange());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, k0.h_2 info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        NestedScrollView scrollView = (NestedScrollView) host;
        info.g(ScrollView.class.getName());
        if (scrollView.isEnabled()) {
            int scrollRange = scrollView.getScrollRange();
            if (scrollRange > 0) {
                info.a.setScrollable(true);
                if (scrollView.getScrollY() > 0) {
                    info.b(k0.g_2.g);
                    info.b(k0.g_2.k);
                }
                if (scrollView.getScrollY() < scrollRange) {
                    info.b(k0.g_2.f);
                    info.b(k0.g_2.l);
                }
            }
        }
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle arguments) {
        if (super.performAccessibilityAction(host, action, arguments)) {
            return true;
        }
        NestedScrollView scrollView = (NestedScrollView) host;
        if (!scrollView.isEnabled()) {
            return false;
        }
        int height = scrollView.getHeight();
        Rect rect = new Rect();
        if (scrollView.getMatrix().isIdentity() && scrollView.getGlobalVisibleRect(rect)) {
            height = rect.height();
        }
        if (action == 4096 || action == android.R.id.accessibilityActionScrollDown) {
            height = (height - scrollView.getPaddingBottom()) - scrollView.getPaddingTop();
            int min = Math.min(scrollView.getScrollY() + height, scrollView.getScrollRange());
            if (min == scrollView.getScrollY()) {
                return false;
            }
            scrollView.o(0 - scrollView.getScrollX(), min - scrollView.getScrollY(), true);
            return true;
        } else if (action != 8192 && action != android.R.id.accessibilityActionScrollUp) {
            return false;
        } else {
            height = (height - scrollView.getPaddingBottom()) - scrollView.getPaddingTop();
            int max = Math.max(scrollView.getScrollY() - height, 0);
            if (max == scrollView.getScrollY()) {
                return false;
            }
            scrollView.o(0 - scrollView.getScrollX(), max - scrollView.getScrollY(), true);
            return true;
        }
    }
}
