/*
 * Binds the base result row: finds the "check more" link, count label and list in source, attaches
 * a debounced click that calls onclick, and reads three dimensions in pixels. Unbind clears the
 * three view fields, detaches the click listener and drops the target, after which a second call
 * throws.
 */
package com.quadarix.activity.search.fragment.component;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.quadarix.activity.R;

public class SearchResultBaseListBinder<T extends SearchResultBaseList> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener from the same view.
   */
  private View checkMoreView;

  public SearchResultBaseListBinder(final T target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    View view;
    // A single lookup feeds both the field and the click binding, so the id must resolve to a
    // TextView.
    view = finder.findRequiredView(source, R.id.search_result_check_more, "field 'searchResultCheckMore' and method 'onclick'");
    target.searchResultCheckMore = finder.castView(view, R.id.search_result_check_more, "field 'searchResultCheckMore'", TextView.class);
    checkMoreView = view;
    // Rapid repeat taps are filtered out, so onMoreClick fires once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclick();
      }
    });
    target.searchResultCount = finder.findRequiredViewAsType(source, R.id.search_result_count, "field 'searchResultCount'", TextView.class);
    target.searchResultList = finder.findRequiredViewAsType(source, R.id.search_result_list, "field 'searchResultList'", RecyclerView.class);
    // These dimensions are integer pixels; the base row reads them in initView right after
    // binding.
    target.videoDivider = res.getDimensionPixelSize(R.dimen.horizontal_video_list_divider);
    target.videoItemHeight = res.getDimensionPixelSize(R.dimen.horizontal_video_item_height);
    target.articleItemHeight = res.getDimensionPixelSize(R.dimen.horizontal_article_item_height);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.searchResultCheckMore = null;
    target.searchResultCount = null;
    target.searchResultList = null;

    // Removing the listener drops the captured target, so the view no longer keeps the row
    // reachable through it.
    checkMoreView.setOnClickListener(null);
    checkMoreView = null;

    this.target = null;
  }
}
