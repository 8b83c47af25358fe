/*
 * Read-only episode record that Gson fills from sid, title and episodeIndex; the id getter returns
 * the sid value, and the index stays a string.
 */
package com.quadarix.model.video;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One episode of a programme. The episode index is text: a number, or a date as yyyyMMdd for
 * variety shows.
 */
public class Episode implements Serializable {
	private static final long serialVersionUID = 1L;

	@SerializedName("sid")
	private String id;
	@SerializedName("title")
	private String title;
	@SerializedName("episodeIndex")
	private String episodeIndex;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getEpisodeIndex() {
		return episodeIndex;
	}
}
