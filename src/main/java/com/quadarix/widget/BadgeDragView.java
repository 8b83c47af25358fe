/*
 * Shows a full-screen overlay window while a badge is dragged. onActionDown adds this view to the
 * WindowManager. Each move redraws a stretchy bridge between the anchor (targetPoint) and the
 * finger. onActionUp then springs the circle back, closes at once, or starts a RippleBlastAnimator
 * particle burst. Touch handling and drawing share touchPoint, left/top, outOfRange, dismissing
 * and rippleAnimator. While rippleAnimator is non-null, new gestures are ignored and onDraw draws
 * only particles. Each ending path calls removeOverlay and then reports onDragRestored or
 * onDragDismissed to the BGABadgeViewHelper.
 */
package com.quadarix.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;

import java.lang.ref.WeakReference;
import com.zenrevo.utils.DisplayUtils;

/**
 * 拖拽消失控件：半透明遮罩
 */
class BadgeDragView extends View {
    
    private static final String logTag = BadgeDragView.class.getSimpleName();
    
    /**
     * Adds and removes this view as its own window; clampX also reads the display width from it.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Paint paint;
    /**
     * Supplies the badge's size, colors, text and bitmap, and receives onDragRestored or
     * onDragDismissed at the end of each drag.
     */
    private BGABadgeViewHelper badgeHelper;
    
    /**
     * Top-left corner where the badge itself is drawn, set by updateTouchPosition through clampX
     * and clampY so the badge stays on screen.
     */
    private int left;
    private int top;
    
    /**
     * Two edge points around the anchor circle and two around the dragged circle; drawRipple
     * recomputes them every frame to outline the bridge between the circles.
     */
    private PointF[] startPoints = { new PointF(0f, 0f), new PointF(0f, 0f) };
    private PointF[] endPoints = { new PointF(0f, 0f), new PointF(0f, 0f) };
    private PointF controlPoint = new PointF(0f, 0f);
    private PointF touchPoint = new PointF(0f, 0f);
    /**
     * Has no default and drawRipple dereferences it, so setTargetPoint must run before the first
     * touch.
     */
    private PointF targetPoint;
    
    /**
     * Radius of the circle under the finger, fixed per gesture in onActionDown.
     */
    private float radius;
    /**
     * Starting radius of the anchor circle; computeRadius feeds it together with 20% of it as the
     * finger moves away.
     */
    private float maxRadius;
    
    private int maxRadiusPx;
    private int minRadiusPx;
    
    /**
     * Distance from targetPoint beyond which the bridge breaks and a release dismisses the badge;
     * set to ten times maxRadius.
     */
    private int dragThreshold;
    /**
     * outOfRange is set once the finger passes dragThreshold and is cleared on return only if
     * canReattach allows it; dismissing hides every ripple shape once the burst starts.
     */
    private boolean outOfRange;
    private boolean dismissing;
    
    /**
     * Non-null from burst setup until ResetRunnable clears it; while set, no new gesture can
     * begin.
     */
    private RippleBlastAnimator rippleAnimator;
    private ResetRunnable resetRunnable;
    
    public BadgeDragView(Context context, BGABadgeViewHelper badgeHelper) {
        super(context);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.badgeHelper = badgeHelper;

        // badgeHelper must already be assigned here, because initPaint reads the text size from
        // it.
        initPaint();
        
        initLayoutParams();
        
        initSizes();
        
        resetRunnable=new ResetRunnable(this);
    }
    
    private void initPaint() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        // Centered alignment lets drawBadgeBackground pass the badge's horizontal middle as the
        // text x.
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(badgeHelper.getBadgeTextSize());
    }
    
    private void initLayoutParams() {
        this.layoutParams = new WindowManager.LayoutParams();
        // The window is anchored top-left; from Android O on it uses TYPE_APPLICATION, and below
        // that a raw type value.
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.layoutParams.flags = 8;
        this.layoutParams.format = -3;
        this.layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION : 2005;
        this.layoutParams.width = -1;
        this.layoutParams.height = -1;
    }
    
    private void initSizes() {
        // 10 dp caps the dragged circle's radius; 1 dp is taken off that radius to give the anchor
        // circle's starting size in onActionDown.
        this.maxRadiusPx = DisplayUtils.dpToPx(getContext(), 10f);
        this.minRadiusPx = DisplayUtils.dpToPx(getContext(), 1f);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // With no burst, the bridge is drawn first and the badge on top of it; once
            // rippleAnimator is set, only the particles are drawn.
            if (rippleAnimator == null) {
                if (badgeHelper.isBitmapBadge()) {
                    // For a bitmap badge whose background color equals Color.RED, the bridge takes
                    // the bitmap's center pixel color instead, e.g. pixel (20, 10) of a 40x20
                    // bitmap.
                    if (badgeHelper.getBadgeBgColor() == Color.RED) {
                        paint.setColor(badgeHelper.getBitmap().getPixel(badgeHelper.getBitmap().getWidth() / 2, badgeHelper.getBitmap().getHeight() / 2));
                    } else {
                        paint.setColor(badgeHelper.getBadgeBgColor());
                    }
                    drawRipple(canvas);
                    drawBadgeImage(canvas);
                } else {
                    paint.setColor(badgeHelper.getBadgeBgColor());
                    drawRipple(canvas);
                    drawBadgeBackground(canvas);
                }
            } else {
                rippleAnimator.drawParticles(canvas);
            }
        } catch (Exception e) {
            cancelGesture();
        }
    }
    
    private void drawBadgeImage(Canvas canvas) {
        canvas.drawBitmap(badgeHelper.getBitmap(), left, top, paint);
    }
    
    private void drawBadgeBackground(Canvas canvas) {
        this.paint.setColor(badgeHelper.getBadgeBgColor());
        // Corner radii of half the height give a pill shape: a 40x20 badge gets 10 px round ends.
        canvas.drawRoundRect(new RectF(left, top, left + badgeHelper.getBadgeRect().width(), top + badgeHelper.getBadgeRect().height()),
                badgeHelper.getBadgeRect().height() / 2.0F, badgeHelper.getBadgeRect().height() / 2.0F, this.paint);
        
        this.paint.setColor(badgeHelper.getBadgeTextColor());
        // The text baseline sits badgePadding above the badge's bottom edge; a null text is drawn
        // as an empty string.
        canvas.drawText(badgeHelper.getBadgeText() == null ? "" : badgeHelper.getBadgeText(), (float) left + badgeHelper.getBadgeRect().width() / 2f,
                (float) top + badgeHelper.getBadgeRect().height() - (float) badgeHelper.getBadgePadding(), this.paint);
    }
    
    private void drawRipple(Canvas canvas) {
        float targetRadius = this.computeRadius();
        // The quotient is computed first but passed on as null when both points share an x, so a
        // vertical drag reaches offsetPoints without an infinite slope.
        float delta = (this.targetPoint.y - this.touchPoint.y) / (this.targetPoint.x - this.touchPoint.x);
        final Double slope = (this.targetPoint.x - this.touchPoint.x) != 0f ? (double) delta : null;
        this.endPoints = ViewUtils.offsetPoints(this.touchPoint, this.radius, slope);
        this.startPoints = ViewUtils.offsetPoints(this.targetPoint, targetRadius, slope);
        this.controlPoint = ViewUtils.midpoint(this.touchPoint, this.targetPoint);
        canvas.save();
        // Shifts drawing up by the status bar height, the same offset clampY subtracts, because
        // touch and target points hold raw screen coordinates.
        canvas.translate(0f, (float) -ViewUtils.getStatusBarHeight(this.badgeHelper.getRootView()));
        // When dismissing, nothing of the ripple is drawn; when outOfRange, only the circle under
        // the finger remains, without the bridge or the anchor circle.
        if (!this.dismissing) {
            if (!this.outOfRange) {
                Path path = new Path();
                // The outline runs from the anchor's first edge point, curves to the finger's
                // first edge point, crosses to its second, and curves back, with both curves
                // bending through the midpoint.
                path.moveTo(this.startPoints[0].x, this.startPoints[0].y);
                path.quadTo(this.controlPoint.x, this.controlPoint.y, this.endPoints[0].x, this.endPoints[0].y);
                path.lineTo(this.endPoints[1].x, this.endPoints[1].y);
                path.quadTo(this.controlPoint.x, this.controlPoint.y, this.startPoints[1].x, this.startPoints[1].y);
                path.close();
                canvas.drawPath(path, this.paint);
                canvas.drawCircle(this.targetPoint.x, this.targetPoint.y, targetRadius, this.paint);
            }
            canvas.drawCircle(this.touchPoint.x, this.touchPoint.y, this.radius, this.paint);
        }
        canvas.restore();
    }
    
    private float computeRadius() {
        // Distance is capped at dragThreshold, so the fraction runs from 0 to 1 and is passed with
        // maxRadius and 20% of it: maxRadius 13, threshold 130 and a 65 px drag pass 0.5, 13 and
        // 2.6.
        return ViewUtils.lerp(Math.min(ViewUtils.distance(this.touchPoint, this.targetPoint), this.dragThreshold)/(float)this.dragThreshold, this.maxRadius, this.maxRadius * 0.2f);
    }
    
    public void setTargetPoint(float x, float y) {
        this.targetPoint = new PointF(x, y);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the whole gesture coming to this view; any
        // exception cancels the drag.
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onActionDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onActionMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onActionUp(event);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            cancelGesture();
        }
        return true;
    }
    
    private void onActionDown(MotionEvent event) {
        // A drag starts only when no burst is pending and the overlay is not attached yet, so a
        // second DOWN during a drag is ignored.
        if (rippleAnimator == null && getParent() == null) {
            // Sizes are fixed per gesture: a 30 px wide badge with a 20 px cap and a 2 px minimum
            // gives radius 15, maxRadius 13 and dragThreshold 130.
            radius = Math.min(badgeHelper.getBadgeRect().width() / 2f, this.maxRadiusPx);
            maxRadius = radius - this.minRadiusPx;
            dragThreshold = (int) (maxRadius * 10f);
            outOfRange = false;
            dismissing = false;
            // Attaching here makes getParent non-null, which onActionMove requires.
            windowManager.addView(this, layoutParams);
            updateTouchPosition(event.getRawX(), event.getRawY());
        }
    }
    
    private void onActionMove(MotionEvent event) {
        if (rippleAnimator == null && getParent() != null) {
            updateTouchPosition(event.getRawX(), event.getRawY());
            // Beyond the threshold the bridge breaks; coming back within it rejoins only if
            // canReattach returns true, otherwise outOfRange stays set.
            if (ViewUtils.distance(this.touchPoint, this.targetPoint) > this.dragThreshold) {
                outOfRange = true;
                postInvalidate();
            } else if (badgeHelper.canReattach()) {
                outOfRange = false;
                postInvalidate();
            }
        }
    }
    
    private void onActionUp(MotionEvent event) {
        // Replays the final position first, so the release point decides the outcome.
        onActionMove(event);
        // There are three outcomes: broken and still beyond the threshold bursts; broken but back
        // inside closes at once without animation; never broken springs back to the anchor.
        if (outOfRange) {
            if (ViewUtils.distance(this.touchPoint, this.targetPoint) > this.dragThreshold) {
                try {
                    dismissing = true;
                    // dismissing is set before startBlast so the next frame hides the ripple; the
                    // clamped badge corner is passed as the burst position.
                    startBlast(clampX(event.getRawX()), clampY(event.getRawY()));
                } catch (Exception e) {
                    removeOverlay();
                    badgeHelper.onDragDismissed();
                }
            } else {
                removeOverlay();
                badgeHelper.onDragRestored();
            }
        } else {
            try {
                animateBack();
            } catch (Exception e) {
                removeOverlay();
                badgeHelper.onDragRestored();
            }
        }
    }
    
    private void animateBack() {
        // Copies the release point, because touchPoint itself is overwritten on every animation
        // frame.
        final PointF start = new PointF(this.touchPoint.x, this.touchPoint.y);
        ValueAnimator animator = ValueAnimator.ofFloat(1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float pos = animation.getAnimatedFraction();
                PointF p = ViewUtils.interpolatePoint(start, BadgeDragView.this.targetPoint, pos);
                BadgeDragView.this.updateTouchPosition(p.x, p.y);
            }
        });
        
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both end and cancel close the overlay and report a restore, so the badge comes
                // back either way.
                BadgeDragView.this.removeOverlay();
                badgeHelper.onDragRestored();
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
                BadgeDragView.this.removeOverlay();
                badgeHelper.onDragRestored();
            }
        });
        
        // OvershootInterpolator(4f) pushes the fraction past 1, so the circle swings beyond the
        // anchor before it settles; with repeat count 1, the 150 ms run plays twice.
        animator.setInterpolator(new OvershootInterpolator(4f));
        animator.setRepeatCount(1);
        animator.setRepeatMode(-1);
        animator.setDuration(150L);
        animator.start();
    }
    
    private void startBlast(int x, int y) {
        int rWidth = (int) badgeHelper.getBadgeRect().width();
        int rHeight = (int) badgeHelper.getBadgeRect().height();
        // The capture rectangle has the badge's size centered on (x, y): a 40x20 badge at (100,
        // 50) gives Rect(80, 40, 120, 60).
        Rect rect = new Rect(x - rWidth / 2, y - rHeight / 2, rWidth / 2 + x, rHeight / 2 + y);
        Bitmap bitmap = ViewUtils.captureViewBitmap(this, rect, 1);
        // A failed capture or an existing animator ends the drag at once as a dismissal, without a
        // burst.
        if (bitmap == null) {
            removeOverlay();
            badgeHelper.onDragDismissed();
        } else if (rippleAnimator != null) {
            removeOverlay();
            badgeHelper.onDragDismissed();
        } else {
            rippleAnimator = new RippleBlastAnimator(this, rect, bitmap);
            // When the burst ends or is cancelled, the overlay closes and the dismissal is
            // reported.
            rippleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    BadgeDragView.this.removeOverlay();
                    badgeHelper.onDragDismissed();
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                    BadgeDragView.this.removeOverlay();
                    badgeHelper.onDragDismissed();
                }
            });
            rippleAnimator.start();
        }
    }
    
    private void removeOverlay() {
        // The getParent guard means repeated calls never try to remove the view twice.
        if (this.getParent() != null) {
            windowManager.removeView(this);
        }
        this.outOfRange = false;
        this.dismissing = false;
        // rippleAnimator is cleared only by resetRunnable after this 60 ms delay; until then,
        // onActionDown and onActionMove ignore input.
        postDelayed(this.resetRunnable, 60L);
    }
    
    private void updateTouchPosition(float x, float y) {
        // left and top place the badge, while touchPoint keeps the unclamped position for the
        // ripple.
        left = clampX(x);
        top = clampY(y);
        touchPoint.set(x, y);
        postInvalidate();
    }
    
    private int clampX(float x) {
        int viewWidth = (int) this.badgeHelper.getBadgeRect().width();
        // Centers the badge on x and keeps it on the display: width 40 on a 1080 px display maps x
        // 10 to 0 and x 1075 to 1040. The right-edge check runs last, so it wins if the badge is
        // wider than the display.
        int newX = (int) x - viewWidth / 2;
        if (newX < 0) { newX = 0; }
        if (newX > this.windowManager.getDefaultDisplay().getWidth() - viewWidth) {
            newX = windowManager.getDefaultDisplay().getWidth() - viewWidth;
        }
        return newX;
    }
    
    private int clampY(float y) {
        int viewHeight = (int) badgeHelper.getBadgeRect().height();
        int maxYOffset = getHeight() - viewHeight;
        // Centers on y, subtracts the status bar height, then clamps to this view's height: height
        // 20, status bar 60 and y 100 give 30. min runs last, so the result can be negative when
        // the view is shorter than the badge.
        return Math.min(Math.max(0, (int) y - viewHeight / 2 - ViewUtils.getStatusBarHeight(this.badgeHelper.getRootView())), maxYOffset);
    }
    
    private void cancelGesture() {
        removeOverlay();
        // The outcome follows the finger's last distance from the anchor, not outOfRange.
        if (ViewUtils.distance(this.touchPoint, this.targetPoint) > this.dragThreshold) {
            badgeHelper.onDragDismissed();
        } else {
            badgeHelper.onDragRestored();
        }
    }
    
    /**
     * Holds the view only through a weak reference, so the queued runnable does not itself keep
     * the view reachable.
     */
    private static class ResetRunnable implements Runnable {
        private final WeakReference<BadgeDragView> ownerRef;
        
        public ResetRunnable(BadgeDragView owner) {
            this.ownerRef = new WeakReference<>(owner);
        }
        
        @Override
        public void run() {
            BadgeDragView view = this.ownerRef.get();
            if (view != null) {
                // Clearing rippleAnimator lets gestures start again and returns onDraw to drawing
                // the bridge and badge.
                view.rippleAnimator = null;
            }
            
        }
    }
}
