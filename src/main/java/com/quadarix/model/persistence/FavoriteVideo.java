/*
 * Holds one favorited video, with its sid, title, icon and two flags, as mapped by Gson from JSON.
 * The three-argument constructor leaves both flags false.
 */
package com.quadarix.model.persistence;

import com.google.gson.annotations.SerializedName;

public class FavoriteVideo {

	public FavoriteVideo(){}

	public FavoriteVideo(String title, String icon, String sid){
		this.title = title;
		this.icon = icon;
		this.sid = sid;
	}
	@SerializedName("sid")
	private String sid;


	@SerializedName("checked")
	private boolean checked;
	
	@SerializedName("title")
	private String title;
	
	/**
	 * The JSON key is "icon1", while the field and its accessors use the name icon.
	 */
	@SerializedName("icon1")
	private String icon;
	/**
	 * isNew has no setter, so it stays false unless the JSON supplies it.
	 */
	@SerializedName("isNew")
	private boolean isNew;


	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public boolean getChecked() {
		return checked;
	}
	
	public void setChecked(boolean checked){
		this.checked = checked;
	}
	
	public String getTitle(){
		return title;
	}
	public void setTitle(String title){
		this.title = title;
	}
	
	public String getIcon(){
		return icon;
	}
	
	public void setIcon(String icon){
		this.icon = icon;
	}

	public boolean isNew(){
		return  isNew;
	}
	
}
