/*
 * A frame layout that, once handed a web view, intercepts move gestures and replays them on that
 * view while it is touch-blocked. The first non-move event unblocks it, passes that event on and
 * drops the reference, so setScrollWebView must be called again before each gesture is forwarded.
 */
package com.quadarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quadarix.webview.ScrollWebView;

public class ArticleViewPagerContainer extends FrameLayout {

    private ScrollWebView scrollWebView;

    public void setScrollWebView (WebView webview) {
        // The cast throws if a web view that is not a ScrollWebView is passed; null is accepted
        // and disables forwarding.
        this.scrollWebView = (ScrollWebView) webview;
    }

    public ArticleViewPagerContainer(Context context) {
        super(context);
    }

    public ArticleViewPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleViewPagerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Take over move gestures while a web view is attached and forward them to it
        if (ev.getAction() == MotionEvent.ACTION_MOVE && scrollWebView != null) {
            scrollWebView.setTouchBlocked(true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollWebView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    scrollWebView.onTouchEvent(ev);
                    break;
                // Any non-move action, such as up or cancel, ends forwarding, so later events fall
                // through to the frame layout's own handling.
                default:
                    scrollWebView.setTouchBlocked(false);
                    scrollWebView.onTouchEvent(ev);
                    scrollWebView = null;
                    break;
            }
            // Returning true consumes every event while a web view is attached.
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
