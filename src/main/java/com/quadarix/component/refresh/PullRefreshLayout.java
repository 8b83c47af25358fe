/*
 * ViewGroup that lays out a spinner child and one content child by hand. Once the content cannot
 * scroll up, touch handling intercepts a downward drag and moves the content by half the finger
 * distance through setTargetOffsetTop. On release it either starts a refresh or animates the
 * content back. currentTargetOffsetTop is the single state that layout, touch handling, the
 * animator and the spinner position all read. Dragging sets it directly; setRefreshing and the
 * animator move it gradually.
 */
package com.quadarix.component.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh container for one content view. Pulling the content down while it is scrolled
 * to its top moves it down and shows a spinner in the gap; releasing past the refresh distance
 * starts a refresh and tells the OnRefreshListener. The content stays lowered while refreshing.
 */
public class PullRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Told on every move of the content: its current top offset and the change from the last one.
     */
    public interface OnRefreshScrollListener {
        void onRefreshScroll(int offsetTop, int dy);
    }

    /**
     * The content moves 1 px for every 2 px of finger travel.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int REFRESH_DISTANCE_DP = 64;
    /**
     * A drag can lower the content by at most this much; releasing at or past REFRESH_DISTANCE_DP
     * starts a refresh.
     */
    private static final int MAX_DRAG_DISTANCE_DP = 128;
    private static final long ANIMATION_DURATION_MS = 300;

    private final ProgressBar progressView;
    private final int touchSlop;
    private final int refreshDistance;
    private final int maxDragDistance;
    private View target;
    /**
     * How far, in px, the content sits below its padded top: 0 at rest, refreshDistance while
     * refreshing.
     */
    private int currentTargetOffsetTop;
    private boolean refreshing;
    private boolean dragging;
    private float initialDownY;
    /**
     * initialDownY is where the finger went down; initialMotionY is that point plus the touch
     * slop, and drag offsets are measured from it.
     */
    private float initialMotionY;
    private ValueAnimator offsetAnimator;

    private OnRefreshListener refreshListener;
    private OnRefreshScrollListener refreshScrollListener;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = dpToPx(REFRESH_DISTANCE_DP);
        maxDragDistance = dpToPx(MAX_DRAG_DISTANCE_DP);
        progressView = new ProgressBar(context);
        progressView.setIndeterminate(true);
        progressView.setVisibility(GONE);
        // The spinner is a square half the refresh distance wide, that is 32 dp.
        int size = dpToPx(REFRESH_DISTANCE_DP / 2);
        addView(progressView, 0, new LayoutParams(size, size));
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setRefreshScrollListener(OnRefreshScrollListener listener) {
        this.refreshScrollListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows or ends the refreshing state without telling the listener.
     */
    public void setRefreshing(boolean refreshing) {
        // Setting the current state again does nothing, so an animation already running is not
        // restarted.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        // Eases the content to rest at the refresh distance or back to the top; the spinner
        // follows through setTargetOffsetTop.
        animateOffsetTo(refreshing ? refreshDistance : 0);
    }

    /**
     * Starts a refresh from code, as a pull would: the refreshing state is shown and the listener
     * is told. Does nothing while a refresh is running.
     */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        // The state is set before the listener runs, so isRefreshing already returns true inside
        // onRefresh.
        setRefreshing(true);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public int getCurrentTargetOffsetTop() {
        return currentTargetOffsetTop;
    }

    private View getTarget() {
        // The first child other than the spinner is taken as the content, found once and then
        // cached.
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != progressView) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View content = getTarget();
        if (content != null) {
            // The content always fills the padded area; pulling only moves it and never resizes
            // it.
            content.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        LayoutParams lp = progressView.getLayoutParams();
        progressView.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getTarget();
        if (content != null) {
            // Applying the offset here keeps a relayout from snapping a pulled or refreshing
            // content back to the top.
            int top = getPaddingTop() + currentTargetOffsetTop;
            content.layout(getPaddingLeft(), top, getPaddingLeft() + content.getMeasuredWidth(),
                    top + content.getMeasuredHeight());
        }
        layoutProgress();
    }

    /**
     * Centers the spinner in the gap above the content.
     */
    private void layoutProgress() {
        int width = progressView.getMeasuredWidth();
        int height = progressView.getMeasuredHeight();
        int left = (getWidth() - width) / 2;
        // Centers the spinner in the gap: with a 64 px offset and a 32 px spinner its top is
        // padding plus 16; at offset 0 it sits above the padding and is hidden.
        int top = getPaddingTop() + (currentTargetOffsetTop - height) / 2;
        progressView.layout(left, top, left + width, top + height);
        progressView.setVisibility(currentTargetOffsetTop > 0 || refreshing ? VISIBLE : GONE);
    }

    private void setTargetOffsetTop(int offsetTop) {
        // Only the change is applied, through offsetTopAndBottom, which moves the content without
        // a new layout pass.
        int dy = offsetTop - currentTargetOffsetTop;
        if (dy == 0) {
            return;
        }
        currentTargetOffsetTop = offsetTop;
        View content = getTarget();
        if (content != null) {
            content.offsetTopAndBottom(dy);
        }
        layoutProgress();
        if (refreshScrollListener != null) {
            refreshScrollListener.onRefreshScroll(currentTargetOffsetTop, dy);
        }
    }

    private void animateOffsetTo(int offsetTop) {
        // A running animation is stopped first, so two animators never set the offset at once.
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        offsetAnimator = ValueAnimator.ofInt(currentTargetOffsetTop, offsetTop);
        offsetAnimator.setDuration(ANIMATION_DURATION_MS);
        offsetAnimator.setInterpolator(new DecelerateInterpolator());
        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame goes through setTargetOffsetTop, so the spinner and the scroll
                // listener follow the animation.
                setTargetOffsetTop((Integer) animation.getAnimatedValue());
            }
        });
        offsetAnimator.start();
    }

    /**
     * Visible nested children are checked too, since content such as a container holding a list
     * may not scroll by itself.
     */
    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScrollUp(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean canPull() {
        // No pull while disabled, while refreshing, without content, or when the content is not at
        // its top.
        return isEnabled() && !refreshing && getTarget() != null && !canScrollUp(getTarget());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true takes the rest of the gesture from the content and sends it to
        // onTouchEvent.
        return dragging;
    }

    private void startDragIfPulled(float y) {
        // A drag starts only once the finger has moved down more than the touch slop from where it
        // went down.
        if (!dragging && y - initialDownY > touchSlop) {
            // Measuring from the slop point instead of the down point keeps the content from
            // jumping by the slop when the drag starts.
            initialMotionY = initialDownY + touchSlop;
            dragging = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging && !canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialDownY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY());
                if (dragging) {
                    // With the finger 100 px below initialMotionY the offset is 50 px; the value
                    // is kept between 0 and maxDragDistance, so pulling back up stops at 0.
                    int offset = (int) ((ev.getY() - initialMotionY) * DRAG_RATE);
                    setTargetOffsetTop(Math.max(0, Math.min(offset, maxDragDistance)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Released at 100 px with a 64 px refresh distance, startRefresh animates the
                    // content up to 64 px; released short of that distance, it eases back to 0.
                    if (currentTargetOffsetTop >= refreshDistance) {
                        startRefresh();
                    } else {
                        animateOffsetTo(0);
                    }
                }
                return false;
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // While the content sits at its top a downward pull belongs to this layout, whatever the
        // content asks for.
        if (getTarget() != null && !canScrollUp(getTarget())) {
            if (getParent() != null) {
                // The request is still passed to the parents above, so outer scroll containers
                // honor it.
                getParent().requestDisallowInterceptTouchEvent(disallow);
            }
            return;
        }
        super.requestDisallowInterceptTouchEvent(disallow);
    }
}
