/*
 * Stateless singleton used as the load's completion callback; it only calls doNothing.
 */
package com.quadarix.activity.article.fragment;

import rx.functions.Action0;

final class NoOpAction implements Action0 {
  private static final NoOpAction INSTANCE = new NoOpAction();

  private NoOpAction() {
  }

  public static Action0 getInstance() {
    return INSTANCE;
  }

  @Override
  public void call() {
    ArticleDetailFragment.doNothing();
  }
}
