/*
 * Plain holder for one library's name, URL, size, version, type and checksum.
 */
package com.belravex.libs;

public class LibInfo {
	public String name;
	public String url;
	public int fileSize;
	public int versionCode;
	public int type;
	public String checksum;
}
