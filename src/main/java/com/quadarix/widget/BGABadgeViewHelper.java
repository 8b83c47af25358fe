/*
 * Keeps the badge's content, visibility and geometry for one host view, and turns them into
 * drawing and touch handling. drawBadge recomputes badgeRect on every call. onTouchEvent hit-tests
 * against the last computed rectangle, so a badge can be grabbed only after it has been drawn
 * once, because an empty RectF contains no point. The dragging flag is set by a grabbing
 * ACTION_DOWN. While it is set, the host draws no badge and the later events of the gesture go to
 * the lazily created BadgeDragView. The flag is cleared only when that overlay calls
 * onDragDismissed or onDragRestored.
 */
package com.quadarix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a badge (a dot, a short text or a bitmap) on a BadgeHost and lets the user drag it off:
 * a touch that starts on the badge is handed to a BadgeDragView overlay, which either restores
 * the badge or dismisses it. Touches elsewhere go to the host's own onTouchEvent.
 */
public class BGABadgeViewHelper {

    /**
     * The badge is always right-aligned, inset by the horizontal margin; the gravity only picks
     * whether it sits at the top, the centre or the bottom.
     */
    public enum BadgeGravity {
        RightTop,
        RightCenter,
        RightBottom
    }

    private final BadgeHost host;
    private final BadgeGravity badgeGravity;
    private final Paint badgePaint;
    /**
     * Host-local coordinates from the last placeBadge call; getBadgeRect hands out this same
     * instance, not a copy.
     */
    private final RectF badgeRect = new RectF();
    /**
     * Scratch rectangle reused by drawBadge to measure text without allocating on every frame.
     */
    private final Rect textBounds = new Rect();

    private int badgeBgColor = Color.RED;
    private int badgeTextColor = Color.WHITE;
    /**
     * Pixel sizes fixed once in the constructor from 10 sp and 4 dp, so they follow the screen
     * density.
     */
    private int badgeTextSize;
    private int badgePadding;
    private int badgeHorizontalMargin;
    private int badgeVerticalMargin;

    private String badgeText;
    private Bitmap bitmap;
    private boolean showBadge;
    private boolean bitmapBadge;
    /**
     * True from a touch-down on the badge until the overlay reports dismiss or restore.
     */
    private boolean dragging;

    private BadgeDragView dragView;
    private DragDismissDelegate dragDismissDelegate;

    public BGABadgeViewHelper(BadgeHost host, Context context, AttributeSet attrs, BadgeGravity badgeGravity) {
        this.host = host;
        this.badgeGravity = badgeGravity;
        badgeTextSize = spToPx(context, 10);
        badgePadding = dpToPx(context, 4);
        badgeHorizontalMargin = dpToPx(context, 4);
        badgeVerticalMargin = dpToPx(context, 4);
        // One paint serves the background, the text and the bitmap, so drawBadge sets its colour
        // before each use; centre alignment makes drawText's x the middle of the badge.
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setTextAlign(Paint.Align.CENTER);
        badgePaint.setTextSize(badgeTextSize);
    }

    private static int dpToPx(Context context, float dp) {
        // The cast truncates toward zero: 4 dp at density 2.625 is 10.5 and becomes 10 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public void setDragDismissDelegage(DragDismissDelegate delegate) {
        this.dragDismissDelegate = delegate;
    }

    /**
     * A touch that starts on a shown badge drags it; everything else is the host's.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // event.getX and getY are host-local, like badgeRect, so no conversion is needed
                // for the hit test.
                if (showBadge && badgeRect.contains(event.getX(), event.getY())) {
                    dragging = true;
                    if (host.getParent() != null) {
                        // Keeps a scrolling parent from intercepting the rest of the drag gesture.
                        host.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    Rect hostRect = new Rect();
                    host.getGlobalVisibleRect(hostRect);
                    // The overlay gets the badge centre offset by the origin of the host's global
                    // visible rectangle, not host-local coordinates.
                    getDragView().setTargetPoint(hostRect.left + badgeRect.centerX(), hostRect.top + badgeRect.centerY());
                    getDragView().onTouchEvent(event);
                    // Redraws so that drawBadge, now seeing dragging set, leaves the badge out of
                    // the host.
                    host.postInvalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    getDragView().onTouchEvent(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // dragging is not cleared here; only the overlay's onDragDismissed or
                    // onDragRestored callbacks end it.
                    getDragView().onTouchEvent(event);
                    return true;
                }
                break;
        }
        // A down outside the badge, and every later event of that gesture, falls through to the
        // host's own handling.
        return host.superTouchEvent(event);
    }

    private BadgeDragView getDragView() {
        if (dragView == null) {
            // The overlay receives this helper so it can read the badge through the getters and
            // report the outcome back.
            dragView = new BadgeDragView(host.getContext(), this);
        }
        return dragView;
    }

    /**
     * Draws the badge over the host's content; nothing while it is hidden or being dragged.
     */
    public void drawBadge(Canvas canvas) {
        if (!showBadge || dragging) {
            return;
        }
        // A bitmap badge whose bitmap is null falls back to the text and dot branch.
        if (bitmapBadge && bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            placeBadge(width, height);
            canvas.drawBitmap(bitmap, badgeRect.left, badgeRect.top, badgePaint);
        } else {
            String text = badgeText == null ? "" : badgeText;
            badgePaint.getTextBounds(text, 0, text.length(), textBounds);
            // Example with 8 px padding: text bounds of 14x20 give height 36 and width max(36, 30)
            // = 36, a circle; text 40 px wide gives a 56x36 pill.
            float height = textBounds.height() + badgePadding * 2;
            // An empty text gives a round dot of twice the padding.
            float width = TextUtils.isEmpty(text) ? height : Math.max(height, textBounds.width() + badgePadding * 2);
            placeBadge(width, height);
            badgePaint.setColor(badgeBgColor);
            // A corner radius of half the height makes both ends semicircles.
            canvas.drawRoundRect(badgeRect, height / 2f, height / 2f, badgePaint);
            if (!TextUtils.isEmpty(text)) {
                badgePaint.setColor(badgeTextColor);
                // The baseline sits one padding above the bottom of the rectangle.
                canvas.drawText(text, badgeRect.centerX(), badgeRect.bottom - badgePadding, badgePaint);
            }
        }
    }

    /**
     * Example: host 200x100, margins 8, size 36x36, RightCenter gives right 192 and top 32, so the
     * rectangle is (156, 32, 192, 68).
     */
    private void placeBadge(float width, float height) {
        float right = host.getWidth() - badgeHorizontalMargin;
        float top;
        switch (badgeGravity) {
            case RightTop:
                top = badgeVerticalMargin;
                break;
            case RightBottom:
                top = host.getHeight() - badgeVerticalMargin - height;
                break;
            case RightCenter:
            default:
                top = (host.getHeight() - height) / 2f;
                break;
        }
        badgeRect.set(right - width, top, right, top + height);
    }

    public void showCirclePointBadge() {
        // A null text makes drawBadge draw an empty dot.
        showTextBadge(null);
    }

    public void showTextBadge(String text) {
        // Any earlier bitmap is kept, so getBitmap still returns it after switching to text.
        bitmapBadge = false;
        badgeText = text;
        showBadge = true;
        host.postInvalidate();
    }

    public void showDrawableBadge(Bitmap bitmap) {
        // A null bitmap still sets bitmapBadge, and drawBadge then draws the dot.
        this.bitmap = bitmap;
        bitmapBadge = true;
        showBadge = true;
        host.postInvalidate();
    }

    public void hiddenBadge() {
        // A hidden badge is neither drawn nor grabbed; downs on its old rectangle go to the host.
        showBadge = false;
        host.postInvalidate();
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    /**
     * Called by the drag overlay when the badge was dragged away: it stays hidden and the
     * delegate is told.
     */
    void onDragDismissed() {
        // Cleared before hiddenBadge so that the redraw it posts sees the badge neither dragged
        // nor shown.
        dragging = false;
        hiddenBadge();
        if (dragDismissDelegate != null) {
            dragDismissDelegate.onDragFinished(host);
        }
    }

    /**
     * Called by the drag overlay when the badge went back to its place.
     */
    void onDragRestored() {
        dragging = false;
        host.postInvalidate();
    }

    /**
     * Whether moving back inside the drag threshold rejoins the badge to the host.
     */
    boolean canReattach() {
        return true;
    }

    /**
     * Returns the live rectangle, so changing it moves the hit area until the next draw.
     */
    public RectF getBadgeRect() {
        return badgeRect;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public int getBadgeTextSize() {
        return badgeTextSize;
    }

    public int getBadgeTextColor() {
        return badgeTextColor;
    }

    public int getBadgeBgColor() {
        return badgeBgColor;
    }

    public int getBadgePadding() {
        return badgePadding;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isBitmapBadge() {
        return bitmapBadge;
    }

    public View getRootView() {
        return host.getRootView();
    }
}
