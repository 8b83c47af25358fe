/*
 * Wraps each subclass screen in a shared layout that holds a centered-title toolbar and a content
 * container. onCreate inflates the wrapper. Each setContentView call puts the subclass view into
 * the container, attaches the wrapper, binds views and installs the toolbar as the action bar,
 * whose navigation button finishes the activity. Resume and pause are reported to the Umeng
 * analytics agent.
 */
package com.quadarix.activity.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.widget.CenterTitleToolBar;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    protected CenterTitleToolBar toolbar;

    protected View baseView;
    private FrameLayout contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // Passing the decor view as parent with attach set to false gives the inflated root its
        // layout params without adding it; showBaseView attaches it later.
        baseView = getLayoutInflater().inflate(R.layout.activity_normal_base, decorView, false);
        contentContainer = ButterKnife.findById(baseView, R.id.base_container);
    }

    public void showBaseView() {
        // Attaching through the superclass fires onContentChanged, which binds toolbar, so
        // setSupportActionBar below receives a bound view.
        super.setContentView(baseView);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, contentContainer, false));
    }

    @Override
    public void setContentView(View view) {
        // Clearing first makes a second call replace the content instead of stacking views.
        contentContainer.removeAllViews();
        contentContainer.addView(view);
        showBaseView();
    }

    public void setToolbarActionColor(int color) {
        toolbar.setActionBtnColor(color);
    }

    @Override
    public void onContentChanged() {
        ButterKnife.bind(this);
    }

    @IdRes
    protected int getContainerId() {
        return R.id.base_container;
    }

    public void setToolbarActionButton(int resId, View.OnClickListener listener) {
        toolbar.setRightIcon(resId, listener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//统计时长
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//统计时长
    }
}
