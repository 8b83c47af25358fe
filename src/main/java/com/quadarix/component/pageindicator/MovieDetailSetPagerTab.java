package com.quadarix.component.pageindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quadarix.metis.R;

/**
 * 选集的ViewPager专用
 */
public class MovieDetailSetPagerTab extends ViewGroup {

    private static final int ANIMATION_DURATION = 150;
    /**
     * Scrollable tab mode, scroll when there exists more tabs than spaces available.
     */
    public static final int TYPE_SCROLLABLE = 0x0;
    /**
     * Equal width tab mode, distribute all tabs evenly.
     */
    public static final int TYPE_EQUAL_WIDTH = 0x1;

    private Context context;

    /**
     * Spacing between each tabs
     **/
    private int tabSpacing = 0;

    /**
     * Color for the line under tab layout
     **/
    private int lineColor = 0;

    /**
     * Width of the line under tab layout
     **/
    private int lineWidth;

    /**
     * Height of the indicator
     **/
    private int indicatorHeight = 2;

    /**
     * View pager that is bound to this tab.
     **/
    private ViewPager viewPager;

    /**
     * Color for the indicator below the selected tab
     **/
    private int indicatorColor = 0xFF0485E0;

    /**
     * Horizontal padding for each of the tab items
     **/
    private int tabPaddingHorizontal = 15;

    /**
     * Text size for the tab text
     */
    private int textSize = 18;

    /**
     * Resource of background drawable for TextViews
     **/
    private int tabBackgroundRes = R.drawable.bg_tab_text;


    private int selectedTextColorRes = R.drawable.selector_tab_text_choose_color;

    private int normalTextColorRes = R.drawable.selector_tab_text_nomal_color;

    /**
     * Check for ensuring tab touch can be used of not
     **/
    private boolean touchDisabled;


    /**
     * Index of the current selected tab
     **/
    private int selectedPosition = 0;

    /**
     * Page count from active {@link ViewPager}'s adapter.
     **/
    private int pageCount;

    /**
     * Position offset for the indicator left and right side. Value range: 0.f to 1.f
     * <p>
     * If offset was 0.5f then the indicator span would be (viewOfTab.left + 0.5f*viewOfTab.width, viewOfTab.right+0.5f*viewOfTab.width)
     **/
    private float positionOffset;

    /**
     * For the last scrolled page number
     **/
    private int lastScrollPage = 0;


    /**
     * Resolved width and height for this layout
     **/
    private int contentWidth, contentHeight;

    /**
     * Paint for indicator and background stroke if specified
     **/
    private Paint indicatorPaint, linePaint;


    /**
     * Left and width of the indicator body to be displayed. Indicator's height can be specified using {@link #indicatorHeight}.
     **/
    private int indicatorWidth, indicatorLeft;


    /**
     * This class provides relay for {@link ViewPager}'s {@link ViewPager.OnPageChangeListener}, it also updates
     * indicator's top left position and width based on the position offset of the actual {@link ViewPager.OnPageChangeListener}'s parameters
     * that was passed to this class. See {@link #updateIndicator(int, float)} for the implementation detail.
     **/
    private class PageChangeRelay implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            updateIndicator(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == 0) {
                //reset lastScrolledPage each scroll finished
                lastScrollPage = -1;
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The selected page is recorded before the indicator moves, so the next scroll time is
            // measured from it.
            lastScrollPage = position;//update last scrolled page number
            updateSelectedTab(position);//update highlighting indicator
            updateTextColors(position);//text color for highlighting indicator
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }

            if (itemPagerChangeListener != null) {
                itemPagerChangeListener.onItemSelected(position);
            }
        }
    }

    /**
     * Relay instance to handle changes for {@link ViewPager}.
     **/
    private PageChangeRelay pageChangeRelay = new PageChangeRelay();

    /**
     * Page change listener's reference holder
     **/
    private ViewPager.OnPageChangeListener pageChangeListener;

    public MovieDetailSetPagerTab(Context c) {
        this(c, null);
    }

    public MovieDetailSetPagerTab(Context c, AttributeSet attrs) {
        this(c, attrs, 0);
    }

    public MovieDetailSetPagerTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // A ViewGroup skips onDraw unless told otherwise; the indicator and edge glows are drawn
        // there.
        setWillNotDraw(false);
        init();
        initPaint();
    }


    public int dpToPx(int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest: 15 dp at density 1.5 gives 22.5, stored as 23.
        return (int) (dp * scale + 0.5f);
    }


    public int pxToDp(int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }


    private void init() {
        // Fields hold dp values until here and are turned into pixels only once; calling init
        // again would scale them twice.
        indicatorHeight = dpToPx(indicatorHeight);
        tabSpacing = dpToPx(tabSpacing);
        tabPaddingHorizontal = dpToPx(tabPaddingHorizontal);
        lineWidth = dpToPx(lineWidth);
        textSize = dpToPx(textSize);

        scroller = ScrollerCompat.create(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        leftEdgeEffect = new EdgeEffectCompat(context);
        rightEdgeEffect = new EdgeEffectCompat(context);
    }


    private void initPaint() {
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(indicatorColor);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);

    }


    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager is null or ViewPager does not have adapter instance.");
        }
        this.viewPager = viewPager;

        populateTabs();
    }

    /**
     * Adds a tab for each page, an image tab if the adapter is a {@link TabIconProvider}, otherwise a text tab.
     */
    private void populateTabs() {
        // This replaces any listener already set on the ViewPager; callers should register through
        // setOnPageChangeListener so events are relayed.
        viewPager.setOnPageChangeListener(pageChangeRelay);//set relayer for page changes
        pageCount = viewPager.getAdapter().getCount();
        for (int i = 0; i < pageCount; i++) {
            if (viewPager.getAdapter() instanceof TabIconProvider) {
                addImageTab(i, ((TabIconProvider) viewPager.getAdapter()).getIconRes(i));
            } else {
                // getPageTitle must be non-null for every page when the adapter is not a
                // TabIconProvider.
                addTextTab(i, viewPager.getAdapter().getPageTitle(i).toString());
            }
        }

        //Read the current page once the layout has finished.
        ViewTreeObserver observer = getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    // The current page is read after layout, when the ViewPager's current item and
                    // the tab sizes are both settled.
                    selectedPosition = viewPager.getCurrentItem();//update current page
                    updateIndicator(selectedPosition, 0);
                    updateSelectedTab(selectedPosition);
                    updateTextColors(selectedPosition);

                    //explicitly tell view pager listener so that they can update their UI
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageSelected(selectedPosition);
                    }
                }
            });
        }
    }

    /**
     * Set OnPageChangeListener to be notified on ViewPager's change.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    TextView titleView;

    /**
     * Add a text tab showing the page title.
     */
    private void addTextTab(final int position, String title) {
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Only tab 0 starts with the selected colors; others are corrected on the first
        // onPageSelected.
        titleView.setTextColor(loadColorStateList(position==0?selectedTextColorRes:normalTextColorRes));
        titleView.setBackgroundDrawable(loadDrawable(tabBackgroundRes));
        titleView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addTab(position, titleView);
    }

    public ColorStateList loadColorStateList(int id) {
        return getResources().getColorStateList(id);
    }
    public Drawable loadDrawable(int id) {
        return getResources().getDrawable(id);
    }

    /**
     * Add an image tab for the given icon resource.
     */
    private void addImageTab(final int position, int imageResId) {
        ImageButton imageButton = new ImageButton(context);
        imageButton.setImageResource(imageResId);
        imageButton.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addTab(position, imageButton);
    }

    /**
     * Add actual tab view
     */
    private void addTab(final int position, View tabView) {
        tabView.setFocusable(true);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!touchDisabled) {
                    // Clicks only move the ViewPager; the indicator and colors follow through the
                    // relay's callbacks.
                    viewPager.setCurrentItem(position);
                }
            }
        });
        tabView.setPadding(tabPaddingHorizontal, 0, tabPaddingHorizontal, 0);
        addView(tabView, position);
    }

    /**
     * Set type of tabs
     * Valid values: {@link #TYPE_EQUAL_WIDTH} or {@link #TYPE_SCROLLABLE}
     */
    public void setType(int tabType) {
        this.tabMode2 = tabType;
    }

    private int maxScrollX = 0;
    private int scrollStepPerTab = 0;

    private int tabMode2 = 0;


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();   // 用于定义子视图布局参数的空间宽度
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom(); // 用于定义子视图布局参数的空间高度

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);   //我们的Tab一般不受控件宽高的影响，但是为了外部能拓展自己，最好是进行兼容处理
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);


        int expandWidth = 0;
        int expandHeight = 0;
        int childCounts = 0;//排除隐藏的控件个数
        // Only the first pageCount children are measured, so any child added other than through
        // addTab is ignored in both measure and layout.
        for (int i = 0; i < pageCount; i++) {                          // 遍历子视图
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {      // 获取子视图
                LayoutParams lp = child.getLayoutParams();       // 获取子视图的布局参数
                if (lp == null) {                                      // 创建默认布局参数
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }

                int childWidthMeasureSpec; // 子视图的MeasureSpec
                if (lp.width == LayoutParams.MATCH_PARENT) {           // 通过子视图的布局参数计算子视图的MeasureSpec
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
                    } else if (lp.width == LayoutParams.WRAP_CONTENT) {
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
                    } else {
                    childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
                }
                int childHeightMeasureSpec;
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
                    } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
                    } else {
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                }
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);  //调用子视图的统计尺寸的方法将MeasureSpec传递下去
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                expandWidth += childWidth;  // 层叠宽高度
                if (expandHeight < childHeight) {
                    expandHeight = childHeight;  //找最高的子控件
                }
            }else{
                // The count goes negative here; later code subtracts it, so a hidden tab adds to
                // "pageCount - childCounts" rather than taking away from it.
                childCounts = childCounts-1;
            }
        }
        //改变tab的样式
        if (expandWidth <= widthSize) {
            if ((tabMode2 == TYPE_EQUAL_WIDTH)) {//如果tab的总长度小于ViewPager的长度，且tab的样式是平分整个长度
                // Each visible tab gets an equal share, rounded to nearest: widthSize 1000 with 3
                // visible tabs gives 333. childCounts is zero or negative, so subtracting it adds
                // one back per hidden tab to the count.
                int width = (int) ((widthSize / (pageCount - childCounts+0.0f) + 0.5));
                for (int i = 0; i < pageCount; i++) {
                    View child = getChildAt(i);
                    if (child != null && child.getVisibility() != GONE) {
                        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
                    }
                }
                maxScrollX = 0;
                scrollStepPerTab = 0;
            }
        } else {
            maxScrollX = expandWidth - widthSize;
            // The scroll range is spread over the gaps between visible tabs, so the last tab maps
            // to maxScrollX: an overflow of 300 over 4 tabs gives 100 per tab. With one visible
            // tab this divides by zero in float and the int cast yields Integer.MAX_VALUE.
            scrollStepPerTab = (int) (maxScrollX / (pageCount - childCounts - 1.0f) + 0.5);
        }
        /* 计算自身视图的布局参数 */
        if (widthMode == MeasureSpec.EXACTLY) {
            contentWidth = widthSize;
            } else {
            contentWidth = expandWidth;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            contentHeight = heightSize;
        } else {
            contentHeight = expandHeight;
        }                                                         // 存储自身视图的宽高
        setMeasuredDimension(contentWidth + getPaddingLeft() + getPaddingRight(), contentHeight + getPaddingTop() + getPaddingBottom());
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Children are placed on every layout, since tabs can be added or remeasured while this
        // view keeps its size.
        int height = b - t - getPaddingTop() - getPaddingBottom();
        // Children are placed in this view's own coordinates, from the left padding.
        int lastRight = getPaddingLeft();  // 子视图的绘制位置相关变量

        for (int i = 0; i < pageCount; i++) {   // 遍历布局所有子视图
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                // Each tab is centered vertically within the height inside the padding, rounded to
                // nearest: height 48 and child 30 gives top 9 below the top padding.
                int top = getPaddingTop() + (int) ((height - child.getMeasuredHeight()) / 2f+0.5);

                child.layout(lastRight,top,child.getMeasuredWidth()+lastRight,top+child.getMeasuredHeight());  // 布局子视图
                lastRight += child.getMeasuredWidth();
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        if (tabMode2 == TYPE_EQUAL_WIDTH) {
            // In equal-width mode a quarter is trimmed off each side, so the bar covers the middle
            // half of the tab: width 200 from left 0 draws 50 to 150.
            canvas.drawRect(indicatorLeft + indicatorWidth/4, height - indicatorHeight, indicatorLeft + indicatorWidth - indicatorWidth/4, height, indicatorPaint);
        } else {
            canvas.drawRect(indicatorLeft, height - indicatorHeight, indicatorLeft + indicatorWidth, height, indicatorPaint);
         }
        //左边缘
        boolean invalidate = false;
        if (!leftEdgeEffect.isFinished()) {
            final int restoreCount = canvas.save();
            final int height1 = getHeight() - getPaddingTop() - getPaddingBottom();
            final int width = getWidth();
            // The edge glow draws horizontally, so the canvas is rotated so it runs down the left
            // edge; height1 and width are passed as the glow's width and height in the rotated
            // space.
            canvas.rotate(270);
            //   设置偏移的基点和方向
            canvas.translate(-height1 + getPaddingTop(), 0);
            leftEdgeEffect.setSize(height1, width);  // 设置leftEdgeEffect的偏移尺寸
            // Each glow reports whether it still has frames to draw; a true result schedules
            // another frame until both finish.
            invalidate |= leftEdgeEffect.draw(canvas);  // 绘制leftEdgeEffect,并获取是否需要刷新的标志
            canvas.restoreToCount(restoreCount); // 恢复绘制方向
        }
        //右边缘
        if (!rightEdgeEffect.isFinished()) {
            final int restoreCount = canvas.save();
            final int width = getWidth();
            final int height1 = getHeight() - getPaddingTop() - getPaddingBottom();
            canvas.rotate(90);
            // The extra maxScrollX offset moves the right glow to the far end of the scrolled
            // content, where the right edge is seen when scrolled fully right.
            canvas.translate(-getPaddingTop(), -(width + maxScrollX));
            rightEdgeEffect.setSize(height1, width);
            invalidate |= rightEdgeEffect.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }
        if (invalidate) {
            postInvalidate(); // 重新绘制自身
        }
    }



    private boolean isDragging;      // 判断是否为连续拖动事件
    private float touchDownX;        // 上次Touch事件点的x值
    private int touchSlop;           // 判断为一个拖动事件的临界值
    private int currentScrollX;      // 当前滚动的偏移值
    private int minimumFlingVelocity;
    private int maximumFlingVelocity;

    private ScrollerCompat scroller;    // 滚动器
    private VelocityTracker velocityTracker;
    private EdgeEffectCompat leftEdgeEffect; // 过度滚动效果的绘制
    private EdgeEffectCompat rightEdgeEffect;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = true;
        int action = ev.getAction();
        // 正在拖动时继续拦截移动事件
        if (!isDragging || action != MotionEvent.ACTION_MOVE) {
            float touchX;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = ev.getX();    // 记录下按下点的x值
                    // A down that lands while the scroller is still moving is taken as a drag at
                    // once, so a touch stops a fling rather than going to a tab.
                    isDragging = !scroller.isFinished();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchX = ev.getX();
                    if ((int) Math.abs(touchX - touchDownX) > touchSlop) {  // 移动距离大于touchSlop,触发为移动事件
                        isDragging = true;
                        touchDownX = touchX;   // 记录下上一次Touch点的x值
                        ViewParent parent = getParent();   // 事件拦截后,让父控件不拦截事件
                        if (parent != null) {
                            // After the slop is passed, the parent is asked not to steal the
                            // gesture so a surrounding scroll view does not take the horizontal
                            // drag.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
                default:
                    break;
            }
            intercept = isDragging; // 返回是否拦截事件
        }
        return intercept;
    }

    //viewpagar正在滑动时是否能控制
    public void setIsEvent(boolean isEvent){
        touchDisabled = isEvent;
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While touch is disabled the event is not used, so it falls through to the parent; no
        // tracker is made or fed.
        if (!touchDisabled) {
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            float touchX;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = event.getX();
                    if (!scroller.isFinished()) { // 动画还未结束
                        scroller.abortAnimation();   // 终止滚动动画
                    }
                    touchDownX = touchX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchX = event.getX();
                    float MoveX = touchX - touchDownX;
                    if (!isDragging) {
                        if (Math.abs(MoveX) > touchSlop) {
                            isDragging = true;
                        }
                    }
                    if (isDragging) {
                        touchDownX = touchX;
                        dragBy(MoveX);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isDragging = false;
                    if (viewPager != null && viewPager.isFakeDragging()) {
                        viewPager.endFakeDrag();
                    }

                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On up the velocity tracker is kept for the next gesture; only cancel
                    // recycles it.
                    if (isDragging) {
                        VelocityTracker vt = velocityTracker;
                        // Velocity is in pixels per second and capped at the system maximum fling
                        // speed.
                        vt.computeCurrentVelocity(1000, maximumFlingVelocity);
                        float vX = vt.getXVelocity();
                        flingBy(vX);
                    }
                    break;
            }
            return true;
        } else {
            return false;
        }
    }

    private void dragBy(float deltaX) {
        // When all tabs fit there is nothing to scroll, so the drag is passed to the ViewPager
        // instead.
        if (maxScrollX <= 0) { // 所有Tab都能完整显示，拖动交给ViewPager
            if (viewPager.isFakeDragging()) {
                viewPager.fakeDragBy(deltaX); // 拖动ViewPager滚动
            } else if (viewPager.beginFakeDrag()) {
                viewPager.fakeDragBy(deltaX);
            }
        } else {
            // Finger motion is negated to become scroll motion: dragging right by 10 px scrolls
            // the content left by 10, rounded to nearest.
            int deltaInt = -(int) (deltaX + 0.5);
            // The scroll is clamped to 0..maxScrollX, and the part past the end feeds the edge
            // glow as a fraction of the view's width.
            if (getScrollX() + deltaInt < 0) {   // 滚动偏移值处于左边缘
                deltaInt = 0 - getScrollX();
                leftEdgeEffect.onPull(Math.abs(deltaX) / getWidth()); // 设置leftEdgeEffect的偏移值，绘制leftEdgeEffect过度滚动的界面
            }
            if (getScrollX() + deltaInt > maxScrollX) {  // 滚动偏移值已经到了右边缘
                deltaInt = maxScrollX - getScrollX();
                rightEdgeEffect.onPull(Math.abs(deltaX) / getWidth());    // 设置rightEdgeEffect的偏移值，绘制rightEdgeEffect过度滚动的界面
            }
            scrollBy(deltaInt, 0);  // 平滑滚动过度偏移值
            ViewCompat.postInvalidateOnAnimation(this);    // 刷新自己
        }
    }

    private void flingBy(float VX) {
        if (maxScrollX <= 0) { // 所有Tab都能完整显示，滑动交给ViewPager
            if (viewPager.isFakeDragging()) {
                viewPager.endFakeDrag();
            }
        } else {
            // Throws below the system minimum fling speed stop where they are.
            if (Math.abs(VX) <= minimumFlingVelocity)  // 判断为滑动事件的速度值
                return;
            int initialVelocityX = -(int) (VX + 0.5); // 滑动的初速度(px/s)
            // The fling may overshoot the 0..maxScrollX range by up to 270 px; computeScroll
            // clamps the drawn position and starts the edge glow from the scroller's speed.
            scroller.fling(getScrollX(), 0, initialVelocityX, 0, 0, maxScrollX, 0, 0, 270, 0);  // 滑动Scroller
            ViewCompat.postInvalidateOnAnimation(this);   // 刷新自己
        }
    }


    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) { // Scroller动画没有结束时
            int oldX = currentScrollX;
            currentScrollX = scroller.getCurrX(); //获取动画算出的当前位置
            // The glow starts only on the frame the fling first crosses an edge, so it is set once
            // per crossing, not on every frame.
            if (currentScrollX < 0 && oldX >= 0) {  // 向右滑动已经到了左边缘
                leftEdgeEffect.onAbsorb((int)scroller.getCurrVelocity()); // 设置leftEdgeEffect在快速滑动时的绘制
            } else if (currentScrollX > maxScrollX && oldX <= maxScrollX) { // 向左滑动已经到了右边缘
                rightEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());   // 设置rightEdgeEffect在快速滑动时的绘制
            }
            int scrollX = currentScrollX;   // 滚动当前的位置
            if (scrollX < 0) {
                scrollX = 0;
            } else if (scrollX > maxScrollX) {
                scrollX = maxScrollX;
            }
            scrollTo(scrollX, 0);  // 滚动到这个位置
        }
        // This invalidate runs even when no scroll is in progress, so every computeScroll call
        // asks for another frame.
        ViewCompat.postInvalidateOnAnimation(this);  // 重新绘制自己
    }


    /**
     * Clamps the indicator between the first and the last tab and updates the selected position and offset from it.
     */
    private void updateIndicatorBounds() {
        View firstChild = getChildAt(0);

        //Update position to that of first child if left part of indicator goes out of child tree, resets width correspondingly
        if (indicatorLeft < firstChild.getLeft()) {
            indicatorLeft = firstChild.getLeft();
            indicatorWidth = firstChild.getWidth();
        }

        //Also last child
        View lastChild = getChildAt(pageCount - 1);
        if (indicatorLeft > lastChild.getLeft()) {
            indicatorLeft = lastChild.getLeft();
            indicatorWidth = lastChild.getWidth();
        }

        //Find the tab under the indicator's left edge and its offset.
        //Stops if we already found.
        for (int i = 0; i < pageCount; i++) {
            View childAt = getChildAt(i);
            if (indicatorLeft < childAt.getLeft()) {
                // The indicator left is never below the first tab's left, so a match first happens
                // at i of at least 1 and i - 1 is never negative.
                selectedPosition = i - 1;
                View nextChild = getChildAt(selectedPosition);
                positionOffset = (indicatorLeft - nextChild.getLeft()) / (nextChild.getWidth() + 0.f);
                break;
            }
        }
    }

    /**
     * This function updates indicator's X position given the selected position index and offset of that selected tab.
     * <p>
     * Highlight position and its offset (offset_pixel = tabView.getWidth()*positionOffset) was used to align the left edge of the indicator.
     *
     * @param position       Index of the current active tab.
     * @param positionOffset The decimal number that corresponds to how much of the current indicator is covered.
     *                       The value is only for the left side of the active indicator body.
     */
    public void updateIndicator(int position, float positionOffset) {
        if (position < pageCount) {
            View selectedTabView = getChildAt(position);
            // The indicator slides by the offset fraction of the current tab's width: left 100,
            // width 80, offset 0.5 gives 140.
            indicatorLeft = (int) (selectedTabView.getLeft() + selectedTabView.getWidth() * positionOffset + 0.5);
            if (positionOffset > 0.f && position + 1 < pageCount) {
                View nextView = getChildAt(position + 1);
                // Width blends the current and next tab widths by the offset: 80 and 120 at 0.5
                // gives 100.
                indicatorWidth = (int) (selectedTabView.getWidth() * (1.f - positionOffset) + nextView.getWidth() * positionOffset + 0.5);
            } else {
                indicatorWidth = selectedTabView.getWidth();
            }

            //Updating boundary
            updateIndicatorBounds();

            //this assumes that user can only scroll left or right and nothing is done for vertical scrolling.
            int newScrollX = scrollStepPerTab * position + (int) (scrollStepPerTab * positionOffset + 0.5);
            if (newScrollX < 0) newScrollX = 0;//boundary check
            if (newScrollX > maxScrollX) newScrollX = maxScrollX;//boundary check

            //duration: 100ms per tab between the last selected page and this one, 100ms if the last page is unknown
            int duration = lastScrollPage != -1 ? Math.abs(lastScrollPage - position) * 100 : 100;
            // Animated via the scroller so computeScroll moves the tab strip, rather than jumping
            // straight there.
            scroller.startScroll(getScrollX(), 0, newScrollX - getScrollX(), 0, duration);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Updates the background for highlighted tab indicator.
     */
    private void updateSelectedTab(int selectPos) {
        for (int i = 0; i < pageCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                // Only the tab at selectPos is selected, so its background drawable shows the
                // selected state.
                child.setSelected((selectPos == i) ? true : false);
            }
        }
    }



    private void updateTextColors(int selectedPos) {
        TextView textView;
        for (int i = 0; i < pageCount; i++) {
            // Image tabs from a TabIconProvider have no text colour and are skipped.
            if (getChildAt(i) instanceof TextView) {
                textView = (TextView) getChildAt(i);
                if (i == selectedPos) {
                    textView.setTextColor(loadColorStateList(selectedTextColorRes));
                } else {
                    textView.setTextColor(loadColorStateList(normalTextColorRes));
                }
            }
        }
    }

    /**
     * Callback interface that provides image resource id for each tab as well as total page count.
     */
    public interface TabIconProvider {
        int getCount2();

        int getIconRes(int position);
    }


    private ItemPagerChangeListener itemPagerChangeListener;

    public void setOnItemPagerChangeListener(ItemPagerChangeListener itemPagerChangeListener) {
        this.itemPagerChangeListener = itemPagerChangeListener;
    }

    public interface ItemPagerChangeListener {
        void onItemSelected(int position);
    }

    public void animateTabsVisibility(int pos, boolean setSelected) {
        // The animation needs at least three tabs. Selecting a tab fades out the other two and
        // turns off touch; for 0 and 2 the whole strip also slides by the third tab's width.
        if (this.getChildCount() >= 3) {
            View v1 = getChildAt(0);
            View v2 = getChildAt(1);
            View v3 = getChildAt(2);
            switch (pos) {
                case 0:
                    if (setSelected) {
                        this.animate().translationX(v3.getWidth()).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        v3.animate().alpha(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        v2.animate().alpha(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        touchDisabled = true;
                    } else {
                        this.animate().translationX(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        v3.animate().alpha(1).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        v2.animate().alpha(1).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        touchDisabled = false;
                    }

                    break;
                case 1:
                    if (setSelected) {
                        v1.animate().alpha(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        v3.animate().alpha(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        touchDisabled = true;
                    } else {
                        v1.animate().alpha(1).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        v3.animate().alpha(1).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        touchDisabled = false;
                    }

                    break;
                case 2:
                    if (setSelected) {
                        this.animate().translationX(-v3.getWidth()).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        v1.animate().alpha(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        v2.animate().alpha(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        touchDisabled = true;
                    } else {
                        this.animate().translationX(0).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        v1.animate().alpha(1).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        v2.animate().alpha(1).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        touchDisabled = false;
                    }
                    break;
            }
        }
    }
}
