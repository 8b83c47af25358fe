/*
 * Reads the required search-text and result-count extras from source through the finder into a
 * VideoListActivity's searchKey and resultCount, in that order. A missing key throws
 * IllegalStateException before any later field is set.
 */
package com.quadarix.activity.search;

import com.f2prateek.dart.Dart;

public class VideoListActivity$$ExtraInjector {
    public static void inject(Dart.Finder finder, VideoListActivity target, Object source) {
      Object extra = finder.getExtra(source, "search_key");
      if (extra == null) {
        throw new IllegalStateException(
            "Required extra with key 'search_key' for field 'searchKey' was not found. If this extra is optional add '@Nullable' annotation.");
      }
      target.searchKey = (java.lang.String) extra;
      extra = finder.getExtra(source, "search_result_number");
      if (extra == null) {
        throw new IllegalStateException(
            "Required extra with key 'search_result_number' for field 'count' was not found. If this extra is optional add '@Nullable' annotation.");
      }
      // Unboxes the extra, so the value must be an Integer.
      target.resultCount = (int) extra;
    }
}
