package com.quadarix.activity.settings;

import android.app.Activity;
import android.content.Intent;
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
     * Public with a View argument: the layout binds it as the app icon's click handler.
     */
    @SuppressWarnings("unused")
    public void gotoDebug(View v) {
        startActivity(new Intent(this, DebugPreferenceActivity.class));
    }
}
