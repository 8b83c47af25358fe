/*
 * Holds one subtitle search result: its description, title, source and delay, plus a list of
 * files, each pairing an extension with a link.
 */
package com.belravex.subtitle;

import java.util.ArrayList;

class SubtitleInfo {
	public static class SubtitleFile {
		SubtitleFile(String ext, String link){
			this.ext = ext;
			this.link = link;
		}
		public String ext;
		public String link;
		public String toString() {
			return ("ext: " + ext + " link: " + link);
		}
	}
	private String desc;
	private int delay;
	private String title = null;
	private String source = null;
	/**
	 * The list starts empty so addFile works at once. setFiles stores the caller's list itself, so
	 * later addFile calls append to that same list.
	 */
	private ArrayList<SubtitleFile> files;
	public SubtitleInfo() {
		files = new ArrayList<SubtitleFile>();
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getDelay() {
		return delay;
	}
	public void setDelay(int delay) {
		this.delay = delay;
	}
	public ArrayList<SubtitleFile> getFiles() {
		return files;
	}
	public void addFile(String ext,String link){
		files.add(new SubtitleFile(ext,link));
	}
	public void setFiles(ArrayList<SubtitleFile> files) {
		this.files = files;
	}
	/**
	 * Title and source are left out of this text.
	 */
	public String toString() {
		return ("desctribe: " + desc + " delay: " + delay + " files: "
				+ files);
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
}
