/*
 * A DrawerLayout whose touch interception catches any Throwable from the standard logic instead of
 * letting it propagate. The error's stack trace is printed and false is returned.
 */
package com.mivonia.obstetrics.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

public class CustomDrawerLayout extends DrawerLayout {
    public CustomDrawerLayout(@NonNull Context context) {
        super(context);
    }

    public CustomDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawerLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Throwable mThrowable) {
            mThrowable.printStackTrace();
        }
        // Returning false means the drawer does not claim the gesture, so the event continues to
        // the child views.
        return false;
    }
}
