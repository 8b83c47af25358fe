/*
 * Post model filled from JSON by Gson or built from a FavoriteArticle. getTag and getTagColor
 * substitute defaults for empty values and write them back into the fields. indexOf finds a post
 * by article sid. shareText and date carry no JSON name annotation, and Lombok generates the
 * accessors for date.
 */
package com.quadarix.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quadarix.model.persistence.FavoriteArticle;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class PostItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as it stays the
     * same.
     */
    private static final long serialVersionUID = -1259204804213102701L;

    @SerializedName("type")
    private String type;

    @SerializedName("img_url")
    private String imgUrl;

    @SerializedName("img_urls")
    private List<String> imgUrls;

    @SerializedName("post_url")
    private String postUrl;

    @SerializedName("title")
    private String title;


    /**
     * 显示标题
     */
    @SerializedName("display_title")
    private String displayTitle;

    @SerializedName("article_sid")
    private String articleSid;

    @SerializedName("tag")
    private String tag;

    @SerializedName("tag_color")
    private String tagColor;

    /**
     * 分享数据
     */
    @SerializedName("article_share")
    private String articleShare;

    /**
     * 分享文案,app添加
     */
    private String shareText;

    /**
     * Day of the daily list the post came in, set by the app.
     */
    @Getter @Setter private String date;

    public PostItem() {
    }

    /**
     * Copies only sid, title, tag, tag colour and image URL. All other fields stay null, including
     * type, postUrl and imgUrls.
     */
    public PostItem(FavoriteArticle data) {
        this.articleSid = data.getArticleSid();
        this.title = data.getTitle();
        this.tag = data.getTag();
        this.tagColor = data.getTagColor();
        this.imgUrl = data.getImageUrl();
    }

    public String getArticleShare() {
        return articleShare;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    /**
     * Returns articleSid; there is no getter named getArticleSid.
     */
    public String getSid() {
        return articleSid;
    }

    public void setArticleSid(String articleSid) {
        this.articleSid = articleSid;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imgUrl;
    }

    public List<String> getImageUrls() {
        return imgUrls;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        // A null or empty tag becomes "推荐" and is written back to the field, so later reads and
        // serialization see it too.
        if (TextUtils.isEmpty(tag)) {
            tag = "推荐";
        }
        return tag;
    }

    public String getTagColor() {
        if (TextUtils.isEmpty(tagColor)) {
            // A null or empty colour becomes "2386cd" and is stored back to the field, in the same
            // way as the tag.
            tagColor = "2386cd";
        }
        return tagColor;
    }

    public static int indexOf(List<PostItem> items, PostItem item) {
        // Compares sids with equals on the list item, so a null sid there throws
        // NullPointerException. The first item with an equal sid wins.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSid().equals(item.getSid())) {
                return i;
            }
        }
        // No match returns 0, the same value as a match at the first position.
        return 0;
    }

    public String getCustomTitle() {
        // Returns displayTitle, mapped from the JSON field display_title.
        return displayTitle;
    }
}
