/*
 * One block of an article body, holding a type and string fields for content, URLs, size, poster
 * and title. It also holds a CharSequence text that has no JSON key and is set through setText.
 * equals, hashCode and getSize each cover the same eleven fields, text included.
 */
package com.quadarix.model.article;

import com.google.gson.annotations.SerializedName;
import com.quadarix.model.CacheSizeCalculator;

import lombok.Getter;

import static com.quadarix.model.CacheSizeCalculator.sizeOf;

public class ArticleParagraph implements CacheSizeCalculator.SizeProvider{

    /**
     * Constant strings for text, image and video paragraphs; nothing in this class checks type
     * against them.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";

    @Getter
    @SerializedName("type")
    private String type;

    @Getter
    @SerializedName("id")
    private String id;

    @Getter
    @SerializedName("order")
    private String order;

    @Getter
    @SerializedName("content")
    private String content;
    /**
     * Not mapped by a SerializedName. It is assigned through setText and takes part in equality,
     * hashing and sizing like the parsed fields.
     */
    private CharSequence text;

    @Getter
    @SerializedName("url")
    private String url;

    @Getter
    @SerializedName("description")
    private String description;

    /**
     * width and height are strings, so they are sized per character: "1080" counts 4.
     */
    @Getter
    @SerializedName("width")
    private String width;

    @Getter
    @SerializedName("height")
    private String height;

    @Getter
    @SerializedName("poster")
    private String poster;

    @Getter
    @SerializedName("title")
    private String title;

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so an instance of a subclass never equals an
        // ArticleParagraph.
        if (o == null || getClass() != o.getClass()) return false;

        ArticleParagraph that = (ArticleParagraph) o;

        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (order != null ? !order.equals(that.order) : that.order != null) return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        // If text is a String, a StringBuilder with the same characters compares unequal, since
        // String.equals matches only Strings.
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        if (width != null ? !width.equals(that.width) : that.width != null) return false;
        if (height != null ? !height.equals(that.height) : that.height != null) return false;
        if (poster != null ? !poster.equals(that.poster) : that.poster != null) return false;
        return title != null ? title.equals(that.title) : that.title == null;

    }

    @Override
    public int hashCode() {
        // Combines the same fields in the same order as equals, multiplying by 31 each step, with
        // null counting 0. A paragraph with every field null hashes to 0. Because setText changes
        // the hash, a paragraph must not have its text changed while it sits in a hash-based
        // collection.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (order != null ? order.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (width != null ? width.hashCode() : 0);
        result = 31 * result + (height != null ? height.hashCode() : 0);
        result = 31 * result + (poster != null ? poster.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public int getSize() {
        // Null fields add 0, so type "text" and content "Hello" with everything else null give 4 +
        // 5 = 9.
        return  sizeOf(type) + sizeOf(id) + sizeOf(order) + sizeOf(content) + sizeOf(text) +
                sizeOf(url) + sizeOf(description) + sizeOf(width) + sizeOf(height) +
                sizeOf(poster) + sizeOf(title);
    }
}
