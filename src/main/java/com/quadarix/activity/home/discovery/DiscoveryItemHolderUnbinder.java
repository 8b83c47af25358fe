/*
 * Assigns DiscoveryItemHolder's three views from source by id and clears them again on unbind.
 * Each lookup is required, so a layout missing one of the ids fails at binding time, and the error
 * names the field.
 */
package com.quadarix.activity.home.discovery;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.quadarix.activity.R;

public class DiscoveryItemHolderUnbinder<T extends DiscoveryAdapter.DiscoveryItemHolder> implements Unbinder {
  protected T target;

  public DiscoveryItemHolderUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.backGroundImg = finder.findRequiredViewAsType(source, R.id.discovery_item_background, "field 'backGroundImg'", ImageView.class);
    target.textCh = finder.findRequiredViewAsType(source, R.id.discovery_item_text_chinese, "field 'textCh'", TextView.class);
    target.textEng = finder.findRequiredViewAsType(source, R.id.discovery_item_text_english, "field 'textEng'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Nulling target after the fields are cleared makes any second unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backGroundImg = null;
    target.textCh = null;
    target.textEng = null;

    this.target = null;
  }
}
