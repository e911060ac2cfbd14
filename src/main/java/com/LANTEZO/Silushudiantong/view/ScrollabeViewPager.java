/*
 * A ViewPager whose touch handling can be turned off at runtime; while the flag is false it
 * neither intercepts nor consumes touches, so child views still receive them.
 */
package com.LANTEZO.Silushudiantong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off with setScrollble(false).
 */
public class ScrollabeViewPager extends ViewPager {
    private boolean scrollble = true;

    public ScrollabeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        this.scrollble = scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when disabled the pager's own drag handling never runs;
        // setCurrentItem is untouched.
        return scrollble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollble && super.onTouchEvent(ev);
    }
}
