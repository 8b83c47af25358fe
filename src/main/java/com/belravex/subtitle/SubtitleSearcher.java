/*
 * Sends the file hash and the path as form parameters through FileDownloader.fetchText. It parses
 * the answer as a JSON array of entries, each with desc, delay, title, source and a files array of
 * ext and link pairs. It then calls the callback exactly once, whatever happened.
 */
package com.belravex.subtitle;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Looks up subtitles for a video by the hash of its file on the subtitle search service and hands
 * the entries it answers to the callback as SubtitleInfos; null when the search fails.
 */
public class SubtitleSearcher {
	private static final String TAG = "SubtitleSearcher";
	private static final String SEARCH_URL = "http://subtitle.service.example/api/subtitles";

	public interface ResultCallback {
		void onSearchResult(String videoName, ArrayList<SubtitleInfo> subtitles);
	}

	private final ResultCallback callback;

	public SubtitleSearcher(ResultCallback callback) {
		this.callback = callback;
	}

	/**
	 * The callback runs synchronously inside this method, on the calling thread, before search
	 * returns.
	 */
	public void search(String videoId, String videoName) {
		ArrayList<SubtitleInfo> subtitles = null;
		try {
			String json = FileDownloader.fetchText(SEARCH_URL, "filehash=" + URLEncoder.encode(videoId, "UTF-8")
					+ "&pathinfo=" + URLEncoder.encode(videoName, "UTF-8") + "&format=json");
			// A null answer from fetchText reaches the callback as null, the same as a failure,
			// while an empty JSON array yields an empty list.
			if (json != null) {
				JSONArray entries = new JSONArray(json);
				subtitles = new ArrayList<SubtitleInfo>();
				for (int i = 0; i < entries.length(); i++) {
					JSONObject entry = entries.getJSONObject(i);
					SubtitleInfo subtitle = new SubtitleInfo();
					subtitle.setDesc(entry.optString("desc"));
					subtitle.setDelay(entry.optInt("delay"));
					subtitle.setTitle(entry.optString("title"));
					subtitle.setSource(entry.optString("source"));
					// "files" and each file's "ext" and "link" are required: a missing one throws,
					// and the catch then drops the whole result list, not just this entry.
					JSONArray files = entry.getJSONArray("files");
					for (int j = 0; j < files.length(); j++) {
						subtitle.addFile(files.getJSONObject(j).getString("ext"), files.getJSONObject(j).getString("link"));
					}
					subtitles.add(subtitle);
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "search failed: " + e);
			subtitles = null;
		}
		callback.onSearchResult(videoName, subtitles);
	}
}
