/*
 * Success callback of the article load, run on the main thread. It casts the zipped result to
 * ArticleContent and hands it to showArticle, which fills the toolbar, the share data and the
 * adapter.
 */
package com.quadarix.activity.article.fragment;

import com.quadarix.model.article.ArticleContent;

import rx.functions.Action1;

final class DetailSuccessAction implements Action1 {
  private final ArticleDetailFragment fragment;

  private DetailSuccessAction(ArticleDetailFragment fragment) {
    this.fragment = fragment;
  }

  private static Action1 wrap(ArticleDetailFragment fragment) {
    return new DetailSuccessAction(fragment);
  }

  public static Action1 create(ArticleDetailFragment fragment) {
    return new DetailSuccessAction(fragment);
  }

  @Override
  public void call(Object article) {
    fragment.showArticle((ArticleContent) article);
  }
}
