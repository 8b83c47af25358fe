/*
 * Plain value holder for one subtitle cue: start and end in milliseconds, an offset and the cue
 * text.
 */
package com.belravex.subtitle;

class SubtitleLine {
	private int offset = 0;
	private int startMs = 0;
	private int endMs = 0;
	private String text = null;
	
	public int getStartMs() {
		return startMs;
	}
	public void setStartMs(int startMs) {
		this.startMs = startMs;
	}
	public int getEndMs() {
		return endMs;
	}
	public void setEndMs(int endMs) {
		this.endMs = endMs;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public String toString() {
		// Formats as start:end:text, e.g. 1000:2500:Hello; a null text prints as "null".
		StringBuilder buffer = new StringBuilder();
		buffer.append(startMs).append(":").append(endMs).append(":").append(text);
		return buffer.toString();
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	
}
