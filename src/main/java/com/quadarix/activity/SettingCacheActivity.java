/*
 * Wraps two SettingItemViews in a SettingCacheRelativeLayout and hands the clicked item to
 * setChildChoose, with onCreate preselecting the disk item. The choice lives only in the layout;
 * nothing here saves it or reads it back.
 */
package com.quadarix.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadarix.activity.base.BaseActivity;
import com.quadarix.widget.SettingCacheRelativeLayout;
import com.quadarix.widget.SettingItemView;

/**
 * Cache location screen: the phone storage and the sd card items, of which the chosen one is
 * marked.
 */
public class SettingCacheActivity extends BaseActivity {
    @BindView(R.id.setting_base_rl_disk)
    SettingItemView settingBaseRlDisk;
    @BindView(R.id.setting_cache_rl_sdcard)
    SettingItemView settingCacheRlSdcard;
    @BindView(R.id.setting_cache_rl_set)
    SettingCacheRelativeLayout settingCacheRlSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("缓存设置");
        setContentView(R.layout.activity_setting_cache);
        // Always starts on the disk item, whatever was chosen before, since no earlier choice is
        // restored.
        settingCacheRlSet.setChildChoose(settingBaseRlDisk);
    }

    @OnClick(R.id.setting_base_rl_disk)
    void settingBaseRlDisk() {
        settingCacheRlSet.setChildChoose(settingBaseRlDisk);
    }

    @OnClick(R.id.setting_cache_rl_sdcard)
    void settingCacheRlSdcard() {
        settingCacheRlSet.setChildChoose(settingCacheRlSdcard);
    }
}
