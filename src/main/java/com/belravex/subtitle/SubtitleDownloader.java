/*
 * Downloads a batch of subtitle files in parallel, one thread per entry, and reports once when all
 * have ended. startDownloads stores the batch and a pending count in fields shared by those
 * threads. Each thread marks its entry valid from FileDownloader's result and decrements the count
 * while holding the instance lock. The thread that reaches zero calls the listener on its own
 * thread.
 */
package com.belravex.subtitle;

import android.util.Log;

import java.util.Vector;

public class SubtitleDownloader {
	
	private final String TAG = "SubtitleManager";
	
	public interface DownloadListener {
		void onDownloadFinished(String videoName, Vector<MediaSource> subtitles);
	}
	
	private DownloadListener listener = null;
	private volatile int pendingCount = 0;
	private Vector<MediaSource> results = null;
	private String videoName = null;
	
	public SubtitleDownloader(DownloadListener l) {
		Log.d(TAG, "constructor of SubtitleDownloader");
		listener = l;
	}
	
	public void startDownloads(Vector<MediaSource> downloads, String dir) {
		// An empty or null batch returns at once, and the listener is never called for it.
		if (downloads == null || downloads.size() <= 0) {
			return;
		}
		videoName = downloads.get(0).videoName;
		results = downloads;
		// The count is set before any thread starts, so a thread that finishes early cannot see
		// zero too soon.
		pendingCount = downloads.size();
		for (int i=0; i<downloads.size(); ++i) {
			new DownloadThread(downloads.get(i).url, downloads.get(i).path).start();
		}
	}
	
	/**
	 * 负责下载任务的线程类，构造参数需要提供下载地址及保存路径。下载完成后标记对应字幕是否下载成功，全部下载结束后通过回调方法返回结果。
	 * @see FileDownloader#downloadFile(String, String)
	 *
	 */
	private class DownloadThread extends Thread {
		String url;
		String path;
		DownloadThread(String url, String path) {
			this.url = url;
			this.path = path;
		}
		
		@Override
		public void run() {
			boolean success = FileDownloader.downloadFile(url, path);
			for (int i=0; i<results.size(); ++i) {
				if (results.get(i).url == url) {
					results.get(i).valid = success;
					break;
				}
			}
			boolean finished;
			synchronized (SubtitleDownloader.this) {
				pendingCount--;
				finished = pendingCount == 0;
			}
			if (finished) {
				listener.onDownloadFinished(videoName, results);
			}
		}
	}
}
