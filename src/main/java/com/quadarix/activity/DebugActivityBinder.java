/*
 * Binds the two seek bars of a DebugActivity-typed target from its view source and clears them on
 * unbind. A second unbind call throws, because the first one ends by nulling the target reference.
 */
package com.quadarix.activity;

import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class DebugActivityBinder<T extends DebugActivity> implements Unbinder {
  protected T target;

  public DebugActivityBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.playerSeekbar = finder.findRequiredViewAsType(source, R.id.player_seekbar, "field 'playerSeekbar'", SeekBar.class);
    target.playerSeekbar2 = finder.findRequiredViewAsType(source, R.id.player_seekbar2, "field 'playerSeekbar2'", SeekBar.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playerSeekbar = null;
    target.playerSeekbar2 = null;

    this.target = null;
  }
}
