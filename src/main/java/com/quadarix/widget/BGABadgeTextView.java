/*
 * Passes badge drawing, badge state and touches to a BGABadgeViewHelper built for this view at the
 * right center, mapping each BadgeHost method onto the helper's method.
 */
package com.quadarix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A TextView that can show a badge at its right center.
 */
public class BGABadgeTextView extends TextView implements BadgeHost {

    private BGABadgeViewHelper badgeHelper;

    public BGABadgeTextView(Context context) {
        this(context, null);
    }

    public BGABadgeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BGABadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Made in the three-argument constructor, which the other two reach through this(...), so
        // every instance has a helper before use.
        badgeHelper = new BGABadgeViewHelper(this, context, attrs, BGABadgeViewHelper.BadgeGravity.RightCenter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the helper first; the only path in this class to TextView's own handling
        // is superTouchEvent.
        return badgeHelper.onTouchEvent(event);
    }

    @Override
    public boolean superTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the text so the badge sits on top of it.
        badgeHelper.drawBadge(canvas);
    }

    @Override
    public void resetBadge() {
        // resetBadge shows the plain circle point badge rather than hiding it.
        badgeHelper.showCirclePointBadge();
    }

    @Override
    public void setBadgeText(String text) {
        badgeHelper.showTextBadge(text);
    }

    @Override
    public void hideBadge() {
        badgeHelper.hiddenBadge();
    }

    @Override
    public void setBadgeBitmap(Bitmap bitmap) {
        badgeHelper.showDrawableBadge(bitmap);
    }

    @Override
    public void setDragDismissDelegage(DragDismissDelegate delegate) {
        badgeHelper.setDragDismissDelegage(delegate);
    }

    @Override
    public boolean isBadgeVisible() {
        return badgeHelper.isShowBadge();
    }

    @Override
    public BGABadgeViewHelper getBadgeViewHelper() {
        return badgeHelper;
    }
}
