/*
 * Stateless singleton used as onErrorReturn for the praise request; it turns any error into the
 * null from emptyOnError, so the zip still emits.
 */
package com.quadarix.activity.article.fragment;

import rx.functions.Func1;

final class ArticleErrorToNullFunc implements Func1 {
  private static final ArticleErrorToNullFunc INSTANCE = new ArticleErrorToNullFunc();

  private ArticleErrorToNullFunc() {
  }

  public static Func1 getInstance() {
    return INSTANCE;
  }

  @Override
  public Object call(Object error) {
    return ArticleDetailFragment.emptyOnError((Throwable) error);
  }
}
