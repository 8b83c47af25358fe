/*
 * An immutable name and value pair shared by requests and responses; lookups elsewhere match names
 * ignoring case.
 */
package com.belravex.http;

/**
 * One header line of a request or response.
 */
public class HttpHeader {
	private final String name;
	private final String value;

	public HttpHeader(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
