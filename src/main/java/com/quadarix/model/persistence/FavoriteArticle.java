/*
 * Stores one favorited article as Gson maps it from JSON: its id, title, image URL, tag, tag
 * colour, a time string and a checked flag. The no-argument constructor leaves every field null or
 * false for Gson or a caller to fill, while the six-argument one sets everything except checked.
 */
package com.quadarix.model.persistence;

import com.google.gson.annotations.SerializedName;

public class FavoriteArticle {
	/**
	 * No constructor sets checked, so it starts false unless the JSON or setChecked sets it.
	 */
	@SerializedName("checked")
	private boolean checked;
	@SerializedName("dateTime")
	private String dateTime;
	@SerializedName("article_sid")
	private String articleSid;
	@SerializedName("title")
	private String title;
	@SerializedName("img_url")
	private String imageUrl;
	@SerializedName("tag")
	private String tag;
	@SerializedName("tag_color")
	private String tagColor;
	
	public FavoriteArticle(){
		
	}
	
	/**
	 * Callers pass the arguments in this order: sid, title, image URL, tag, tag colour, dateTime.
	 * articleSid has no setter, so only this constructor or Gson can set it.
	 */
	public FavoriteArticle(String article_sid,String title,String img_url,String tag,String tag_color,String dateTime){
		this.tagColor = tag_color;
		this.dateTime = dateTime;
		this.articleSid = article_sid;
		this.title = title;
		this.imageUrl = img_url;
		this.tag = tag;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTagColor(String tagColor) {
		this.tagColor = tagColor;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getArticleSid() {
		return articleSid;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTag() {
		return tag;
	}

	public String getTagColor() {
		return tagColor;
	}
	
}
