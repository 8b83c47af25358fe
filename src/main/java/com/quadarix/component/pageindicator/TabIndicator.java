/*
 * Slides a row of tab titles and recolours them in step with a ViewPager's scrolling, while a
 * CirclePageIndicator shows the page dots. After the first layout, a posted task records each
 * title's centre and the indicator's offset from the title group. Scroll callbacks use these to
 * set the end points of a linear ValueAnimator, which is never started; it is scrubbed with
 * setCurrentPlayTime from the page offset. Clicks and scroll syncing need setViewPager first.
 */
package com.quadarix.component.pageindicator;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadarix.metis.R;

import java.util.List;

public class TabIndicator extends RelativeLayout implements ViewPager.OnPageChangeListener {

    /**
     * Page offsets from 0 to 1 map onto 0 to 200 ms of play time in both animators.
     */
    private static final long ANIMATION_DURATION_MS = 200;

    /**
     * Null until the posted layout task runs, and scroll handling is skipped while it is null.
     */
    private float[] tabCenters;
    private int targetPosition;
    private float indicatorStartX;

    private float lastOffset;
    private float lastPositionOffset = 0;
    private int currentPosition;
    /**
     * A value of -1 means no pixel offset has been sampled yet in this gesture.
     */
    private int lastScrollOffsetPx = -1;
    private boolean movingRight = true;
    private boolean animateForward = false;
    /**
     * Set on idle, on a page change, or when the offset jumps by more than 0.9, so that the
     * animator's end points are rebuilt.
     */
    boolean needsValueUpdate = true;

    /**
     * Both animators serve only as interpolation tables. Their values are read after
     * setCurrentPlayTime.
     */
    ValueAnimator offsetAnimator, colorAnimator;

    @BindView(R.id.tab_indicator) protected CirclePageIndicator pageIndicator;
    @BindView(R.id.tab_title) protected ViewGroup tabTitleLayout;
    @BindViews({R.id.indicator_1, R.id.indicator_2, R.id.indicator_3}) List<View>
            indicatorBtns;

    public TabIndicator(Context context) {
        this(context, null);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TabIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_tab_indicator, this, true);
        ButterKnife.bind(this);

        // Posted so that child positions are read after layout. In the constructor they would
        // still be zero.
        post(new Runnable() {
            @Override
            public void run() {
                indicatorStartX = pageIndicator.getLeft() - tabTitleLayout.getLeft();
                tabCenters = new float[tabTitleLayout.getChildCount()];
                for(int i=0; i<tabCenters.length; i++){
                    View tabText = tabTitleLayout.getChildAt(i);
                    tabCenters[i] = tabText.getLeft()+tabText.getWidth()/2;
                }
            }
        });

        offsetAnimator = new ValueAnimator();
        offsetAnimator.setDuration(ANIMATION_DURATION_MS);
        // A null interpolator makes the ValueAnimator linear, so play time maps proportionally to
        // value.
        offsetAnimator.setInterpolator(null);
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                getResources().getColor(R.color.black), getResources().getColor(R.color.black40));
        colorAnimator.setDuration(ANIMATION_DURATION_MS);
        colorAnimator.setInterpolator(null);
    }

    @OnClick({R.id.indicator_1, R.id.indicator_2, R.id.indicator_3})
    public void onClickTab(View view) {
        if(viewPager != null){
            int id = view.getId();
            if(id == R.id.indicator_1){
                viewPager.setCurrentItem(0);
            }else if(id == R.id.indicator_2){
                viewPager.setCurrentItem(1);
            }else if(id == R.id.indicator_3){
                viewPager.setCurrentItem(2);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0 is SCROLL_STATE_IDLE. The next gesture measures direction afresh and rebuilds the
        // range.
        if (state == 0) {
            lastScrollOffsetPx = -1;
            needsValueUpdate = true;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffsetPixels > 0) {
            // The first sample of a gesture is only recorded, since direction needs two samples.
            if (lastScrollOffsetPx == -1) {
                lastScrollOffsetPx = positionOffsetPixels;
                return;
            }
            // The gesture counts as moving right when the position moves past the stored one, or
            // when it stays on the same page with a growing pixel offset, for example 120 px after
            // 80 px.
            movingRight = position - currentPosition > 0 || (position == currentPosition &&
                    positionOffsetPixels - lastScrollOffsetPx > 0);
            lastScrollOffsetPx = positionOffsetPixels;
        }
        if (tabCenters != null) {
            // A jump such as 0.95 to 0.02 means a page boundary was crossed, so the range is
            // reset.
            if (currentPosition != position || Math.abs(positionOffset - lastPositionOffset)>0.9f) {
                lastScrollOffsetPx = -1;
                needsValueUpdate = true;
            }
            currentPosition = position;
            lastPositionOffset = positionOffset;
            if (positionOffset > 0) {
                if (needsValueUpdate || offsetAnimator.getValues() == null || offsetAnimator.getValues().length == 0) {
                    animateForward = movingRight;
                    targetPosition = movingRight? position + 1 : position;
                    // This is the translation that brings the target title's centre under the
                    // circle centre reported for that page, shifted by the indicator's left
                    // relative to the title group.
                    float nextTabOffset = indicatorStartX + pageIndicator.getCircleCenterX(targetPosition) - tabCenters[targetPosition];
                    offsetAnimator.setFloatValues(tabTitleLayout.getTranslationX(), nextTabOffset);
                    needsValueUpdate = false;
                    animateForward = movingRight;
                }
                lastOffset = positionOffset;
                // Backward gestures use the complement, so the translation always heads toward the
                // target. Moving right at offset 0.25 gives 50 ms, a quarter of the way.
                offsetAnimator.setCurrentPlayTime((long)((animateForward ? positionOffset : (1-positionOffset))
                        * ANIMATION_DURATION_MS));

                tabTitleLayout.setTranslationX( (float) offsetAnimator.getAnimatedValue());

                // The title being left fades from black toward black40 as the offset grows.
                colorAnimator.setCurrentPlayTime((long)(positionOffset * ANIMATION_DURATION_MS));
                ((TextView)tabTitleLayout.getChildAt(position)).setTextColor((int) colorAnimator.getAnimatedValue());

                // The next title gets the reverse mix and reaches black as the offset nears 1.
                colorAnimator.setCurrentPlayTime((long)((1-positionOffset) * ANIMATION_DURATION_MS));
                ((TextView)tabTitleLayout.getChildAt(position + 1)).setTextColor((int) colorAnimator.getAnimatedValue());
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    private ViewPager viewPager;

    public void setViewPager(ViewPager viewPager) {
        pageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        this.viewPager = viewPager;
    }
}
