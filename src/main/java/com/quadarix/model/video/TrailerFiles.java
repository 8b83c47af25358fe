/*
 * Describes one trailer clip that Gson reads from JSON. It has the same source, URL, bit-type, id
 * and head/tail time fields as MediaFiles, plus an image URL and a title. Through MediaSource,
 * callers read trailers and main media files alike with getSource and getUrl. There are no
 * setters, so values come from deserialization.
 */
package com.quadarix.model.video;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrailerFiles implements MediaSource, Serializable {
    /**
     * A fixed serialVersionUID keeps Java serialization compatible while the fields stay the same.
     */
    private static final long serialVersionUID = -16677330472585275L;
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("title")
    private String title;
    @SerializedName("tailTime")
    private String tailTime;
    @SerializedName("source")
    private String source;
    @SerializedName("bittype")
    private String[] bitTypes;
    @SerializedName("videoId")
    private String videoId;
    @SerializedName("url")
    private String url;
    @SerializedName("headTime")
    private String headTime;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getTailTime() {
        return tailTime;
    }

    @Override
    public String getSource() {
        return source;
    }

    public String[] getBitTypes() {
        return bitTypes;
    }

    public String getVideoId() {
        return videoId;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getHeadTime() {
        return headTime;
    }

    @Override
    public String toString() {
        return "ClassPojo [imgUrl = " + imgUrl + ", title = " + title
                + ", tailTime = " + tailTime + ", source = " + source
                + ", bittype = " + bitTypes + ", videoId = " + videoId
                + ", url = " + url + ", headTime = " + headTime + "]";
    }
}
