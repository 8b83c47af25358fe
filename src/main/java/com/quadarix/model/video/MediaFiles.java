/*
 * Describes one playable media file as Gson reads it from JSON. It exposes source and URL through
 * MediaSource, so callers can handle it the same way as TrailerFiles.
 */
package com.quadarix.model.video;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MediaFiles implements MediaSource, Serializable  {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -7036674702045434401L;
	@SerializedName("tailTime")
	private String tailTime;
	@SerializedName("source")
	private String source;
	/**
	 * The JSON key "bittype" holds an array of strings, which is stored as bitTypes.
	 */
	@SerializedName("bittype")
	private String[] bitTypes;

	@SerializedName("videoId")
	private String videoId;

	@SerializedName("url")
	private String url;
	@SerializedName("headTime")
	private String headTime;
	
	public String getTailTime() {
		return tailTime;
	}

	@Override
	public String getSource() {
		return source;
	}

	public String[] getBitTypes() {
		return bitTypes;
	}

	public String getVideoId() {
		return videoId;
	}

	@Override
	public String getUrl() {
		return url;
	}

	public String getHeadTime() {
		return headTime;
	}

	@Override
	public String toString() {
		return "ClassPojo [tailTime = " + tailTime + ", source = " + source
				+ ", bittype = " + bitTypes + ", videoId = " + videoId
				+ ", url = " + url + ", headTime = " + headTime + "]";
	}
}
