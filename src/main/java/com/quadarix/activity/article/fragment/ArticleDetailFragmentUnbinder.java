/*
 * Binds the fragment's views and toolbar click handlers at construction, and undoes all of it in
 * unbind. Each lookup is required, so a missing view id fails during binding instead of leaving a
 * null field. The three clickable views are kept in fields so unbind can detach their listeners.
 */
package com.quadarix.activity.article.fragment;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ViewStubCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.widget.TransparentToolBar;

public class ArticleDetailFragmentUnbinder<T extends ArticleDetailFragment> implements Unbinder {
  protected T target;

  private View toolbarFavoriteView;

  private View toolbarShareView;

  private View toolbarBackView;

  public ArticleDetailFragmentUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", TransparentToolBar.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.article_detail_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.errorView = finder.findRequiredViewAsType(source, R.id.error_view, "field 'errorView'", ViewStubCompat.class);
    target.articleOfflineHint = finder.findRequiredViewAsType(source, R.id.article_offline_hint, "field 'articleOfflineHint'", TextView.class);
    // Debouncing listeners route taps to the fragment's favorite, share and onBack methods.
    view = finder.findRequiredView(source, R.id.toolbar_favorite, "method 'favorite'");
    toolbarFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.favorite();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_share, "method 'share'");
    toolbarShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_back, "method 'onBack'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: a second unbind throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.recyclerView = null;
    target.errorView = null;
    target.articleOfflineHint = null;

    // Listeners are removed before the view references are dropped, so these views no longer reach
    // the fragment through them.
    toolbarFavoriteView.setOnClickListener(null);
    toolbarFavoriteView = null;
    toolbarShareView.setOnClickListener(null);
    toolbarShareView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;

    this.target = null;
  }
}
