/*
 * Wraps the support-library ViewPager so that swiping can be turned off and so that page changes
 * and touch handling do not throw to the caller. setPagingEnabled sets a flag that both touch
 * callbacks read. When the flag is false, the pager has no children, or an attached adapter
 * reports zero pages, both callbacks return false and the gesture is left to other views.
 * Exceptions from the parent's page-setting methods are logged; those from touch handling are
 * dropped and the event is reported as not handled.
 */
package com.bralazo.weather.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.utility.DebugLog;

public class CustomViewPager extends ViewPager {
    /**
     * Starts true, so the pager swipes like a plain ViewPager until setPagingEnabled(false) is
     * called.
     */
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean b) {
        pagingEnabled = b;
    }

    @Override
    public void setCurrentItem(int item) {
        try {
            super.setCurrentItem(item);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        try {
            super.setCurrentItem(item, smoothScroll);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        boolean pagingEnabled = this.pagingEnabled;
        try {
            if (!pagingEnabled) {
                return false;
            }

            if (getChildCount() == 0) {
                return false;
            }

            // A null adapter does not stop the event here; only an adapter that exists and holds
            // zero pages does.
            if (getAdapter() != null && getAdapter().getCount() == 0) {
                return false;
            }

            // result stays false if the parent throws, so a failing event counts as not consumed.
            result = super.onTouchEvent(ev);
        } catch (Exception e) {}
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        boolean pagingEnabled = this.pagingEnabled;
        try {
            if (!pagingEnabled) {
                return false;
            }

            if (getChildCount() == 0) {
                return false;
            }

            if (getAdapter() != null && getAdapter().getCount() == 0) {
                return false;
            }

            // Returning false lets child views keep the gesture instead of the pager taking it as
            // a swipe.
            result = super.onInterceptTouchEvent(ev);
        } catch (Exception ignored) {}
        return result;
    }
}
