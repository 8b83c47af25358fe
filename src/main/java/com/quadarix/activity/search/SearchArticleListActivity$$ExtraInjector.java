/*
 * Reads the two required extras from source through the finder and stores them on a
 * SearchArticleListActivity: the search text in searchKey, then the result count in resultCount. A
 * missing key throws IllegalStateException at once, so nothing after it is assigned.
 */
package com.quadarix.activity.search;

import com.f2prateek.dart.Dart;

public class SearchArticleListActivity$$ExtraInjector {
    public static void inject(Dart.Finder finder, SearchArticleListActivity target, Object source) {
      Object extra = finder.getExtra(source, "search_key");
      if (extra == null) {
        throw new IllegalStateException(
            "Required extra with key 'search_key' for field 'key' was not found. If this extra is optional add '@Nullable' annotation.");
      }
      target.searchKey = (java.lang.String) extra;
      extra = finder.getExtra(source, "search_result_number");
      if (extra == null) {
        throw new IllegalStateException(
            "Required extra with key 'search_result_number' for field 'count' was not found. If this extra is optional add '@Nullable' annotation.");
      }
      target.resultCount = (int) extra;
    }
}
