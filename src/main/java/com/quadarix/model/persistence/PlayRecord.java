/*
 * Plain holder for a name, a long timestamp and a source string. Unlike the other persistence
 * types it has no Gson annotations and no no-argument constructor.
 */
package com.quadarix.model.persistence;

public class PlayRecord {
	private String name;
	private long timestamp;
	private String source;
	
	public PlayRecord(String name, long timestamp, String source) {
		this.name = name;
		this.timestamp = timestamp;
		this.source = source;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	
	
}
