/*
 * Copies the video source and title strings from the given source's extras into the activity's
 * fields, and leaves a field unchanged when its extra is absent.
 */
package com.quadarix.player;

import com.f2prateek.dart.Dart;

public class LocalPlayerActivity$$ExtraInjector {
  public static void inject(final Dart.Finder finder, final com.quadarix.player.LocalPlayerActivity target, Object source) {
    Object view;
    view = finder.getExtra(source, "VIDEO_SOURCE_EXTRA");
    if (view != null) {
      target.videoSource = (java.lang.String) view;
    }
    view = finder.getExtra(source, "VIDEO_TITLE_EXTRA");
    if (view != null) {
      target.videoTitle = (java.lang.String) view;
    }
  }
}
