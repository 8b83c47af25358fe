/*
 * Publisher details of an article: id, logo URL, name, info, creation date and a nested Author.
 * Each string defaults to "" and author to a new Author, so a default Source has size 0.
 */
package com.quadarix.model.article;

import com.google.gson.annotations.SerializedName;
import com.quadarix.model.CacheSizeCalculator;

import java.io.Serializable;

import lombok.Getter;

import static com.quadarix.model.CacheSizeCalculator.sizeOf;

public class Source implements CacheSizeCalculator.SizeProvider, Serializable{

    @Getter
    @SerializedName("id")
    private String id = "";

    @Getter
    @SerializedName("logoUrl")
    private String logoUrl = "";

    @Getter
    @SerializedName("name")
    private String name = "";

    @Getter
    @SerializedName("author")
    private Author author = new Author();

    @Getter
    @SerializedName("info")
    private String info = "";

    @Getter
    @SerializedName("createDate")
    private String createDate = "";

    @Override
    public int getSize() {
        // author has no dedicated overload and goes through sizeOf(Object), which reaches
        // Author.getSize via SizeProvider.
        return sizeOf(id) + sizeOf(logoUrl) + sizeOf(name) +
                sizeOf(author) + sizeOf(info) + sizeOf(createDate);
    }
}
