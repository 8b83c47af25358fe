/*
 * Builds the view binding for ArticleDetailActivity, passing the source context's resources and
 * theme so bound colors such as colorWhite can be resolved.
 */
package com.quadarix.activity.article;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ArticleDetailActivity_ViewBinder implements ViewBinder<ArticleDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, ArticleDetailActivity target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new ArticleDetailActivity_ViewBinding<>(target, finder, source, res, theme);
  }
}
