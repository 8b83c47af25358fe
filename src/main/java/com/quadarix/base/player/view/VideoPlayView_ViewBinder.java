/*
 * Implements ButterKnife's ViewBinder for VideoPlayView. bind delegates to bindViews, which
 * returns a VideoPlayView_Unbinder that performs the view lookups in its constructor.
 */
package com.quadarix.base.player.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("ALL")
public final class VideoPlayView_ViewBinder implements ViewBinder<VideoPlayView> {
  @Override
  public Unbinder bind(Finder finder, VideoPlayView target, Object source) {
    return bindViews(finder, target, source);
  }
  
  @SuppressWarnings("unused")
  public Unbinder bindViews(Finder finder, VideoPlayView target, Object source) {
    return new VideoPlayView_Unbinder<>(target, finder, source);
  }
}
