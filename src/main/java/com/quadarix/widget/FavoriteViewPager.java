/*
 * ViewPager whose touch handling can be switched off at runtime through setIsEvent; while isEvent
 * is false it behaves as a plain ViewPager.
 */
package com.quadarix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FavoriteViewPager extends ViewPager {

    //为true时不拦截也不处理触摸事件
    private boolean isEvent;

    public void setIsEvent(boolean isEvent){
        this.isEvent = isEvent;
    }

    public boolean getIsEvent(){
        return this.isEvent;
    }

    public FavoriteViewPager(Context context) {
        this(context, null);
    }

    public FavoriteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isEvent) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isEvent) {
            // Returning false leaves the event unconsumed, so it goes back to the parent views
            // instead of paging.
            return false;
        }

        return super.onTouchEvent(ev);
    }

}
