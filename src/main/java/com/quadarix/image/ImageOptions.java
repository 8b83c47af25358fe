/*
 * Holds the settings for one image load: placeholder and error images as a resource id or a
 * drawable, fade-in, skipping the disk cache, animation and priority. It exposes only getters.
 * Values are filled in through the nested Builder, whose build copies its current fields into a
 * new ImageOptions.
 */
package com.quadarix.image;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zenrevo.utils.AnimationHelper;
import com.zenrevo.utils.AppContext;

/**
 * An encapsulation for image options; Builder.build returns a new options instance,
 * so every load has its own copy of the options.
 *
 */
public final class ImageOptions {

    private final int placeholderResId;
    private final int errorResId;

    private final Drawable placeholderDrawable;
    private final Drawable errorDrawable;

    private final boolean fadeIn;
    private final boolean skipDiskCache;

    private final Animation animation;

    /**
     * Not final like the other fields, but no method here changes it after construction.
     */
    private LoadPriority priority;

    public Animation getAnimation() {
        return animation;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public boolean isSkipDiskCache() {
        return skipDiskCache;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public int getErrorResId() {
        return errorResId;
    }

    public Drawable getPlaceholderDrawable() {
        return placeholderDrawable;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    /**
     * Takes the builder's values as they are at build time; later calls on the same builder do not
     * affect this instance.
     */
    private ImageOptions(Builder builder) {
        this.placeholderResId = builder.placeholderResId;
        this.errorResId = builder.errorResId;
        this.placeholderDrawable = builder.placeholderDrawable;
        this.errorDrawable = builder.errorDrawable;
        this.fadeIn = builder.fadeIn;
        this.skipDiskCache = builder.skipDiskCache;
        this.animation = builder.animation;
        this.priority = builder.priority;
    }

    public LoadPriority getPriority() {
        return priority;
    }

    public static class Builder {

        /**
         * Fade-in length used by setAnimationDuration for non-positive input and by the default
         * fade-in in ImageLoader.
         */
        public static final int DEFAULT_ANIMATION_DURATION = 200;

        /**
         * Fields that are never set keep Java defaults: resource ids of 0, null drawables and
         * animation, and false flags.
         */
        private int placeholderResId;
        private int errorResId;
        private Drawable placeholderDrawable;
        private Drawable errorDrawable;
        private boolean fadeIn;
        private boolean skipDiskCache;

        private Animation animation;
        /**
         * Defaults to NORMAL; passing null to setPriority stores null.
         */
        private LoadPriority priority = LoadPriority.NORMAL;

        public Builder setPlaceholderResId(int placeholderResId) {
            this.placeholderResId = placeholderResId;
            return this;
        }

        public Builder setErrorResId(int errorResId) {
            this.errorResId = errorResId;
            return this;
        }

        public Builder setPlaceholderDrawable(Drawable placeholderDrawable) {
            this.placeholderDrawable = placeholderDrawable;
            return this;
        }

        public Builder setErrorDrawable(Drawable errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        public Builder setFadeIn(boolean fadeIn) {
            this.fadeIn = fadeIn;
            return this;
        }

        public Builder setSkipDiskCache(boolean skipDiskCache) {
            this.skipDiskCache = skipDiskCache;
            return this;
        }

        public Builder setAnimationResId(int animationResId) {
            // Zero or negative ids are ignored and leave any earlier animation in place. A
            // positive id is loaded at once with the application context.
            if (animationResId > 0) {
                animation = AnimationUtils.loadAnimation(AppContext.getContext(), animationResId);
            }
            return this;
        }

        public Builder setAnimation(Animation animation) {
            this.animation = animation;
            return this;
        }

        /**
         * setAnimationResId, setAnimation and setAnimationDuration all write the same field, so
         * whichever runs last wins. Here an input of 0 or -5 becomes 200, and any earlier
         * animation is replaced by a fade-in.
         */
        public Builder setAnimationDuration(int duration) {
            if (duration <= 0) {
                duration = DEFAULT_ANIMATION_DURATION;
            }

            animation = AnimationHelper.createFadeIn(duration);

            return this;
        }

        public Builder setPriority(LoadPriority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * The builder stays usable after build; later setter calls affect only instances built
         * afterwards.
         */
        public ImageOptions build() {
            return new ImageOptions(this);
        }

    }

}
