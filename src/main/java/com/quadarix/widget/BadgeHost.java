package com.quadarix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Badge operations a host must supply. Several methods share View's signatures, so a View subclass
 * can satisfy them directly.
 */
public interface BadgeHost {
    /**
     * Shows the badge as a plain dot.
     */
    void resetBadge();

    void setBadgeText(String text);

    void hideBadge();

    void setBadgeBitmap(Bitmap bitmap);

    void setDragDismissDelegage(DragDismissDelegate dismissDelegage);

    boolean isBadgeVisible();

    /**
     * The host's own View.onTouchEvent, for touches the badge does not take.
     */
    boolean superTouchEvent(MotionEvent event);

    Context getContext();

    int getWidth();

    int getHeight();

    boolean getGlobalVisibleRect(Rect mTmpRect);

    View getRootView();

    int getId();

    ViewParent getParent();

    void postInvalidate();

    BGABadgeViewHelper getBadgeViewHelper();
}
