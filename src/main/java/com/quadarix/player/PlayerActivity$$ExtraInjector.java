/*
 * Copies up to four intent extras onto the matching PlayerActivity fields through the Dart finder;
 * a field is assigned only when its extra is present, so a missing extra leaves that field
 * untouched.
 */
package com.quadarix.player;

import com.f2prateek.dart.Dart;
import com.quadarix.model.video.Episode;

import java.util.ArrayList;

public class PlayerActivity$$ExtraInjector {
    public static void inject(Dart.Finder finder, PlayerActivity activity, Object source) {
        Object extra;

        extra = finder.getExtra(source, "VIDEO_EPISODE_LIST_EXTRA");
        if (extra != null) activity.episodes = (ArrayList<Episode>) extra;

        extra = finder.getExtra(source, "VIDEO_EPISODE_INDEX_EXTRA");
        // The Integer is unboxed into the int field, so without this extra the field keeps its
        // default of 0.
        if (extra != null) activity.episodeIndex = (Integer) extra;

        extra = finder.getExtra(source, "VIDEO_EPISODE_SORT_EXTRA");
        if (extra != null) activity.episodeSort = (String) extra;

        extra = finder.getExtra(source, "VIDEO_TITLE_EXTRA");
        if (extra != null) activity.videoTitle = (String) extra;
    }
}
