/*
 * Immutable holder of the five values shared for one article, set once in the constructor;
 * ShareDialog reads only the title and url.
 */
package com.quadarix.component.share;

import java.io.Serializable;

/**
 * What is shared for an article: its sid, title, page url, a short description and an image.
 */
public class ShareInfo implements Serializable {

    /**
     * Fixed so a ShareInfo written into fragment arguments still reads back as the same class
     * version.
     */
    private static final long serialVersionUID = 1L;

    private final String sid;
    private final String title;
    private final String url;
    private final String description;
    private final String imageUrl;

    public ShareInfo(String sid, String title, String url, String description, String imageUrl) {
        this.sid = sid;
        this.title = title;
        this.url = url;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getSid() {
        return sid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
