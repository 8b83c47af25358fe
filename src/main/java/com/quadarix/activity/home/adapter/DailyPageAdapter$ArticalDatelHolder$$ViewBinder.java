/*
 * Binds and releases the one date TextView of a date-row holder: bind looks up item_date in the
 * source, fails if it is absent, and casts it into dateText; unbind clears the field.
 */
package com.quadarix.activity.home.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quadarix.activity.R;

public class DailyPageAdapter$ArticalDatelHolder$$ViewBinder<T extends DailyPageAdapter.ArticalDatelHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_date, "field 'dateText'");
    target.dateText = finder.castView(view, R.id.item_date, "field 'dateText'");
  }

  @Override public void unbind(T target) {
    target.dateText = null;
  }
}
