package com.quadarix.image;

/**
 * Load priority define
 */
public enum LoadPriority {
	/**
	 * Constants are mapped one to one onto Glide priorities by ImageLoader.
	 */
	LOW,
	NORMAL,
	HIGH;
}
