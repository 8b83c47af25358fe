/*
 * An AbsoluteSizeSpan whose size is the font-size setting from FontSizeSettings times a per-span
 * scale, converted with DensityUtil.dp2px.
 */
package com.quadarix.activity.article.htmlparser;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;

import com.quadarix.display.FontSizeSettings;
import com.quadarix.ecamera.util.DensityUtil;

/**
 * 可以随系统设置调整大小的AbsoluteSizeSpan
 */
public class ScalableSizeSpan extends AbsoluteSizeSpan {

    private Context context;
    private float scale;

    /**
     * 构造方法
     *
     * @param scale 比例（自定义scale * 系统设置字体的scale得到最终的scale，设置字体大小 *最终得到的scale）
     * @param context 当前上下文
     */
    public ScalableSizeSpan(float scale, Context context) {
        super(DensityUtil.dp2px(context, FontSizeSettings.getFontSize(context) * scale));
        this.context = context;
        this.scale = scale;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The size is recomputed on every draw and measure pass, so a later change to the
        // font-size setting takes effect on relayout without rebuilding the spans.
        super.updateDrawState(ds);
        ds.setTextSize(DensityUtil.dp2px(context, FontSizeSettings.getFontSize(context) * scale));
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        super.updateMeasureState(ds);
        ds.setTextSize(DensityUtil.dp2px(context, FontSizeSettings.getFontSize(context) * scale));
    }
}
