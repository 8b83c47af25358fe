package com.belravex.subtitle;

import java.util.ArrayList;

/**
 * Looks up subtitles for a video by the hash of its file. The search service's host is not known,
 * so every search reports that nothing was found.
 */
public class SubtitleSearcher {
	public interface ResultCallback {
		void onSearchResult(String videoName, ArrayList<SubtitleInfo> subtitles);
	}

	private final ResultCallback callback;

	public SubtitleSearcher(ResultCallback callback) {
		this.callback = callback;
	}

	public void search(String videoId, String videoName) {
		callback.onSearchResult(videoName, null);
	}
}
