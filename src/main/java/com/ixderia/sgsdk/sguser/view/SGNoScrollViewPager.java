/*
 * A ViewPager that ignores every touch, so pages change only through setCurrentItem. The
 * one-argument form of setCurrentItem also switches pages without animation.
 */
package com.ixderia.sgsdk.sguser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 不能左右滑动的 ViewPager，只由 setCurrentItem 切页
 */
public class SGNoScrollViewPager extends ViewPager {

    public SGNoScrollViewPager(Context context) {
        super(context);
    }

    public SGNoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here and in onInterceptTouchEvent lets touches go to other views instead
        // of starting a page drag.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // Forces smoothScroll off for the one-argument form.
        super.setCurrentItem(item, false);
    }
}
