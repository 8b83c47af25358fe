/*
 * Top-level article model that gathers paragraphs, cover, base, source, associates, share info and
 * tags parsed by Gson. Most getters create an empty default on first access and keep it, so
 * callers can use the result without null checks. getSource is the exception: it builds a fresh
 * Source without storing it. getShareInfo may return null. getSize sums the raw fields and logs
 * the total.
 */
package com.quadarix.model.article;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.quadarix.model.CacheSizeCalculator;

import java.util.ArrayList;
import java.util.List;

import static com.quadarix.model.CacheSizeCalculator.sizeOf;

public class ArticleContent implements CacheSizeCalculator.SizeProvider {

    @SerializedName("paragraphs")
    private List<ArticleParagraph> paragraphs;

    @SerializedName("cover")
    private ArticleCover cover;

    @SerializedName("base")
    private ArticleBase base;

    @SerializedName("source")
    private Source source;

    @SerializedName("associates")
    private ArticleAssociates associates;

    @SerializedName("shareInfo")
    private ArticleShareInfo shareInfo;

    @SerializedName("tagsInfo")
    private List<ArticleTag> tags;

    public List<ArticleParagraph> getParagraphs() {
        // The new list is stored, so items added through the returned list stay in this object.
        if (paragraphs == null) {
            paragraphs = new ArrayList<>();
        }
        return paragraphs;
    }

    public ArticleCover getCover() {
        if (cover == null) {
            cover = new ArticleCover();
        }
        return cover;
    }

    public ArticleBase getBase() {
        if (base == null) {
            base = new ArticleBase();
        }
        return base;
    }

    public Source getSource() {
        // A missing source yields a new default Source on each call that is never stored, so edits
        // to it do not reach this object.
        return source == null ? new Source() : source;
    }


    public ArticleAssociates getAssociates() {
        if (associates == null) {
            associates = new ArticleAssociates();
        }
        return associates;
    }

    public ArticleShareInfo getShareInfo() {
        // No default is created here, so callers must handle null.
        return shareInfo;
    }

    public List<ArticleTag> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }

    @Override
    public int getSize() {
        // Reads the fields directly, not through the getters. paragraphs and tags go through the
        // List overload, while the other parts go through sizeOf(Object), which calls each part's
        // getSize. A null part counts 0.
        int size = sizeOf(paragraphs) + sizeOf(cover) + sizeOf(base) +
                sizeOf(source) + sizeOf(associates) + sizeOf(shareInfo) + sizeOf(tags);

        // Logs the computed size at info level on every call.
        Log.i("ArticleData", "cached article data size: " + size + " byte");
        return size;
    }
}
