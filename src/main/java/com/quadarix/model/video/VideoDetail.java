/*
 * Bundles one video's detail data, namely trailers, media files, episodes and metadata, as Gson
 * reads it. Episodes arrive either as a flat list or as lists grouped by month. getEpisodeType
 * picks which form is present, and getAllEpisodes uses that choice to return one flat list.
 */
package com.quadarix.model.video;

import com.google.gson.annotations.SerializedName;
import com.zenrevo.utils.ListUtils;

import java.util.ArrayList;

public class VideoDetail {
	public static final int TYPE_NONE = -1;// 没有剧集
	public static final int TYPE_EPISODES = 0;// 剧集列表
	public static final int TYPE_MONTH_GROUP = 1;// 按月分组的剧集

	public static final String CATEGORY_TV = "tv";
	public static final String CATEGORY_MOVIE = "movie";
	public static final String CATEGORY_VARIETY = "zongyi";
	
	@SerializedName("trailerFiles")
	private TrailerFiles[] trailerFiles;
	@SerializedName("mediaFiles")
	private ArrayList<MediaFiles> mediaFiles;
	@SerializedName("episodes")
	private ArrayList<Episode> episodes;
	@SerializedName("monthGroup")
	private ArrayList<ArrayList<Episode>> monthGroup;
	@SerializedName("metadata")
	private VideoMetadata metadata;

	
	public TrailerFiles[] getTrailerFiles() {
		return trailerFiles;
	}

	public void setTrailerFiles(TrailerFiles[] trailerFiles) {
		this.trailerFiles = trailerFiles;
	}

	public ArrayList<MediaFiles> getMediaFiles() {
		return mediaFiles;
	}

	/**
	 * Example: with episodes empty and monthGroup [[e1,e2],[e3]], the result is a new list
	 * [e1,e2,e3]. A flat episodes list is returned as the same object, so changes to it change
	 * this instance. A null month list makes the whole result null, and TYPE_NONE returns null.
	 */
	public ArrayList<Episode> getAllEpisodes() {
		ArrayList<Episode> allEpisodes = null;

		final int type = getEpisodeType();
		if (type == TYPE_EPISODES) {
			allEpisodes = episodes;
		} else if (type == TYPE_MONTH_GROUP) {
			if (monthGroup != null) {
				allEpisodes = new ArrayList<Episode>();
				for (ArrayList<Episode> monthList : monthGroup) {
					if (monthList == null) {
						return null;
					}
					for (Episode item : monthList) {
						allEpisodes.add(item);
					}
				}
			}
		}

		return allEpisodes;
	}

	/**
	 * episodes is checked first, so when ListUtils reports both lists as non-empty, TYPE_EPISODES
	 * wins.
	 */
	public int getEpisodeType() {

		if (!ListUtils.isEmpty(episodes)) {
			return TYPE_EPISODES;
		} else if (!ListUtils.isEmpty(monthGroup)) {
			return TYPE_MONTH_GROUP;
		} else {
			return TYPE_NONE;
		}
	}

	public VideoMetadata getMetadata() {
		return metadata;
	}
	
	public void setMetadata(VideoMetadata metadata) {
		this.metadata = metadata;
	}
}
