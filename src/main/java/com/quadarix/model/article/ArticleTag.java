/*
 * Article tag with a numeric id and a name, built through its constructor or by Gson.
 */
package com.quadarix.model.article;

import com.google.gson.annotations.SerializedName;
import com.quadarix.model.CacheSizeCalculator;

import static com.quadarix.model.CacheSizeCalculator.sizeOf;

public class ArticleTag implements CacheSizeCalculator.SizeProvider {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public ArticleTag(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getSize() {
        // id is boxed so it resolves to the Integer overload and counts 4. Tag 7 named "news"
        // gives 4 + 4 = 8.
        return sizeOf(Integer.valueOf(id)) + sizeOf(name);
    }
}
