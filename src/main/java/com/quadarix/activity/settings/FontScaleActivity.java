/*
 * Font size picker whose four items map to sizes 14, 16, 18 and 20. A click marks its item and
 * stores the size through FontSizeSettings, and onCreate reads the stored size back and marks the
 * matching item. The four select methods leave exactly one item marked by setting it true and the
 * other three false.
 */
package com.quadarix.activity.settings;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadarix.activity.R;
import com.quadarix.activity.base.BaseActivity;
import com.quadarix.display.FontSizeSettings;
import com.quadarix.widget.SettingItemView;

public class FontScaleActivity extends BaseActivity {
    @BindView(R.id.font_scale_small)
    SettingItemView fontScaleSmall;
    @BindView(R.id.font_scale_default)
    SettingItemView fontScaleDefault;
    @BindView(R.id.font_scale_large)
    SettingItemView fontScaleLarge;
    @BindView(R.id.font_scale_super_large)
    SettingItemView fontScaleSuperLarge;

    /**
     * Each handler pairs one item with one size; a size changed here must be changed in onCreate
     * too, or the item will not be marked when the screen reopens.
     */
    @OnClick(R.id.font_scale_small)
    void clickFontScaleSmall() {
        selectFontScaleSmall();
        FontSizeSettings.setFontSize(getApplicationContext(), 14f);
    }

    @OnClick(R.id.font_scale_default)
    void clickFontScaleDefault() {
        selectFontScaleDefault();
        FontSizeSettings.setFontSize(getApplicationContext(), 16f);
    }


    @OnClick(R.id.font_scale_large)
    void clickFontScaleLarge() {
        selectFontScaleLarge();
        FontSizeSettings.setFontSize(getApplicationContext(), 18f);
    }

    @OnClick(R.id.font_scale_super_large)
    void clickFontScaleSuperLarge() {
        selectFontScaleSuperLarge();
        FontSizeSettings.setFontSize(getApplicationContext(), 20f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("字体大小");
        setContentView(R.layout.activity_font_scale);

        float fontsize = FontSizeSettings.getFontSize(getApplicationContext());
        // Exact float comparison works for the literals this screen writes; any other stored size,
        // say 15f, falls to the else branch and marks the default item.
        if (fontsize == 14f) {
            selectFontScaleSmall();
        } else if (fontsize == 16f) {
            selectFontScaleDefault();
        } else if (fontsize == 18f) {
            selectFontScaleLarge();
        } else if (fontsize == 20f) {
            selectFontScaleSuperLarge();
        } else {
            selectFontScaleDefault();
        }
    }

    /**
     * Sets all four items each time, so any earlier mark is cleared whichever item held it.
     */
    private void selectFontScaleSmall() {
        fontScaleSmall.setItemCacheState(true);
        fontScaleDefault.setItemCacheState(false);
        fontScaleLarge.setItemCacheState(false);
        fontScaleSuperLarge.setItemCacheState(false);
    }

    private void selectFontScaleDefault() {
        fontScaleSmall.setItemCacheState(false);
        fontScaleDefault.setItemCacheState(true);
        fontScaleLarge.setItemCacheState(false);
        fontScaleSuperLarge.setItemCacheState(false);
    }

    private void selectFontScaleLarge() {
        fontScaleSmall.setItemCacheState(false);
        fontScaleDefault.setItemCacheState(false);
        fontScaleLarge.setItemCacheState(true);
        fontScaleSuperLarge.setItemCacheState(false);
    }

    private void selectFontScaleSuperLarge() {
        fontScaleSmall.setItemCacheState(false);
        fontScaleDefault.setItemCacheState(false);
        fontScaleLarge.setItemCacheState(false);
        fontScaleSuperLarge.setItemCacheState(true);
    }

}
