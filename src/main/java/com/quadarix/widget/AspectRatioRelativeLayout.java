/*
 * Overrides measuring so the height always equals the width times HEIGHT_RATIO, whatever height
 * the parent offers.
 */
package com.quadarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height follows its width at a 16:9 ratio.
 */
public class AspectRatioRelativeLayout extends RelativeLayout {

    /**
     * Package-visible so the foreground variant uses the same 0.5625.
     */
    static final float HEIGHT_RATIO = 9f / 16f;

    public AspectRatioRelativeLayout(Context context) {
        super(context);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Truncated to int, so width 720 gives 405; an unspecified width spec of size 0 gives a
        // height of 0 too.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec((int) (width * HEIGHT_RATIO), MeasureSpec.EXACTLY));
    }
}
