/*
 * Related-items block of an article, with a title and a list of associate entries, each carrying
 * score, sid, title and poster strings. Both the block and its entries report a cache size through
 * SizeProvider, and the block's size includes every entry's size.
 */
package com.quadarix.model.article;

import com.google.gson.annotations.SerializedName;
import com.quadarix.model.CacheSizeCalculator;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import static com.quadarix.model.CacheSizeCalculator.sizeOf;

public class ArticleAssociates implements CacheSizeCalculator.SizeProvider {

    @Getter
    @SerializedName("title")
    private String title = "";

    @Getter
    @SerializedName("data")
    private List<AssociateItem> data = new ArrayList<>();

    @Override
    public int getSize() {
        // Title defaults to "" and data to an empty list, so a block with nothing set counts 0. A
        // title of "abc" with no entries gives 3.
        return sizeOf(title) + sizeOf(data);
    }

    /**
     * Inner, non-static class, so each instance is tied to an enclosing ArticleAssociates.
     */
    public class AssociateItem implements CacheSizeCalculator.SizeProvider {

        @SerializedName("score")
        private String score;

        @SerializedName("sid")
        private String sid;

        @SerializedName("title")
        private String title;

        @SerializedName("poster")
        private String poster;

        public String getScore() {
            return score;
        }

        public String getSid() {
            return sid;
        }

        public String getTitle() {
            return title;
        }

        public String getPoster() {
            return poster;
        }


        @Override
        public int getSize() {
            // A null field counts 0, so an item whose fields are all null has size 0.
            return sizeOf(score) + sizeOf(sid) + sizeOf(title) + sizeOf(poster);
        }
    }

}
