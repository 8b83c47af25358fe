/*
 * Zip function for the article load: it pairs the detail response with the praise list, which is
 * null when that request failed, and delegates to parseDetailResponse. It runs off the main
 * thread, and any exception it throws reaches DetailErrorAction.
 */
package com.quadarix.activity.article.fragment;

import java.util.List;

import com.quadarix.model.ArticlePraise;
import com.quadarix.network.HttpResult;

import rx.functions.Func2;

final class DetailZipFunc implements Func2 {
  private final ArticleDetailFragment fragment;

  private DetailZipFunc(ArticleDetailFragment fragment) {
    this.fragment = fragment;
  }

  private static Func2 wrap(ArticleDetailFragment fragment) {
    return new DetailZipFunc(fragment);
  }

  public static Func2 create(ArticleDetailFragment fragment) {
    return new DetailZipFunc(fragment);
  }

  @Override
  public Object call(Object response, Object praises) {
    return fragment.parseDetailResponse((HttpResult) response, (List<ArticlePraise>) praises);
  }

}
