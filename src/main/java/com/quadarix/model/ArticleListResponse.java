/*
 * Gson-mapped article listing: the PostItem list plus a totalCount, both read through Lombok
 * getters.
 */
package com.quadarix.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;

public class ArticleListResponse {

    @Getter
    @SerializedName("articles")
    private List<PostItem> articles;

    @Getter
    @SerializedName("totalCount")
    private int totalCount;
}
