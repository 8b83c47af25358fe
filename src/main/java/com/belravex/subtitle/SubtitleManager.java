/*
 * Finds subtitles for a video, serving them from a stored cache or fetching them through an
 * asynchronous chain. On a miss, getSubtitles returns null and starts FileHashCalculator. Its hash
 * goes to SubtitleSearcher, whose results become MediaSource entries for SubtitleDownloader. When
 * a batch ends, its entries are saved to SubtitleDatabase, appended to the in-memory cache and
 * passed to the SubtitleCallback. A failed hash, an empty search or a batch with no usable entry
 * reports null to that callback instead.
 */
package com.belravex.subtitle;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class SubtitleManager {
	
	private static final String TAG = "SubtitleManager";
	
	public interface SubtitleCallback {
		void onSubtitleResult(String key, Vector<MediaSource> subtitles);
	}
	
	/**
	 * This class sets it only while it is null, so the first instance fixes the directory and
	 * every later instance writes into the same one.
	 */
	public static String cacheDir = null;
	
	private final String subtitleDirName = "subtitles";
	private SubtitleCallback listener = null;
	private SubtitleSearcher searcher = null;
	private Vector<MediaSource> cachedSubtitles = new Vector<MediaSource>();
	private SubtitleDownloader downloader = null;
	private SubtitleDatabase storage = null;
	
	public SubtitleManager(Context context, SubtitleCallback l) {
		downloader = null;
		storage = null;
		// cacheDir must be set before any search result arrives, since download paths and the
		// isInsideDir check are both built from it.
		ensureCacheDir(context);
		storage = new SubtitleDatabase(context);
		// The loaded entries feed findCached, which skips any entry marked invalid.
		cachedSubtitles = storage.load();
		downloader = new SubtitleDownloader(new DownloadResultListener());
		listener = l;
	}
	
	public void setListener(SubtitleCallback l) {
		listener = l;
	}
	
	private void ensureCacheDir(Context context) {
		if (cacheDir == null) {
			// For example, a files directory of /f gives /f/subtitles. mkdir creates only that
			// last level, and a failure is just logged.
			cacheDir = context.getFilesDir().getAbsolutePath() + "/" + subtitleDirName;
			File dir = new File(cacheDir);
			if (!dir.exists() && !dir.mkdir()) {
				Log.e(TAG, "can not make dir " + dir.getAbsolutePath());
			}
		}
	}
	
	/**
	 * Canonical paths resolve .. and symlinks before comparing. The added separator keeps a
	 * sibling such as /f/subtitles2, or the directory itself, from matching. For example,
	 * /f/subtitles/../x.srt resolves to /f/x.srt and fails. If either path cannot be resolved, the
	 * false result drops the entry.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			Log.w(TAG, "can not resolve path " + path);
			return false;
		}
	}
	
	private Vector<MediaSource> findCached(String path, long length) {
		Vector<MediaSource> results = new Vector<MediaSource>();
		for (int i=0; i<cachedSubtitles.size(); ++i) {
			// Matches videoName against the requested path ignoring case, and keeps only entries
			// whose download succeeded.
			if (cachedSubtitles.get(i).videoName.equalsIgnoreCase(path)
					&& cachedSubtitles.get(i).valid) {
				results.add(cachedSubtitles.get(i));
			}
		}
		// Returns null rather than an empty vector so getSubtitles can tell a cache miss; length
		// is not used here.
		return results.size() > 0 ? results : null;
	}
	
	/**
	 * 查询字幕：缓存中有结果时立即返回，否则返回null，并在计算文件哈希后在线查询、下载字幕，结果通过回调方法返回。
	 * @param accessToken String 云存储的访问令牌
	 * @param path String 视频文件在云存储中的路径，也用于匹配缓存字幕
	 * @param length long 视频文件的长度（字节）
	 * @return 缓存中的字幕，没有时为null
	 */
	public Vector<MediaSource> getSubtitles(String accessToken, String path, long length) {
		Vector<MediaSource> results = findCached(path, length);
		if (results == null) {
			// Each miss starts its own calculator, so repeated calls for an uncached path run
			// separate lookups in parallel.
			new FileHashCalculator(new HashResultListener()).startDownload(accessToken, path, length);
		}
		return results;
	}
	
	private class SearchResultListener implements SubtitleSearcher.ResultCallback {

		@Override
		public void onSearchResult(String videoName, ArrayList<SubtitleInfo> subtitles) {
			if (subtitles != null && subtitles.size() > 0) {
				Log.d(TAG, "ShooterApiQuery.SearchResultListener get json success");
				Vector<MediaSource> downloads = new Vector<MediaSource>();
				for (int i=0; i<subtitles.size(); ++i) {
					SubtitleInfo subtitle = subtitles.get(i);
					MediaSource download = new MediaSource();
					download.index = i;
					download.delay = subtitle.getDelay();
					download.extension = subtitle.getTitle();
					download.desc = subtitle.getDesc();
					download.videoName = videoName;
					download.source = subtitle.getSource();
					// For example, source "web", index 2 and title "srt" give <cacheDir>/web2.srt;
					// the title doubles as the file extension.
					download.path = cacheDir + "/" + download.source + i + "." + download.extension;
					ArrayList<SubtitleInfo.SubtitleFile> files = subtitle.getFiles();
					for (int j=0; j<files.size(); ++j) {
						// The first file whose ext equals the title, ignoring case, supplies the
						// url; with no match, url stays null.
						if (files.get(j).ext.equalsIgnoreCase(subtitle.getTitle())) {
							download.url = files.get(j).link;
							break;
						}
					}
					
					// Source and extension come from search results, so an entry is dropped when
					// it has no url or when its built path resolves outside cacheDir.
					if (download.url != null && isInsideDir(cacheDir, download.path)) {
						downloads.add(download);
					}
				}
				// If every entry was dropped, downloads is empty and the listener gets null.
				if (downloads.isEmpty()) {
					if (listener != null) {
						listener.onSubtitleResult(videoName, null);
					}
				} else {
					downloader.startDownloads(downloads, cacheDir);
				}
			} else {
				Log.w(TAG, "ShooterApiQuery.SearchResultListener get json fail");
				if (listener != null) {
					listener.onSubtitleResult(videoName, null);
				}
			}
		}
	}
	
	private class HashResultListener implements FileHashCalculator.HashCallback {

		@Override
		public void onResult(String videoName, String videoId) {
			if (videoId != null) {
				Log.d(TAG, "FileHashUtil.OnHashResultListener get hash success");
				// Each hash result replaces the searcher field, so only the latest searcher is
				// still referenced here.
				searcher = new SubtitleSearcher(new SearchResultListener());
				searcher.search(videoId, videoName);
			} else {
				Log.w(TAG, "FileHashUtil.OnHashResultListener get hash fail");
				if (listener != null) {
					listener.onSubtitleResult(videoName, null);
				}
			}
		}
		
	}
	
	private class DownloadResultListener implements SubtitleDownloader.DownloadListener {
		@Override
		public void onDownloadFinished(String videoName, Vector<MediaSource> subtitles) {
			// This runs on the download thread that finished last, not on the thread that called
			// getSubtitles.
			Log.d(TAG, "DownloadResultListener.onDownloadResult finish: " + subtitles.size());
			// Only the entries of this batch are saved, with their valid flags set by the
			// download threads.
			storage.save(subtitles);
			// Failed entries are cached too, but findCached skips them because their valid flag is
			// false.
			cachedSubtitles.addAll(subtitles);
			if (listener != null) {
				listener.onSubtitleResult(videoName, subtitles);
			}
		}
	}
}
