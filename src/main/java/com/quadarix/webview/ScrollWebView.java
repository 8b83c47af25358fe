/*
 * Bridge web view that reports every scroll position to one optional listener and can swallow
 * touch-cancel events while touchBlocked is set.
 */
package com.quadarix.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollWebView extends com.github.lzyzsd.jsbridge.BridgeWebView {

    /**
     * Package-visible and false by default; only ACTION_CANCEL is affected, so presses, moves and
     * lifts still reach the WebView.
     */
    boolean touchBlocked;
    private OnScrollChangedListener scrollListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (scrollListener != null) {
            scrollListener.onScrolled(scrollX, scrollY);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL && touchBlocked) {
            // Returning true marks the cancel as consumed without passing it to the WebView.
            return true;
        } else {
            return super.onTouchEvent(motionEvent);
        }
    }

    public void setTouchBlocked(boolean blocked) {
        touchBlocked = blocked;
    }

    public interface OnScrollChangedListener {
        void onScrolled(int x, int y);
    }

}
