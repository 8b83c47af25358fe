/*
 * Static helpers that read a playlist body from a stream into a String, and that merge a newly
 * fetched media playlist into an accumulated one. The readers decode each chunk of up to 512 KiB
 * with the platform default charset as it arrives.
 */
package com.belravex.player.m3u8;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * m3u8 相关的工具方法。
 */
public class M3u8Util {
	static final String TAG = "M3u8Util";

	/**
	 * read the specified stream, and return a String.
	 * @param preStr pre string
	 * @param st InputStream
	 * @return
	 */
	public static String readStream(String preStr,InputStream st) {
		// Returns preStr followed by everything read until end of stream. An IOException ends
		// reading and returns what has been collected so far.
		StringBuffer buf = new StringBuffer();
		buf.append("");
		if(preStr != null)
			buf.append(preStr);
		byte[] data = new byte[512 * 1024];
		int len = 0;
		while (len != -1) {
			try {
				len = st.read(data, 0, data.length);
				if (len != -1)
					buf.append(new String(data, 0, len));
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		return buf.toString();
	}
	
	/**
	 * read with timeout
	 * @param st the inputstream
	 * @param timeout seconds
	 * @return
	 */
	public static String readWithTimeout(InputStream st, long timeout) {
		Log.i(TAG, "getM3u8FromStream ");
		StringBuffer buf = new StringBuffer();
		byte[] data = new byte[512 * 1024];
		int len = 0;
		long curTime = System.currentTimeMillis();
		long timeOutTime = curTime + timeout*1000;
		// The deadline is checked only between reads, so a read that blocks is not cut short. An
		// IOException does not end the loop, which retries until end of stream or the deadline;
		// once the deadline passes, all collected text is discarded and "" is returned.
		while (len != -1) {
			if(curTime > timeOutTime) {
				Log.i(TAG, "getM3u8FromStream  timeOut! ");
				buf.delete(0,buf.length());
				break;
			}
			try {
				len = st.read(data, 0, data.length);
				if (len != -1 && len > 0)
					buf.append(new String(data, 0, len));
			} catch (IOException e) {
				e.printStackTrace();
			}
			curTime = System.currentTimeMillis();
		}

		Log.i(TAG, "getM3u8FromStream  end ");
		return buf.toString();
	}
	
	/**
	 * 合并两个媒体列表：target 中已有的分片从 item 中删除，其余的加入 target
	 * @param item
	 * @param target
	 */
	public static void mergeInto(M3u8Playlist item, M3u8Playlist target) {
		int size = 0;
		// The loop walks a copy because segments are removed from item inside it, which would
		// shift indices in item's own list.
		M3u8Playlist copy = item.copy();
		MediaPlaylist.Segment localSeg;
		size = copy.media.segments.size();
		for (int j = 0; j < size; j++) {
			localSeg = copy.media.segments.get(j);
			// Afterwards item holds only the segments target lacked, and target has those too,
			// appended without a sequence number.
			if (target.media.containsSegment(localSeg.url,
					localSeg.duration)) {
				//当前的合并的包里存在对应的包 再次删除掉比较
				item.media.remove(localSeg.url);
			} else {
				//当前的合并得包里不存在此包  那么就在本地数据里面添加
				target.media.addSegment(localSeg.url, localSeg.duration);
			}
		}
		Log.i(TAG, "PickSame size:" + item.media.segments.size()
				+ "; duration:" + item.media.totalDuration);
	}

}
