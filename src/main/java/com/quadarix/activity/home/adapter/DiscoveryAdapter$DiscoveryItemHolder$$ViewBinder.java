/*
 * Connects the background ImageView and two TextViews of the discovery holder to their layout ids.
 * bind looks up each required view in the source and casts it into its field. unbind sets all
 * three fields back to null.
 */
package com.quadarix.activity.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quadarix.activity.R;

public class DiscoveryAdapter$DiscoveryItemHolder$$ViewBinder<T extends DiscoveryAdapter.DiscoveryItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Views are looked up in order, so a missing id makes findRequiredView fail before any later
    // field is set.
    view = finder.findRequiredView(source, R.id.discovery_item_background, "field 'backGroundImg'");
    target.backGroundImg = finder.castView(view, R.id.discovery_item_background, "field 'backGroundImg'");
    view = finder.findRequiredView(source, R.id.discovery_item_text_chinese, "field 'textCh'");
    target.textCh = finder.castView(view, R.id.discovery_item_text_chinese, "field 'textCh'");
    view = finder.findRequiredView(source, R.id.discovery_item_text_english, "field 'textEng'");
    target.textEng = finder.castView(view, R.id.discovery_item_text_english, "field 'textEng'");
  }

  @Override public void unbind(T target) {
    target.backGroundImg = null;
    target.textCh = null;
    target.textEng = null;
  }
}
