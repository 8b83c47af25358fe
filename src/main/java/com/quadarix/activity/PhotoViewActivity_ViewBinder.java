/*
 * Passes the target, source and the context's resources and theme to PhotoViewActivityBinder,
 * since resolving the bound colours needs them; that binder is returned as the Unbinder.
 */
package com.quadarix.activity;

import android.content.Context;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Binds the views and colours of PhotoViewActivity through its binder.
 */
public final class PhotoViewActivity_ViewBinder implements ViewBinder<PhotoViewActivity> {
  @Override
  public Unbinder bind(Finder finder, PhotoViewActivity target, Object source) {
    Context context = finder.getContext(source);
    return new PhotoViewActivityBinder<>(target, finder, source, context.getResources(), context.getTheme());
  }
}
