/*
 * Maps a video url to the path of its local copy under the app's cache directory; it only builds
 * the path and creates no directory or file.
 */
package com.quadarix.base.player.cache;

import com.zenrevo.utils.AppContext;
import com.zenrevo.utils.FileVerifier;

import java.io.File;

public class VideoCache {
    /**
     * Where a local copy of the video at url is kept: the app's cache dir, "video", the MD5 of
     * the url.
     */
    public static String getCachePath(String url) {
        File dir = new File(AppContext.getContext().getCacheDir(), "video");
        return new File(dir, String.valueOf(FileVerifier.hash(url))).getPath();
    }
}
