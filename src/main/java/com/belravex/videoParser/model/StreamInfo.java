package com.belravex.videoParser.model;

import java.util.ArrayList;

public class StreamInfo {
    public  ArrayList<VideoSegment> segments = null;
    public  boolean allSegmentsCached = true;
    public  boolean isList = false;
    public  int  size           = 0;
    public  int  duration       = 0;
    public  int  bitrate        = 0;
    public  int  dulNum         = 0;
    public  int  timeout        = 0;
    public  String bitType      ="";


    public StreamInfo() {
        segments = new ArrayList<VideoSegment>();
    }

    public void addSegment(VideoSegment seg) {
        if (allSegmentsCached) {
            // Throws NullPointerException if seg.url is null, for example a parsed segment with no
            // "url" key.
            allSegmentsCached = seg.url.startsWith("cache://");
        }
        segments.add(seg);
    }

    @Override
    public String toString() {
        // An empty segment list yields an empty JSON array.
        String dullist = "[" + (segments.isEmpty() ? "" : segments.get(0).toString());
        for (int i = 1; i < segments.size(); i++)
        {
            dullist = dullist+", "+segments.get(i).toString();
        }
        dullist = dullist + "]";

        String ret = String.format("{\"size\": %d, \"duration\": %d, \"bitrate\": %d, \"dulnum\": %d, \"bittype\": \"%s\", \"dullist\": %s}",
                size, duration, bitrate, dulNum, bitType, dullist);


        return ret;
    }
}
