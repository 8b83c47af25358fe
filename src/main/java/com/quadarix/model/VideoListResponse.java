/*
 * Gson-mapped video listing: a totalCount plus the VideoItem list, both read through Lombok
 * getters.
 */
package com.quadarix.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;

public class VideoListResponse {

    @Getter
    @SerializedName("totalCount")
    int totalCount;

    @Getter
    @SerializedName("videos")
    List<VideoItem> videos;

}
