/*
 * Base fragment that puts a subclass's content view and the progress bar from a shared loading
 * layout into the same container, then switches which of the two is visible.
 */
package com.quadarix.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadarix.metis.R;

/**
 * 含Loading过渡状态的Fragment模板
 */
public class LoadingFragment extends Fragment {

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    View contentView;

    protected void showContent() {
        // Both stay null until onViewCreated has run, so earlier calls do nothing.
        if (contentView != null && progressBar != null) {
            contentView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    protected void showProgress() {
        if (contentView != null && progressBar != null) {
            contentView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The view must already sit in a parent ViewGroup, or this throws NullPointerException.
        // removeAllViews clears every child of that parent, not only this view.
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeAllViews();

        // With a non-null root, inflate attaches the loading layout to parent and returns parent
        // itself. The content view therefore goes back into parent at index 0, beneath the loading
        // layout, and ButterKnife finds progressBar inside parent.
        ViewGroup loadingView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_loading_base, parent);
        loadingView.addView(view, 0);

        contentView = view;
        ButterKnife.bind(this, loadingView);
    }
}
