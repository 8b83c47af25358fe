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
    void dismiss();

    boolean handleTouchEvent(MotionEvent event);

    void setDragDismissDelegage(DragDismissDelegate dismissDelegage);

    boolean isDismissed();

    void setBackgroundBitmap(Bitmap bitmap);

    void setBadgeText(String text);

    Context getContext();

    int getWidth();

    int getHeight();

    boolean getGlobalVisibleRect(Rect mTmpRect);

    View getRootView();

    int getId();

    ViewParent getParent();

    void onLayoutChanged();

    void postInvalidate();

    BGABadgeViewHelper getBadgeViewHelper();
}
