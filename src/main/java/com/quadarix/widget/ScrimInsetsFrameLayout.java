/*
 * Frame layout that records the system-window insets and paints a scrim drawable, read from the
 * scrimInsetForeground attribute, over the four inset bands around its content. fitSystemWindows
 * stores a copy of the insets, turns drawing on only when a drawable exists, asks for a redraw and
 * passes the insets to an optional callback. draw then paints the top, bottom, left and right
 * bands over the children. The drawable's callback is set while attached to a window and cleared
 * on detach.
 */
package com.quadarix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quadarix.activity.R;

public class ScrimInsetsFrameLayout extends FrameLayout {
    /**
     * Null when the attribute is not set, which leaves drawing switched off.
     */
    private Drawable scrimDrawable;
    /**
     * Null until the first fitSystemWindows, so draw paints no scrim before then.
     */
    private Rect insets;
    /**
     * Reused for each band to avoid allocating in draw.
     */
    private Rect scrimRect = new Rect();
    private OnInsetsCallback insetsCallback;

    public ScrimInsetsFrameLayout(Context context) {
        super(context);
        setupAttributes(context, null, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupAttributes(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAttributes(context, attrs, defStyleAttr);
    }

    private void setupAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsView, defStyleAttr, 0);

        if (a != null) {
            scrimDrawable = a.getDrawable(R.styleable.ScrimInsetsView_scrimInsetForeground);
            a.recycle();

            // Drawing starts off; fitSystemWindows turns it on once insets arrive, but only if
            // there is a drawable.
            setWillNotDraw(true);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Copied so later changes to the passed Rect do not alter the stored insets.
        this.insets = new Rect(insets);
        setWillNotDraw(scrimDrawable == null);
        ViewCompat.postInvalidateOnAnimation(this);

        if (insetsCallback != null) {
            insetsCallback.onInsetsChanged(insets);
        }

        // Returning true reports the insets as consumed by this layout.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();

        // The side bands run only between the top and bottom bands so corners are not painted
        // twice: with height 800, top 24 and bottom 48, the left band covers y 24 to 752.
        if (insets != null && scrimDrawable != null) {
            int sc = canvas.save();
            // Offsets by the scroll position so the bands stay over the visible area when the
            // content is scrolled.
            canvas.translate(getScrollX(), getScrollY());

            // Top
            scrimRect.set(0, 0, width, insets.top);
            scrimDrawable.setBounds(scrimRect);
            scrimDrawable.draw(canvas);

            // Bottom
            scrimRect.set(0, height - insets.bottom, width, height);
            scrimDrawable.setBounds(scrimRect);
            scrimDrawable.draw(canvas);

            // Left
            scrimRect.set(0, insets.top, insets.left, height - insets.bottom);
            scrimDrawable.setBounds(scrimRect);
            scrimDrawable.draw(canvas);

            // Right
            scrimRect.set(width - insets.right, insets.top, width, height - insets.bottom);
            scrimDrawable.setBounds(scrimRect);
            scrimDrawable.draw(canvas);

            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (scrimDrawable != null) {
            // Lets an animated or stateful drawable invalidate this view; cleared on detach so the
            // drawable no longer refers to the view.
            scrimDrawable.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (scrimDrawable != null) {
            scrimDrawable.setCallback(null);
        }
    }

    /**
     * Called on every fitSystemWindows with the new insets.
     */
    public void setOnInsetsCallback(OnInsetsCallback insetsCallback) {
        this.insetsCallback = insetsCallback;
    }

    public interface OnInsetsCallback {
        void onInsetsChanged(Rect insets);
    }
}
