/*
 * Gson maps sid, title and icon1 onto the fields; Lombok adds an empty constructor, one taking
 * sid, title and icon in that order, and getters.
 */
package com.quadarix.model;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * One programme in a video list: its sid, title and poster.
 */
@NoArgsConstructor
@AllArgsConstructor
public class VideoItem {

    @Getter
    @SerializedName("sid")
    private String sid;

    @Getter
    @SerializedName("title")
    private String title;

    @Getter
    @SerializedName("icon1")
    private String icon;
}
