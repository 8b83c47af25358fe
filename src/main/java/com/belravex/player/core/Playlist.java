/*
 * Holds MediaItem entries in the order add was called, plus a total duration that setDuration
 * stores separately and that is not derived from the items.
 */
package com.belravex.player.core;

import java.util.ArrayList;

public class Playlist {
    boolean valid;
    long duration;
    ArrayList <MediaItem> items;

    public Playlist(){
        valid=true;
        duration=0;
        items=new ArrayList<MediaItem>();
    }

    public int size(){
        return items!=null? items.size():0;
    }

    public MediaItem get(int index){
        // An index outside 0 to size() - 1 throws IndexOutOfBoundsException from the list rather
        // than returning null.
        return items!=null? items.get(index):null;
    }

    public void setDuration(long d){
        duration=d;
    }

    public long getDuration(){
        return duration;
    }

    /**
     * Items are appended in call order; duplicate URLs are kept. duration is in seconds.
     */
    public void add(String url, int duration){
        MediaItem item=new MediaItem();
        item.url = url;
        item.duration = duration;
        items.add(item);
    }
}
