/*
 * Connects a NormalArticalHolder to its item layout: bind looks up the title, tag and image views
 * by id and casts each into the holder's field, and unbind sets those three fields back to null.
 */
package com.quadarix.activity.article;

import android.view.View;

import butterknife.ButterKnife;

import com.quadarix.activity.R;

public class NormalArticalHolder$$ViewBinder<T extends NormalArticalHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout without one of these ids fails here, naming the quoted
    // field.
    view = finder.findRequiredView(source, R.id.item_title, "field 'title'");
    target.title = finder.castView(view, R.id.item_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.item_tag, "field 'tagView'");
    target.tagView = finder.castView(view, R.id.item_tag, "field 'tagView'");
    view = finder.findRequiredView(source, R.id.item_img, "field 'img'");
    target.img = finder.castView(view, R.id.item_img, "field 'img'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.tagView = null;
    target.img = null;
  }
}
