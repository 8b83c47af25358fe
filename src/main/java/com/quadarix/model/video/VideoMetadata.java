/*
 * Holds one video's descriptive metadata, such as title, year, area, cast, director, tags, score,
 * intro and stills, as Gson reads it from the JSON keys in the annotations. Counts, scores,
 * durations and flags are all kept as strings and returned unparsed. getStillItems is the only
 * getter that does more than return a field: it builds a cached copy of the stills list without
 * its first entry.
 */
package com.quadarix.model.video;

import com.google.gson.annotations.SerializedName;
import com.zenrevo.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoMetadata {
	@SerializedName("quarterType")
	private String quarterType;
	@SerializedName("sort")
	private String sort;
	@SerializedName("episode")
	private String episode;
	@SerializedName("doubanId")
	private String doubanId;
	/**
	 * tag, vipTags, honor, userTags, director, cast and doubanTags are String arrays. Getters
	 * return and setters store the arrays themselves, so editing one outside this object changes
	 * what it holds.
	 */
	@SerializedName("tag")
	private String[] tag;
	/**
	 * episodeCount and episode are strings, so a caller must parse them before any numeric
	 * comparison; a non-numeric value is stored as it is.
	 */
	@SerializedName("episodeCount")
	private String episodeCount;
	@SerializedName("score")
	private String score;
	@SerializedName("tagIconCode")
	private String tagIconCode;
	@SerializedName("showTime")
	private String showTime;
	@SerializedName("contentType")
	private String contentType;
	@SerializedName("frequency")
	private String frequency;
	/**
	 * type, contentType, videoType, supplyType, trailerType and quarterType are separate free-form
	 * strings; this class never checks them against VideoDetail's CATEGORY_ constants.
	 */
	@SerializedName("type")
	private String type;
	@SerializedName("title")
	private String title;
	@SerializedName("area")
	private String area;
	@SerializedName("vipTags")
	private String[] vipTags;
	@SerializedName("year")
	private String year;
	@SerializedName("videoLengthType")
	private String videoLengthType;
	@SerializedName("sid")
	private String sid;
	@SerializedName("honor")
	private String[] honor;
	@SerializedName("station")
	private String station;
	@SerializedName("icon1")
	private String icon1;
	@SerializedName("userTags")
	private String[] userTags;
	@SerializedName("trailerType")
	private String trailerType;
	@SerializedName("director")
	private String[] director;
	@SerializedName("videoType")
	private String videoType;
	@SerializedName("intro")
	private String intro;
	@SerializedName("duration")
	private String duration;
	@SerializedName("flag")
	private String flag;
	/**
	 * isTimeItem and isHd are string flags, not booleans, so their accessors are getIsTimeItem and
	 * getIsHd.
	 */
	@SerializedName("isTimeItem")
	private String isTimeItem;
	@SerializedName("source")
	private String source;
	@SerializedName("cast")
	private String[] cast;
	@SerializedName("doubanTags")
	private String[] doubanTags;
	/**
	 * The JSON key is "Stills" with a capital S. Unlike the other multi-valued fields, this one is
	 * a List, not an array.
	 */
	@SerializedName("Stills")
	private List<String> stills;
	@SerializedName("supplyType")
	private String supplyType;
	@SerializedName("tagUrl")
	private String tagUrl;
	@SerializedName("isHd")
	private String isHd;
	@SerializedName("quarter")
	private String quarter;

	public String getQuarterType() {
		return quarterType;
	}

	public void setQuarterType(String quarterType) {
		this.quarterType = quarterType;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setVipTags(String[] vipTags) {
		this.vipTags = vipTags;
	}

	public String getEpisode() {
		return episode;
	}

	public void setEpisode(String episode) {
		this.episode = episode;
	}

	public void setHonor(String[] honor) {
		this.honor = honor;
	}

	public String getDoubanId() {
		return doubanId;
	}

	public void setDoubanId(String doubanId) {
		this.doubanId = doubanId;
	}

	public void setUserTags(String[] userTags) {
		this.userTags = userTags;
	}

	public String[] getTag() {
		return tag;
	}

	public void setTag(String[] tag) {
		this.tag = tag;
	}

	public String getEpisodeCount() {
		return episodeCount;
	}

	public void setEpisodeCount(String episodeCount) {
		this.episodeCount = episodeCount;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setCast(String[] cast) {
		this.cast = cast;
	}

	public String getTagIconCode() {
		return tagIconCode;
	}

	public void setTagIconCode(String tagIconCode) {
		this.tagIconCode = tagIconCode;
	}

	public void setDoubanTags(String[] doubanTags) {
		this.doubanTags = doubanTags;
	}

	public String getShowTime() {
		return showTime;
	}

	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String[] getVipTags() {
		return vipTags;
	}

	public void setVideoLengthType(String videoLengthType) {
		this.videoLengthType = videoLengthType;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getVideoLengthType() {
		return videoLengthType;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getSid() {
		return sid;
	}

	public void setIcon1(String icon1) {
		this.icon1 = icon1;
	}

	public String[] getHonor() {
		return honor;
	}

	public void setTrailerType(String trailerType) {
		this.trailerType = trailerType;
	}

	public String getStation() {
		return station;
	}

	public void setStation(String station) {
		this.station = station;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getIcon1() {
		return icon1;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String[] getUserTags() {
		return userTags;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getTrailerType() {
		return trailerType;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String[] getDirector() {
		return director;
	}

	public void setDirector(String[] director) {
		this.director = director;
	}

	public void setIsTimeItem(String isTimeItem) {
		this.isTimeItem = isTimeItem;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getIntro() {
		return intro;
	}

	public void setSupplyType(String supplyType) {
		this.supplyType = supplyType;
	}

	public String getDuration() {
		return duration;
	}

	public void setTagUrl(String tagUrl) {
		this.tagUrl = tagUrl;
	}

	public String getFlag() {
		return flag;
	}

	public void setIsHd(String isHd) {
		this.isHd = isHd;
	}

	public String getIsTimeItem() {
		return isTimeItem;
	}

	public void setQuarter(String quarter) {
		this.quarter = quarter;
	}

	public String getSource() {
		return source;
	}

	public String[] getCast() {
		return cast;
	}

	public String[] getDoubanTags() {
		return doubanTags;
	}

	public List<String> getStills() {
		return stills;
	}

	/**
	 * Gson uses the implicit no-argument constructor, so this initializer runs and the cache
	 * starts empty. stills has no setter, so the cache fills from whatever stills holds at the
	 * first call.
	 */
	private List<String> stillList = new ArrayList<String>();

	// Stills without the first entry, built once on first access
	public List<String> getStillItems() {
		// An empty stillList is the sign that the cache is not built. Example: stills [a,b,c] is
		// copied, index 0 is dropped, and [b,c] remains; later calls return it directly. If stills
		// holds one entry, the copy ends up empty, so each call repeats the copy and removal.
		if (ListUtils.isEmpty(stillList)) {
			if (!ListUtils.isEmpty(stills)) {
				stillList.addAll(stills);
				// This is the int overload of remove, so index 0 is dropped even if a later entry
				// equals the first one.
				stillList.remove(0);
			}
		}

		// The same mutable list is returned every time, so a caller that adds or removes items
		// changes what later calls see.
		return stillList;
	}

	public String getSupplyType() {
		return supplyType;
	}

	public String getTagUrl() {
		return tagUrl;
	}

	public String getIsHd() {
		return isHd;
	}

	public String getQuarter() {
		return quarter;
	}

	@Override
	public String toString() {
		// The array fields are concatenated directly, so they print as array identity strings,
		// while stills, being a List, prints its elements.
		return "ClassPojo [quarterType = " + quarterType + ", sort = " + sort
				+ ", episode = " + episode + ", doubanId = " + doubanId
				+ ", tag = " + tag + ", episodeCount = " + episodeCount
				+ ", score = " + score + ", tagIconCode = " + tagIconCode
				+ ", showTime = " + showTime + ", contentType = " + contentType
				+ ", frequency = " + frequency + ", type = " + type
				+ ", title = " + title + ", area = " + area + ", vipTags = "
				+ vipTags + ", year = " + year + ", videoLengthType = "
				+ videoLengthType + ", sid = " + sid + ", honor = " + honor
				+ ", station = " + station + ", icon1 = " + icon1
				+ ", userTags = " + userTags + ", trailerType = " + trailerType
				+ ", director = " + director + ", videoType = " + videoType
				+ ", intro = " + intro + ", duration = " + duration
				+ ", flag = " + flag + ", isTimeItem = " + isTimeItem
				+ ", source = " + source + ", cast = " + cast
				+ ", doubanTags = " + doubanTags + ", Stills = " + stills
				+ ", supplyType = " + supplyType + ", tagUrl = " + tagUrl
				+ ", isHd = " + isHd + ", quarter = " + quarter + "]";
	}

}
