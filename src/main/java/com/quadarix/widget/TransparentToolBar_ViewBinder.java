/*
 * Creates ButterKnife's Unbinder for TransparentToolBar. bind passes to createUnbinder, which
 * takes the context the finder derives from source and hands its Resources and Theme, together
 * with target, finder and source, to TransparentToolBarUnbinder.
 */
package com.quadarix.widget;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TransparentToolBar_ViewBinder implements ViewBinder<TransparentToolBar> {
  @Override public Unbinder bind(Finder finder, TransparentToolBar target, Object source) {
    return createUnbinder(finder, target, source);
  }

  public <T extends TransparentToolBar> Unbinder createUnbinder(Finder finder, T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new TransparentToolBarUnbinder<>(target, finder, source, res, theme);
  }
}
