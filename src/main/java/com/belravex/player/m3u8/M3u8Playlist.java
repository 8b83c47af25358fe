/*
 * Parses playlist text into either a variant index or a media segment list, keeps the result in
 * index or media, and records in type which one applies. parse reads line by line, resolves
 * relative entry URLs against the playlist's own URL and returns the entry count. size, isLive,
 * copy, clear, remove, toString and dump then dispatch on type to the matching part. parse does
 * not empty index or media first, so a second parse on the same object appends to what is already
 * there unless clear is called between them.
 */
package com.belravex.player.m3u8;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * 一个m3u8 的地址，可能是多码率索引文件，也可能是单个码率文件
 * 
 */
public class M3u8Playlist {
    static final String TAG = "M3u8Info";

    public final static String HEADER = "#EXTM3U";
    public final static String MIME_TYPE = "application/octet-stream";
    public final static int TYPE_NONE = -1;
    public final static int TYPE_INDEX = 1;
    public final static int TYPE_MEDIA = 2;
    
    /**
     * Only TYPE_INDEX or TYPE_MEDIA select a part; while it is TYPE_NONE, size returns 0 and
     * toString returns an empty string.
     */
    public int type = TYPE_NONE;
    public M3u8Index index = null;
    public MediaPlaylist media = null;
    private StringBuffer buffer = new StringBuffer();

    /**
     * constructor
     */
    public M3u8Playlist() {
        type = TYPE_NONE;
        index = new M3u8Index();
        media = new MediaPlaylist();
    }

    /**
     * parse the file
     * 
     * @param data the playlist text
     * @param preUrl the url the playlist was loaded from, used to resolve relative entries
     * @return the number of variants or segments
     * @throws IOException
     */
    public int parse(String data, String preUrl) throws IOException {
        Log.i(TAG, "ParserString =======>");
        int ret = 0;
        // Text without the header is not parsed, and type keeps whatever value it had before the
        // call.
        if (data.startsWith(M3u8Playlist.HEADER)) {
            buffer.delete(0, buffer.length());
            StringReader strReader = new StringReader(data);
            BufferedReader reader = new BufferedReader(strReader);
            String tmpString = reader.readLine();
            // The playlist counts as live until an EXT-X-ENDLIST line is seen further down.
            media.live = true;
            int bandwidth;
            type = TYPE_NONE;
            // -1 means no media sequence has been seen yet; segments added before one appears
            // carry no sequence number.
            long sequence = -1;
            double time;
            String[] seq;
            while (tmpString != null) {
                Log.i(TAG, " =======>tmp:" + tmpString);
                if (tmpString.startsWith("#EXT-X-TARGETDURATION")) {
                	// NumberParser takes the first run of digits, so "#EXT-X-TARGETDURATION:10"
                	// gives 10.
                	int target = NumberParser.parseInt(tmpString
        					.substring(tmpString
        							.indexOf("#EXT-X-TARGETDURATION")));
                	media.targetDuration = target;
                } else if (tmpString.startsWith("#EXT-X-STREAM-INF")) {
                    type = TYPE_INDEX;
                    // Parsing from "BANDWIDTH=" onward makes the first digit run the bandwidth, so
                    // "BANDWIDTH=800000,RESOLUTION=640x360" gives 800000.
                    bandwidth = NumberParser.parseInt(tmpString.substring(
                            tmpString.indexOf("BANDWIDTH=")));
                    buffer.append(tmpString);
                    // The next line is consumed here whether or not it is a URL, so a tag directly
                    // after the stream tag is never examined by the other branches.
                    tmpString = reader.readLine();
                    if (tmpString != null && !tmpString.equals("")
                            && !tmpString.startsWith("#")) {
                        if (!tmpString.startsWith("http://")
                                && !tmpString.startsWith("https://")) {
                            if (tmpString.startsWith("/")) {
                                tmpString = preUrl.substring(0, 
                                        preUrl.indexOf("/", preUrl.indexOf("//") + 2)) + tmpString;
                            } else {
                                tmpString = preUrl.substring(0,
                                        preUrl.lastIndexOf("/") + 1) + tmpString;
                            }
                        }
                        index.add(tmpString, bandwidth);
                    }
                } else if (tmpString.startsWith("#EXTINF:")) {
                    type = TYPE_MEDIA;
                    // "#EXTINF:9.5," splits into "#EXTINF" and "9.5,", and parseDouble reads 9.5,
                    // ignoring the trailing comma.
                    seq = tmpString.split(":");
                    if (seq.length > 1) {
                        // check time exists.
                        time = NumberParser.parseDouble(seq[1]);
                        buffer.append(tmpString);
                        tmpString = reader.readLine();
                        if (tmpString != null && !tmpString.equals("")
                                && !tmpString.startsWith("#")) {
                            if (!tmpString.startsWith("http://")
                                    && !tmpString.startsWith("https://")) {
                                if (tmpString.startsWith("/")) {
                                    tmpString = preUrl.substring(0,
                                            preUrl.indexOf("/", preUrl.indexOf("//") + 2)) + tmpString;
                                } else {
                                    tmpString = preUrl.substring(0,
                                            preUrl.lastIndexOf("/") + 1)
                                            + tmpString;
                                }
                            }
                            // Once a media sequence is known, each segment takes the current
                            // number and the counter moves on, so with sequence 100 the next three
                            // segments get 100, 101 and 102.
                            if (sequence != -1) {
                                media.addSegment(tmpString, time, sequence);
                                sequence++;
                            } else {
                                media.addSegment(tmpString, time);
                            }
                        } else {
                            Log.i(TAG, "============ get err : " + tmpString);
                        }
                    }
                } else if (tmpString.indexOf("#EXT-X-ENDLIST") != -1) {
                    // ENDLIST and MEDIA-SEQUENCE are matched anywhere in the line, not only at its
                    // start.
                    media.live = false;
                } else if (tmpString.indexOf("#EXT-X-MEDIA-SEQUENCE:") != -1) {
                    // An empty value leaves numbering at 0. A value with no digits makes parseLong
                    // return -1, which again means no sequence.
                    sequence = 0;
                    seq = tmpString.split(":");
                    if (seq.length > 1) {
                        try {
                            sequence = NumberParser.parseLong(seq[1]);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (tmpString != null)
					buffer.append(tmpString + "\r\n");
				tmpString = reader.readLine();
			}
		}
		Log.i(TAG, "ParserString end=======>");

		if (type == TYPE_INDEX) {
			ret = index.variants.size();
		} else if (type == TYPE_MEDIA) {
			// recalcDuration sums the durations of every segment now in media, including any kept
			// from an earlier parse.
			media.recalcDuration();
			ret = media.segments.size();
		}

		return ret;
    }
    
    public int size(){
    	int ret = 0;
    	if (type == TYPE_INDEX) {
			ret = index.variants.size();
		} else if (type == TYPE_MEDIA) {
			ret = media.segments.size();
		}
    	return ret;
    }
    
    /**
     * Only a media playlist can be live; an index always reports false.
     */
    public boolean isLive() {
        return (type == TYPE_MEDIA ? media.live : false);
    }

    /**
     * Only the part selected by type is copied into new objects; the copy's other part is a fresh,
     * empty one.
     */
    public M3u8Playlist copy() {
        M3u8Playlist copy = new M3u8Playlist();
        copy.type = type;
        if (type == TYPE_INDEX) {
            copy.index = index.copy();
        } else if (type == TYPE_MEDIA) {
            copy.media = media.copy();
        }

        return copy;
    }

    /**
     * Empties only the part selected by type before resetting type, so the other part keeps its
     * entries.
     */
    public void clear() {
        if (type == TYPE_INDEX) {
            index.clear();
        } else if (type == TYPE_MEDIA) {
            media.clear();
        }
        type = TYPE_NONE;
    }

    /**
     * Delegates by type, and each part removes only the first entry with exactly that URL.
     */
    public void remove(String u) {
        if (type == TYPE_INDEX) {
            index.remove(u);
        } else if (type == TYPE_MEDIA) {
            media.remove(u);
        }
    }

    @Override
    public String toString() {
        String m3u8 = "";
        if (type == TYPE_INDEX) {
            m3u8 = index.toString();
        } else if (type == TYPE_MEDIA) {
            if (!media.live) {
            	m3u8 = media.toString();
            } else {
            	m3u8 = media.toString();
            }
        }

        return m3u8;
    }

    public void dump() {
        if (type == TYPE_INDEX) {
            index.dump();
        } else if (type == TYPE_MEDIA) {
            if (!media.live) {
                media.dump();
            } else {
                media.dump();
            }
        }
    }
}
