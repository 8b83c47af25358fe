/*
 * Relative layout that paints one optional foreground drawable on top of its children. The
 * constructor reads gravity, drawable and the full-bounds flag from the ForegroundLayout
 * styleable. setForeground wires the drawable's callback and state so it can animate and react to
 * presses. onLayout and onSizeChanged only mark the bounds as stale, and draw recomputes them
 * lazily before painting the drawable after the children.
 */
package com.quadarix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.quadarix.activity.R;

public class ForegroundRelativeLayout extends RelativeLayout {

    private Drawable foreground;
    /**
     * Reusable scratch rects for draw: this one holds the container area, and resolvedBounds holds
     * the area Gravity.apply computes inside it.
     */
    private final Rect overlayBounds = new Rect();
    private final Rect resolvedBounds = new Rect();
    private int gravity = Gravity.FILL;
    /**
     * When true the container is the whole view; when false it is the view minus its padding.
     */
    protected boolean useFullBounds = true;
    /**
     * Set by layout and size changes, and cleared by draw once it has recomputed the foreground
     * bounds.
     */
    boolean boundsChanged = false;

    public ForegroundRelativeLayout(Context context) {
        super(context);
    }

    public ForegroundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForegroundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ForegroundLayout, defStyle, 0);
        // Stored as read, without the START/TOP completion that setForegroundGravity adds.
        gravity = a.getInt(R.styleable.ForegroundLayout_android_foregroundGravity, gravity);

        final Drawable d = a.getDrawable(R.styleable.ForegroundLayout_android_foreground);
        if (d != null) {
            setForeground(d);
        }

        useFullBounds = a.getBoolean(R.styleable.ForegroundLayout_foregroundFullBounds, true);

        a.recycle();
    }

    public int getForegroundGravity() {
        return gravity;
    }


    /**
     * A missing axis is filled in before storing: Gravity.CENTER_HORIZONTAL alone gets TOP added,
     * so the drawable sits centered along the top edge. requestLayout leads to onLayout, which
     * marks the bounds stale so that draw re-applies the new gravity.
     */
    public void setForegroundGravity(int foregroundGravity) {
        if (gravity != foregroundGravity) {
            if ((foregroundGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.START;
            }
            if ((foregroundGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                foregroundGravity |= Gravity.TOP;
            }
            gravity = foregroundGravity;
            if (gravity == Gravity.FILL && foreground != null) {
                @SuppressWarnings("unused")
                Rect padding = new Rect();
                foreground.getPadding(padding);
            }
            requestLayout();
        }
    }

    protected boolean verifyDrawable(Drawable who) {
        // Accepting the foreground here lets its invalidateSelf calls and scheduled animation
        // frames reach this view.
        return super.verifyDrawable(who) || (who == foreground);
    }
    
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) foreground.jumpToCurrentState();

    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreground != null && foreground.isStateful()) {
            // Keeps the pressed or focused look of the foreground in step with the layout's own
            // drawable state.
            foreground.setState(getDrawableState());
        }
    }

    public void setForeground(Drawable drawable) {
        if (foreground != drawable) {
            if (foreground != null) {
                // The old drawable is detached first so it can no longer invalidate this view or
                // schedule frames on it.
                foreground.setCallback(null);
                unscheduleDrawable(foreground);
            }

            foreground = drawable;
            
            if (drawable != null) {
                // Layouts normally skip their own draw; clearing that flag is what makes the draw
                // override below run.
                setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
                if (gravity == Gravity.FILL) {
                    @SuppressWarnings("unused")
                    Rect padding = new Rect();
                    drawable.getPadding(padding);
                }
            } else {
                // With no foreground, the layout goes back to skipping its own draw.
                setWillNotDraw(true);
            }
            requestLayout();
            invalidate();
        }
    }

    public Drawable getForeground() {
        return foreground;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout can move the view without changing its size, so the next draw recomputes the
        // bounds in that case too.
        boundsChanged = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boundsChanged = true;
    }


    @SuppressWarnings("deprecation")
    public void draw(Canvas canvas) {
        // Children are drawn first, so the foreground paints over them.
        super.draw(canvas);

        if (foreground != null) {
            final Drawable foreground = this.foreground;

            if (boundsChanged) {
                boundsChanged = false;
                // The local names reverse the fields: selfBounds is the container and
                // overlayBounds is the result.
                final Rect selfBounds = overlayBounds;
                final Rect overlayBounds = resolvedBounds;

                // Sizes come from the view's own frame, so both rects are in local coordinates
                // starting at 0,0.
                final int w = getRight() - getLeft();
                final int h = getBottom() - getTop();

                if (useFullBounds) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    // For a 200x100 view with padding 10 on every side, this gives (10,10,190,90).
                    selfBounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
                }
                
                // FILL stretches the drawable over the whole container; other gravities place its
                // intrinsic size inside it. For example, a 40x40 drawable with CENTER in
                // (0,0,200,100) ends up at (80,30,120,70).
                Gravity.apply(gravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
                foreground.setBounds(overlayBounds);
            }

            foreground.draw(canvas);
        }
    }
}
