package com.quadarix.activity.settings;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.quadarix.activity.R;
import com.quadarix.activity.databinding.AboutActivityBinding;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AboutActivityBinding) DataBindingUtil.setContentView(this, R.layout.activity_about)).setActivity(this);
    }

    /**
     * Kept public with a View argument so a layout can bind it as a click handler; the body does
     * nothing.
     */
    @SuppressWarnings("unused")
    public void gotoDebug(View v) {
    }
}
