/*
 * Base activity that owns one presenter for its whole life: it creates the presenter when the
 * activity is created and passes the destroy on to it.
 */
package com.quadarix.cache;

import android.os.Bundle;

import com.quadarix.activity.base.BaseActivity;
import com.quadarix.mvp.BasePresenter;

/**
 * Activity with a presenter made by createPresenter in onCreate, before a subclass's onCreate code
 * runs, and ended in onDestroy; the Activity flavour of mvp.BaseMvpFragment.
 */
public abstract class PresenterActivity extends BaseActivity {
    protected BasePresenter presenter;

    protected abstract BasePresenter createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers a createPresenter that returns null.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
