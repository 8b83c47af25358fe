/*
 * Image view that scales its drawable by one uniform factor until it covers the padded area, then
 * pins it so the overflow is cut from the left or the top. setImageDrawable, setImageResource and
 * onMeasure each rebuild the image matrix. For that reason the view must be configured with scale
 * type MATRIX.
 */
package com.quadarix.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LeftBottomCropImageView extends ImageView {
    // Set once the base constructor has returned and the XML scale type has been applied.
    private boolean mConstructed;

    public LeftBottomCropImageView(Context context) {
        super(context);
        mConstructed = true;
    }

    public LeftBottomCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mConstructed = true;
    }

    public LeftBottomCropImageView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mConstructed = true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateMatrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateMatrix();
    }

    /**
     * 等比缩放铺满显示区域: 较宽的图片右边对齐, 较高的图片底部对齐
     */
    private void updateMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null && mConstructed) {
            if(getScaleType() != ImageView.ScaleType.MATRIX){
                // Any other scale type would make ImageView compute its own matrix, so the view
                // fails fast instead.
                throw new RuntimeException("Scale type Must set to MATRIX");
            }

            float minX = 0;
            float minY = 0;
            int bmWidth = drawable.getIntrinsicWidth();
            int bmHeight = drawable.getIntrinsicHeight();
            float scaleX = 0;
            float scaleY = 0;

            int measuredWidth = getMeasuredWidth() - getPaddingLeft()
                    - getPaddingRight();
            int measuredHeight = getMeasuredHeight() - getPaddingTop()
                    - getPaddingBottom();

            // Compares aspect ratios without division: the drawable is wider than the area exactly
            // when bmWidth/bmHeight is greater than measuredWidth/measuredHeight.
            if (bmWidth * measuredHeight > bmHeight * measuredWidth) {
                scaleY = (float) measuredHeight / (float) bmHeight;
                scaleX = scaleY;
                // The negative offset shifts the scaled image left so its right edge meets the
                // area's right edge. Example: a 400x200 drawable in a 300x300 area gives scale
                // 1.5, a scaled width of 600 and minX of -300.
                minX = measuredWidth - bmWidth * scaleX;

            } else {
                scaleX = (float) measuredWidth / (float) bmWidth;
                scaleY = scaleX;
                // A taller drawable is handled the same way: it is scaled to the width and moved
                // up so its bottom edge lines up with the bottom of the area.
                minY = measuredHeight - bmHeight * scaleY;
            }

            Matrix matrix = getImageMatrix();
            matrix.setScale(scaleX, scaleY);
            // Offsets are turned into whole pixels after adding 0.5.
            matrix.postTranslate((int) (minX + 0.5f),
                    (int) (minY + 0.5f));

            setImageMatrix(matrix);
            postInvalidate();
        }
    }
}
