/*
 * Holds the variant list of a multi-bitrate index playlist as url and bandwidth pairs.
 * M3u8Playlist.parse fills it through add, and toString writes it back out in the same tag layout.
 * copy rebuilds new Variant objects, so the copy can be edited without touching this list.
 */
package com.belravex.player.m3u8;

import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 多码率索引文件的解析，
 * 以 list<url:bandwidth> 形式存储各个码率的文件地址。
 */
public class M3u8Index {
	static final String TAG = "M3u8Index";
	public  ArrayList<Variant> variants = null;

	M3u8Index() {
		variants = new ArrayList<Variant>();
		clear();
	}

	public M3u8Index copy() {
		M3u8Index copy = new M3u8Index();
		int size = this.variants.size();
		for (int i = 0; i < size; i++) {
			Variant tmp = this.variants.get(i);
			copy.add(tmp.url, tmp.bandwidth);
		}
		return copy;
	}

	public void clear() {
		variants.clear();
	}

	public void add(String u, int bw) {
		Variant var = new Variant(u, bw);
		variants.add(var);
	}

	/**
	 * Removes only the first variant whose URL equals u; a URL that is not present leaves the list
	 * unchanged.
	 */
	public void remove(String u) {
		int size = variants.size();
		for (int i = 0; i < size; i++) {
			Variant tmpVar = variants.get(i);
			if (u.equals(tmpVar.url)) {
				variants.remove(i);
				return;
			}
		}
	}

	/**
	 * Prepends prefix to each URL after URL-encoding it, in list order, but stops at the first URL
	 * that already starts with prefix and leaves later entries as they are.
	 */
	public void addPrefix(String prefix) {
		int size = variants.size();
		if (size == 0)
			return;

		for (int i = 0; i < size; i++) {
			Variant t = variants.get(i);
			if (!t.url.startsWith(prefix))
				t.url = prefix + URLEncoder.encode(t.url);
			else
				return;
		}
	}

	/**
	 * Emits "#EXTM3U", then for each variant a STREAM-INF line with PROGRAM-ID=1 and its bandwidth
	 * followed by its URL, with every line ending in CRLF.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(M3u8Playlist.HEADER + "\r\n");
		int size = variants.size();
		for (int i = 0; i < size; i++) {
			Variant t = variants.get(i);
			buf.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH="
					+ t.bandwidth + ",\r\n");
			buf.append(t.url + "\r\n");
		}

		return buf.toString();
	}

	public void dump() {
		Log.i(TAG, "==" + M3u8Playlist.HEADER);
		Variant t;
		int size = variants.size();
		for (int i = 0; i < size; i++) {
			t = variants.get(i);
			Log.i(TAG, "==#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH="
					+ t.bandwidth);
			Log.i(TAG, t.url);
		}
	}

	public class Variant {
		public String url;
		public int bandwidth;

		Variant(String u, int bw) {
			url = u;
			bandwidth = bw;
		}
	}
}
