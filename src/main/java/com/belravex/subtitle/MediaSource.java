/*
 * Plain mutable holder with public fields and no behavior, so callers read and write the fields
 * directly; unset fields keep Java's zero, false or null.
 */
package com.belravex.subtitle;

/**
 * One external subtitle: where it is stored or downloaded from, and how it is shifted in time.
 */
public class MediaSource {
	public String path;
	public long timeOffset;
	public String bcsFileHash;
	public String bcsPath;
	public int delay;
	public String fileName;
	public boolean valid;
	public String desc;
	public String extension;
	public int index;
	public String source;
	public String url;
	public String videoName;
}
