/*
 * Accumulates a rewritten playlist line by line, each line ending in CRLF, and records its kind
 * (Index when variant streams were seen, Url when segments were seen) plus an end-list flag;
 * toString returns the accumulated text.
 */
package com.belravex.agent.core;

public class M3u8File {
	public enum M3u8Type{
		Unknown, 
		Index, 
		Url, 
	}

	private String url = "";
	private int count;
	private M3u8Type type = M3u8Type.Unknown;
	private StringBuffer content = new StringBuffer();
	private boolean endList = true;
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return this.url;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public int getCount() {
		return this.count;
	}
	
	public void setType(M3u8Type type) {
		this.type= type;
	}
	
	public M3u8Type getType() {
		return this.type;
	}

	public void setEndList(boolean ret) {
		this.endList = ret;
	}
	
	public boolean isEndList() {
		return this.endList;
	}
	
	/**
	 * CRLF follows every line, including the last, so non-empty output always ends with a line
	 * break.
	 */
	public void appendLine(String newline) {
		this.content.append(newline  + "\r\n");
	}
	
	@Override
	public String toString() {
		return content.toString();
	}
}
