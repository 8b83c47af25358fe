/*
 * Article author with id and name strings defaulting to "", Java-serializable, whose cache size is
 * the sum of their character-based sizes.
 */
package com.quadarix.model.article;

import com.google.gson.annotations.SerializedName;
import com.quadarix.model.CacheSizeCalculator;

import java.io.Serializable;

import lombok.Getter;

import static com.quadarix.model.CacheSizeCalculator.sizeOf;

public class Author implements CacheSizeCalculator.SizeProvider, Serializable {

    @Getter
    @SerializedName("id")
    private String id = "";

    @Getter
    @SerializedName("name")
    private String name = "";

    @Override
    public int getSize() {
        return sizeOf(id) + sizeOf(name);
    }
}
