/*
 * ButterKnife binder for PlayerActivity: bind forwards to bindPlayerActivity, which returns a new
 * PlayerActivityBinding built from the same target, finder and source.
 */
package com.quadarix.player;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayerActivity_ViewBinder implements ViewBinder<PlayerActivity> {
  @Override
  public Unbinder bind(Finder finder, PlayerActivity target, Object source) {
    return bindPlayerActivity(finder, target, source);
  }

  public Unbinder bindPlayerActivity(Finder finder, PlayerActivity target, Object source) {
    return new PlayerActivityBinding<>(target, finder, source);
  }
}
