/*
 * Builds the binder for a VideoDetailActivity. Besides the target, finder and source, it passes
 * the resources and theme of the source's context, which the binder needs to resolve colour
 * values.
 */
package com.quadarix.activity;

import android.content.Context;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds the views, click handlers and colours of VideoDetailActivity through its binder.
 */
public final class VideoDetailActivity_ViewBinder implements ViewBinder<VideoDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, VideoDetailActivity target, Object source) {
    Context context = finder.getContext(source);
    return new VideoDetailActivityBinder<>(target, finder, source, context.getResources(), context.getTheme());
  }
}
