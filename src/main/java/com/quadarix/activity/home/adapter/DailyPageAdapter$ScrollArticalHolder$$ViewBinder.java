/*
 * Wires the four views of the header-row holder to their layout ids. bind looks up each id in the
 * source and casts it into the matching field. unbind nulls all four, so the holder no longer
 * points at those views.
 */
package com.quadarix.activity.home.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quadarix.activity.R;
import com.quadarix.component.autoscrollviewpager.AutoScrollViewPager;

public class DailyPageAdapter$ScrollArticalHolder$$ViewBinder<T extends DailyPageAdapter.ScrollArticalHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_title, "field 'title'");
    target.title = finder.castView(view, R.id.item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.item_date, "field 'dateTextView'");
    target.dateTextView = finder.castView(view, R.id.item_date, "field 'dateTextView'");
    view = finder.findRequiredView(source, R.id.item_tag, "field 'tag'");
    target.tag = finder.castView(view, R.id.item_tag, "field 'tag'");
    // The view found under item_pager must be an AutoScrollViewPager for this cast to succeed.
    view = finder.findRequiredView(source, R.id.item_pager, "field 'imagePager'");
    target.imagePager = finder.castView(view, R.id.item_pager, "field 'imagePager'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.dateTextView = null;
    target.tag = null;
    target.imagePager = null;
  }
}
