/*
 * Copies the DISCOVER_LIST_EXTRA extra into ArticleListActivity.discoveryItem. It throws
 * IllegalStateException when the extra is absent, so the field is non-null whenever inject
 * returns.
 */
package com.quadarix.activity.article;

import com.f2prateek.dart.Dart;
import com.quadarix.model.DiscoveryItem;

public class ArticleListActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, ArticleListActivity target, Object source) {
    Object object;

    object = finder.getExtra(source, "DISCOVER_LIST_EXTRA");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'DISCOVER_LIST_EXTRA' for field 'discoveryItem' was not found. If this extra is optional add '@Nullable' annotation.");
    }
    target.discoveryItem = (DiscoveryItem) object;
  }
}
