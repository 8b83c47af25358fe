/*
 * Builds a fingerprint of a remote file from four 4096-byte ranges fetched in parallel.
 * startDownload computes the offsets and starts one RangeDownloadThread per range. Each thread
 * stores its block's hash in the shared hashes array under its own index, then decrements
 * pendingCount while holding lock. The thread that brings the count to zero calls reportHashes.
 * reportHashes hands the callback either all four hashes joined by semicolons, or null if any slot
 * is empty. Each startDownload call resets the counter and the array, so overlapping calls on one
 * instance share them.
 */
package com.belravex.subtitle;

import android.util.Log;

import com.belravex.player.control.Md5Util;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class FileHashCalculator {

	private static final String TAG = "FileHashUtil";
	/**
	 * Slot i holds the hash of range i, or null while that range is pending or after it failed.
	 */
	private String[] hashes = new String[4];
	private Object lock = new Object();
	private int pendingCount = 4;
	private HashCallback callback = null;

	public interface HashCallback {
		void onResult(String path, String hash);
	}

	FileHashCalculator(HashCallback callback){
		this.callback = callback;
	}

	/**
	 * Runs once per batch, from the last finishing thread, with lock held. A full result looks
	 * like "a;b;c;d", with three separators for four hashes.
	 */
	private void reportHashes(String path) {
		String result = "";
		if (callback != null) {
			for(int i = 0; i < 4; i++) {
				if(hashes[i] == null) {
					Log.d(TAG , "get hash failed");
					callback.onResult(path, null);
					return;
				}
				result += hashes[i];
				if (i < 3) {
					result += ";";
				}
			}
			callback.onResult(path, result);
		}
	}

	private class RangeDownloadThread extends Thread {

		private String url;
		private long start;
		private long end;
		private int index;
		private String path;

		RangeDownloadThread(int index, long start, long end, String url, String path) {
			this.index = index;
			this.start = start;
			this.end = end;
			this.url = url;
			this.path = path;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			//Check if it's redirected here
			InputStream inputStream = null;
			try {
				URL urlObj = new URL(url);
				conn = (HttpURLConnection) urlObj.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				// A 302 reply is followed by reissuing the same ranged request to its Location
				// header, repeating until the status is something else.
				while (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP)
				{
					//retry the url
					String redirectedUrl = conn.getHeaderField("Location");
					conn.disconnect(); 
					urlObj = new URL(redirectedUrl);
					conn = (HttpURLConnection) urlObj.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				}
				inputStream = conn.getInputStream();
				//md5 of a 4096 byte block
				byte[] buffer = new byte[4096];
				int bLength = 0;
				int n;
				while (bLength < buffer.length && (n = inputStream.read(buffer, bLength, buffer.length - bLength)) != -1) {
					bLength += n;
				}
				Log.d(TAG, "index " + index + " length " + bLength);
				// Reads until the buffer is full or the stream ends; if the stream ends early the
				// tail stays zero and is hashed as well.
				String h = Md5Util.md5Bytes(buffer);
				hashes[index] = h;
			} catch (Exception e) {
				Log.w(TAG, "index " + index +  " exception " + e.toString());
				e.printStackTrace();
			} finally {
				// The count drops even when the download threw, so the callback still fires once,
				// with null for the batch.
				try {
					synchronized (lock) {
						pendingCount--;
						if (pendingCount == 0) {
							reportHashes(path);
						}
					}
					inputStream.close();
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void startDownload(String accessToken, String path, long length) {
		//Start download file from bcs
		String encodePath = path;
		try {
			encodePath = URLEncoder.encode(path, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The path is URL-encoded for the query string; if encoding fails, the raw path is used.
		String requestUrl = "https://d.pcs.baidu.com/rest/2.0/pcs/file?method=download&access_token="+accessToken+"&path="+encodePath;
		Log.d(TAG, "BCS download path is" + encodePath);
		// Below 8192 bytes, offsets[3] would be negative; the callback is never called in that
		// case.
		if (length < 8192) {
			//Abort
			Log.e(TAG, "length is too short:" + encodePath);
			return;
		}
		// For length 12000 the offsets are 4096, 8000, 4000 and 3808, each range covering 4096
		// bytes (for example 4096-8191). Index 1 sits two thirds in and index 2 one third in, and
		// the joined hash keeps that index order.
		long offsets[] = new long[4];
		offsets[3] = length-8192;
		offsets[2] = length/3;
		offsets[1] = (length/3)*2;
		offsets[0] = 4096;
		// The count is reset before any thread starts, so no thread can see a stale count from an
		// earlier batch.
		synchronized (lock) {
			pendingCount = 4;
		}
		int index = 0;
		for (index = 0; index < 4; index++) {
			hashes[index] = null;
			RangeDownloadThread downloadThread = new RangeDownloadThread(index, offsets[index], offsets[index] + 4095, requestUrl, path);
			downloadThread.start();
		}
	}

}
