/*
 * Records playback progress for one item: its sid, the episode id and number, whether playback
 * finished, and the position and total length in seconds. Gson maps each field from the JSON key
 * of the same name, and the six-argument constructor sets all of them at once.
 */
package com.quadarix.model.persistence;

import com.google.gson.annotations.SerializedName;

public class PlayHistory {
	@SerializedName("sid")
	private String sid;
	@SerializedName("episodeSid")
	private String episodeSid;
	/**
	 * episode is an int number and episodeSid is a string id; the two are stored separately and
	 * never compared.
	 */
	@SerializedName("episode")
	private int episode;
	@SerializedName("playOver")
	private boolean playOver;
	/**
	 * second and totalSecond default to 0 when the JSON omits them, and the setters accept any
	 * long, including negatives.
	 */
	@SerializedName("second")
	private long second;
	@SerializedName("totalSecond")
	private long totalSecond;
	
	public PlayHistory(){
		
	}

	public PlayHistory(String sid, String episodeSid,  int episode,boolean playOver ,long second,long totalSecond){
		this.sid = sid;
		this.episodeSid = episodeSid;
		this.episode = episode;
		this.playOver = playOver;
		this.second = second;
		this.totalSecond = totalSecond;
	}
	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getEpisodeSid() {
		return episodeSid;
	}

	public void setEpisodeSid(String episodeSid) {
		this.episodeSid = episodeSid;
	}

	public int getEpisode() {
		return episode;
	}

	public void setEpisode(int episode) {
		this.episode = episode;
	}

	public boolean isPlayOver() {
		return playOver;
	}

	public void setPlayOver(boolean playOver) {
		this.playOver = playOver;
	}

	public long getSecond() {
		return second;
	}

	public void setSecond(long second) {
		this.second = second;
	}

	public long getTotalSecond() {
		return totalSecond;
	}

	public void setTotalSecond(long totalSecond) {
		this.totalSecond = totalSecond;
	}


}
