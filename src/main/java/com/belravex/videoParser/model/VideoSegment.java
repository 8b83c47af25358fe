/*
 * Holds one playable piece of a stream: its URL, duration, size, position index and container
 * format.
 */
package com.belravex.videoParser.model;

public class VideoSegment {
    public  String url;
    public  int        duration;
    public  int        size;
    public  int        index;
    /**
     * Null after the no-argument constructor and "ts" after the four-argument one; toString writes
     * a null value as the text null.
     */
    public  String     format;

    public VideoSegment() {

    }

    public VideoSegment(String url, int duration, int size, int index) {
        this.url = url;
        this.duration = duration;
        this.size = size;
        this.index = index;
        this.format = "ts";
    }

    public VideoSegment(String url, int duration, int size, int index, String format) {
        this.url = url;
        this.duration = duration;
        this.size = size;
        this.index = index;
        this.format = format;
    }

    @Override
    public String toString() {
        return String.format("{\"url\": \"%s\", \"duration\": %d, \"size\": %d, \"index\": %d, \"format\": \"%s\"}",
                url, duration, size, index, format);
    }
}
