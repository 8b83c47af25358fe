/*
 * Article cover holding a single image URL, defaulting to "", whose cache size is the
 * character-based size of that URL.
 */
package com.quadarix.model.article;

import com.google.gson.annotations.SerializedName;
import com.quadarix.model.CacheSizeCalculator;

import lombok.Getter;

import static com.quadarix.model.CacheSizeCalculator.sizeOf;

public class ArticleCover implements CacheSizeCalculator.SizeProvider {

    @Getter
    @SerializedName("imageUrl")
    private String imageUrl = "";

    @Override
    public int getSize() {
        return sizeOf(imageUrl);
    }
}
