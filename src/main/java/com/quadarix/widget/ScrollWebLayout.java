/*
 * Frame layout that takes over a drag once given a web view. On the first move event it intercepts
 * and blocks the web view's own touch handling, then forwards each move event to the web view
 * directly. On up or any other action it unblocks the web view, forwards that last event and
 * forgets it, so setScrollWebView is needed again for each gesture. Without a web view it acts as
 * a plain FrameLayout.
 */
package com.quadarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quadarix.webview.ScrollWebView;

@Deprecated
public class ScrollWebLayout extends FrameLayout {

    private ScrollWebView scrollWebView;

    public void setScrollWebView(WebView scrollWebView){
        // Throws ClassCastException unless the argument is a ScrollWebView.
        this.scrollWebView = (ScrollWebView) scrollWebView;
    }

    public ScrollWebLayout(Context context) {
        super(context);
    }

    public ScrollWebLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
            break;
            case MotionEvent.ACTION_MOVE:
                if (scrollWebView != null){
                    // Intercepting routes this and later events of the gesture to onTouchEvent.
                    isIntercept = true;
                    scrollWebView.setTouchBlocked(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollWebView != null){
            // getAction keeps pointer-index bits, so secondary-pointer events match no case and
            // fall to the default branch, ending the drag.
            switch (event.getAction()){
                case MotionEvent.ACTION_MOVE:
                    scrollWebView.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_UP:
                default:
                    // Any other action ends the drag: unblock, forward and release the web view
                    scrollWebView.setTouchBlocked(false);
                    scrollWebView.onTouchEvent(event);
                    // With the reference dropped, later gestures go through normal FrameLayout
                    // handling.
                    scrollWebView = null;
                    break;
            }
           return true;
        }else {
            return super.onTouchEvent(event);
        }
    }
}
