/*
 * Share details of an article: icon, content and shareUrl strings read by Gson, with a cache size
 * that is the sum of their character-based sizes.
 */
package com.quadarix.model.article;

import com.google.gson.annotations.SerializedName;
import com.quadarix.model.CacheSizeCalculator;

import static com.quadarix.model.CacheSizeCalculator.sizeOf;

public class ArticleShareInfo implements CacheSizeCalculator.SizeProvider {

    @SerializedName("icon")
    private String icon;

    @SerializedName("content")
    private String content;

    @SerializedName("shareUrl")
    private String shareUrl;

    public String getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public int getSize() {
        // Fields have no defaults, so unparsed ones are null and add 0.
        return sizeOf(icon) + sizeOf(content) + sizeOf(shareUrl);
    }
}
