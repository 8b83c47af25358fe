/*
 * Measures like ForegroundRelativeLayout but forces the height from the width. It shares
 * HEIGHT_RATIO with AspectRatioRelativeLayout so both stay in step.
 */
package com.quadarix.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ForegroundRelativeLayout whose height follows its width at the same 16:9 ratio as
 * AspectRatioRelativeLayout.
 */
public class AspectRatioForegroundRelativeLayout extends ForegroundRelativeLayout {

    public AspectRatioForegroundRelativeLayout(Context context) {
        super(context);
    }

    public AspectRatioForegroundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioForegroundRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The parent's height spec is discarded. For example, width 1080 gives 1080 * 0.5625 =
        // 607.5, cut to 607, as an exact height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                (int) (width * AspectRatioRelativeLayout.HEIGHT_RATIO), MeasureSpec.EXACTLY));
    }
}
