/*
 * Adds the article width dimension on top of the base list's bindings for an article result row.
 */
package com.quadarix.activity.search.fragment.component;

import android.content.res.Resources;

import butterknife.internal.Finder;

import com.quadarix.activity.R;

public class SearchResultArticleBinder<T extends SearchResultArticle> extends SearchResultBaseListBinder<T> {
  public SearchResultArticleBinder(T target, Finder finder, Object source, Resources res) {
    super(target, finder, source, res);
    // Runs after the base constructor, so the base views and dimensions are already set.
    target.searchArticleWidth = res.getDimensionPixelSize(R.dimen.search_article_width);
  }
}
