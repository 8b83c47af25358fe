/*
 * Ties a presenter to the fragment's lifetime and binds ButterKnife views to each created view.
 */
package com.quadarix.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Fragment with a presenter made by createPresenter in onCreate and ended in onDestroy; its views
 * are bound before a subclass's onViewCreated code runs.
 */
public abstract class BaseMvpFragment extends Fragment {
    protected BasePresenter presenter;

    protected abstract BasePresenter createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before any view exists, so a presenter must not need views when it is created.
        presenter = createPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses that call super.onViewCreated first can use bound views in the rest of their
        // override.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // createPresenter may return null, so the presenter is ended only when one was made.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
