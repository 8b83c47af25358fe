package com.quadarix.image;

import com.quadarix.metis.R;

/**
 * To avoid create the default image options repeatedly.
 * You can just use it
 *
 */
public final class DefaultImageOptions {

    private DefaultImageOptions() {

    }

    /**
     * Returns a new options object each call, with fade-in, no disk cache and the loading stub
     * placeholder.
     */
    public static ImageOptions createDefaultOptions() {
        return new ImageOptions.
                Builder().
                setFadeIn(true).
                setSkipDiskCache(true).
                setPlaceholderResId(R.drawable.loading_stub).
                build();
    }



}
