/*
 * Serializable list of images plus the index to show first, with Gson names images and index. Both
 * fields are public and also have getters, but only index has a setter.
 */
package com.quadarix.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PhotoListInfo implements Serializable{
    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as it stays the
     * same.
     */
    private static final long serialVersionUID = 350523394017133807L;

    /**
     * 图片列表记录
     */
    @SerializedName("images")
    public List<String> images;

    /**
     * 开始展示的Index
     */
    @SerializedName("index")
    public int index;

    /**
     * The list reference is stored as given, not copied.
     */
    public PhotoListInfo(List<String> images, int index) {
        this.images = images;
        this.index = index;
    }

    public List<String> getImages() {
        return images;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
