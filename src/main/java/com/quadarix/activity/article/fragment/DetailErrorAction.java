/*
 * Error callback of the article load, run on the main thread after observeOn. It casts the error
 * to Throwable and passes it to showError, which picks the offline hint or the error view.
 */
package com.quadarix.activity.article.fragment;

import rx.functions.Action1;

final class DetailErrorAction implements Action1 {
  private final ArticleDetailFragment fragment;

  private DetailErrorAction(ArticleDetailFragment fragment) {
    this.fragment = fragment;
  }

  private static Action1 wrap(ArticleDetailFragment fragment) {
    return new DetailErrorAction(fragment);
  }

  public static Action1 create(ArticleDetailFragment fragment) {
    return new DetailErrorAction(fragment);
  }

  @Override
  public void call(Object error) {
    fragment.showError((Throwable) error);
  }

}
