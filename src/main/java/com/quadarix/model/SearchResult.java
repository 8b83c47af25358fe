/*
 * Search reply as Gson maps it: video and article counts plus the matching VideoItem and PostItem
 * lists, each read through a Lombok getter.
 */
package com.quadarix.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;

public class SearchResult {

    @Getter
    @SerializedName("videoCount")
    int videoCount;

    @Getter
    @SerializedName("articleCount")
    int articleCount;

    @Getter
    @SerializedName("videos")
    List<VideoItem> videos;

    @Getter
    @SerializedName("articles")
    List<PostItem> articles;

}
