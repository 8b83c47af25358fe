/*
 * Gson fills the private fields from the JSON keys named in SerializedName, and Lombok generates
 * one getter per field. For example, getId() returns the value of tag_id. There are no setters.
 */
package com.quadarix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Getter;

/**
 * One article category of the discovery page; its id is the tag id of the category's article
 * list. Serializable because ArticleListActivity receives it as an intent extra.
 */
public class DiscoveryItem implements Serializable {
    /**
     * Keeps the serialized form stable for the intent extra.
     */
    private static final long serialVersionUID = 1L;

    @Getter
    @SerializedName("tag_id")
    private String id;

    @Getter
    @SerializedName("title")
    private String title;

    @Getter
    @SerializedName("type")
    private String type;

    @Getter
    @SerializedName("img_url")
    private String imageUrl;

    @Getter
    @SerializedName("chinese_title")
    private String chineseTitle;

    @Getter
    @SerializedName("english_title")
    private String englishTitle;
}
