/*
 * Binds a search result fragment's views by looking up each required id in source and assigning it
 * to the target, and clears those fields again in unbind. No listeners are attached, so unbinding
 * only nulls fields and then drops the target, after which a second unbind throws.
 */
package com.quadarix.activity.search.fragment;

import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;
import com.quadarix.activity.search.fragment.component.SearchResultArticle;
import com.quadarix.activity.search.fragment.component.SearchResultVideo;

public class SearchResultFragmentBinder<T extends SearchResultFragment> implements Unbinder {
  protected T target;

  public SearchResultFragmentBinder(T target, Finder finder, Object source) {
    this.target = target;

    // The divider and searchResultContent are stored as plain View because no cast type is
    // requested for them.
    target.divider = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    // Both result sections are custom views, so the layout must declare these ids with exactly
    // those classes or the typed lookup fails.
    target.searchVideoContent = finder.findRequiredViewAsType(source, R.id.search_video_content, "field 'searchVideoContent'", SearchResultVideo.class);
    target.searchArticleContent = finder.findRequiredViewAsType(source, R.id.search_article_content, "field 'searchArticleContent'", SearchResultArticle.class);
    target.searchResultContent = finder.findRequiredView(source, R.id.search_result_content, "field 'searchResultContent'");
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.mEmptyView = finder.findRequiredView(source, R.id.search_tv_empty, "field 'mEmptyView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.divider = null;
    target.searchVideoContent = null;
    target.searchArticleContent = null;
    target.searchResultContent = null;
    target.progressBar = null;
    target.mEmptyView = null;

    this.target = null;
  }
}
