/*
 * Stores the segment list of a media playlist together with the live flag, the target duration and
 * a running total of segment durations. Segments come in through addSegment, from
 * M3u8Playlist.parse or from copy and mergeInto, and toString writes them back out as playlist
 * text. Both addSegment forms add to totalDuration, while remove does not subtract, so
 * recalcDuration brings the total back in line with the list.
 */
package com.belravex.player.m3u8;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * m3u8 媒体列表，存放的是ts文件的地址
 */
public class MediaPlaylist {
	static final String TAG = "M3u8Url";

	public boolean live = false;
	/**
	 * -1 means no target duration is known, and toString then leaves out the EXT-X-TARGETDURATION
	 * line.
	 */
	public int targetDuration = -1;
	public ArrayList<Segment> segments = null;
	// total duration of the playlist
	public double totalDuration;

	MediaPlaylist() {
		segments = new ArrayList<Segment>();
		clear();
	}

	/**
	 * Each Segment is recreated with its url, duration and sequence, and live is carried over;
	 * targetDuration stays -1 in the copy.
	 */
	public MediaPlaylist copy() {
		MediaPlaylist copy = new MediaPlaylist();
		int size = this.segments.size();
		Segment tmp;
		for (int i = 0; i < size; i++) {
			tmp = this.segments.get(i);
			copy.addSegment(tmp.url, tmp.duration, tmp.sequence);
		}
		copy.live = this.live;

		return copy;
	}

	public void clear() {
		segments.clear();
		totalDuration = 0;
		live = false;
		targetDuration = -1;
	}

	public void addSegment(String u, double d) {
		Segment seg = new Segment(u, d);
		totalDuration += d;
		segments.add(seg);
	}

	public void addSegment(String u, double d, long sequence) {
		Segment seg = new Segment(u, d, sequence);
		totalDuration += d;
		segments.add(seg);
	}

	public void remove(String u) {
		int size = segments.size();
		Segment seg;
		for (int i = 0; i < size; i++) {
			seg = segments.get(i);
			if (u.equals(seg.url)) {
				segments.remove(i);
				return;
			}
		}
	}

	public void recalcDuration() {
		totalDuration = 0;
		int size = this.segments.size();
		Segment seg;
		for (int i = 0; i < size; i++) {
			seg = segments.get(i);
			totalDuration += seg.duration;
		}
	}

	/**
	 * Matches on sequence number alone, so two segments without a sequence (-1) count as the same.
	 */
	public boolean hasSequence(Segment seg) {
		int size = segments.size();
		Segment tmpSeg;
		for (int i = 0; i < size; i++) {
			tmpSeg = segments.get(i);
			if (seg.sequence == tmpSeg.sequence)
				return true;
		}

		return false;
	}

	/**
	 * 判断这个路径的地址是否在m3u8的文件中
	 */
	public boolean containsSegment(String u, double d) {
		int size = this.segments.size();
		Segment seg;
		for (int i = 0; i < size; i++) {
			seg = this.segments.get(i);
			if (seg.url.equals(u) && seg.duration == d)
				return true;
			if (u.indexOf("?") != -1 && seg.url.indexOf("?") != -1) {
				String urlPath = stripQuery(u);
				String segmentPath = stripQuery(seg.url);
				if (urlPath.equals(segmentPath))
					return true;
				try {
					urlPath = urlPath.substring(urlPath.lastIndexOf("/") + 1,
							urlPath.length());
					segmentPath = segmentPath.substring(segmentPath.lastIndexOf("/") + 1,
							segmentPath.length());
					if (urlPath.equals(segmentPath)) {
						return true;
					}
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Prepends prefix to each URL after URL-encoding it, stopping at the first URL that already
	 * starts with prefix.
	 */
	public void addPrefix(String prefix) {
		int size = segments.size();
		if (size == 0)
			return;

		for (int i = 0; i < size; i++) {
			Segment t = segments.get(i);
			if (!t.url.startsWith(prefix))
				t.url = prefix + URLEncoder.encode(t.url);
			else
				return;
		}
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();

		buf.append(M3u8Playlist.HEADER + "\r\n");
		if (targetDuration != -1)
			buf.append("#EXT-X-TARGETDURATION:"
					+ targetDuration + "\r\n");
		int size = this.segments.size();
		Segment seg;
		for (int i = 0; i < size; i++) {
			seg = segments.get(i);
			// A MEDIA-SEQUENCE line is written before every segment that has a sequence, not once
			// for the whole list.
			if (seg.sequence != -1) {
				buf.append("#EXT-X-MEDIA-SEQUENCE:"
						+ seg.sequence + "\r\n");
			}
			// The duration is printed as a Java double, so 10 becomes "#EXTINF:10.0,".
			buf.append("#EXTINF:" + segments.get(i).duration
					+ ",\r\n");

			buf.append(seg.url + "\r\n");
		}

		// Only a finished playlist gets EXT-X-ENDLIST, written without a trailing CRLF.
		if (!live) {
			buf.append("#EXT-X-ENDLIST");
		}

		return buf.toString();
	}

	public void dump() {
		Log.i(TAG, "==" + M3u8Playlist.HEADER);
		int size = segments.size();
		Segment seg;
		for (int i = 0; i < size; i++) {
			seg = segments.get(i);
			if (seg.sequence != -1) {
				Log.i(TAG, "#EXT-X-MEDIA-SEQUENCE:"
						+ seg.sequence);
			}
			Log.i(TAG, "==#EXTINF:" + seg.duration + ",");
			Log.i(TAG, seg.url);
		}

		if (!live) {
			Log.i(TAG, "==#EXT-X-ENDLIST");
		}
	}

	public class Segment {
		/** 地址 */
		public String url;
		public double duration;
		/**
		 * -1 means the segment has no media sequence number.
		 */
		public long sequence = -1;

		Segment(String u, double d) {
			url = u;
			duration = d;
			sequence = -1;
		}

		Segment(String u, double d, long seq) {
			url = u;
			duration = d;
			sequence = seq;
		}
	}

	/**
	 * strip out of the query component for any URL
	 * 
	 * @param urlStr
	 * @return the URL without its query, or "" for null or empty input
	 */
	public static String stripQuery(String urlStr) {

		// For example, "a/b.ts?x=1" gives "a/b.ts", and a URL with no "?" comes back unchanged.
		int index;
		if (urlStr == null || urlStr.equals(""))
			return "";

		index = urlStr.indexOf("?");
		if (index != -1) {
			return urlStr.substring(0, index);
		}
		return urlStr;
	}
}
