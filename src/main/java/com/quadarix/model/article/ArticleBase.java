/*
 * Basic article metadata as Gson maps it: title, share, sid, summary and recommend strings, each
 * defaulting to an empty string, with a size estimate for caching.
 */
package com.quadarix.model.article;

import com.google.gson.annotations.SerializedName;
import com.quadarix.model.CacheSizeCalculator;

import lombok.Getter;

import static com.quadarix.model.CacheSizeCalculator.sizeOf;

public class ArticleBase implements CacheSizeCalculator.SizeProvider {

    @SerializedName("title")
    private String title = "";

    @Getter
    @SerializedName("share")
    private String share = "";

    @Getter
    @SerializedName("sid")
    private String sid = "";

    @Getter
    @SerializedName("summary")
    private String summary = "";

    @Getter
    @SerializedName("recommend")
    private String recommend = "";

    public String getTitle() {
        return title;
    }

    @Override
    public int getSize() {
        // Every field starts as "", so any field left unset adds 0. A title "Hi" with the rest
        // empty gives 2.
        return sizeOf(title) + sizeOf(share) + sizeOf(sid) + sizeOf(summary) + sizeOf(recommend);
    }
}
