/*
 * Common view of a play source: its source name and URL.
 */
package com.quadarix.model.video;

/**
 * 播放源接口
 */
public interface MediaSource {
	
	public String getSource();

	public String getUrl();


}
