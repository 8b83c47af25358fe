/*
 * Parses a minimal HTTP request. The request line's target gives the query parameters, and the
 * lines after it, up to a blank line, give the headers; no body is read. A handler answers through
 * sendResponse on the same request object, which writes to the stream given to read.
 */
package com.belravex.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request read from a client connection; responses are written back to the same connection.
 * Query parameters are kept as sent, still URL-encoded.
 */
public class HttpRequest {
	private final Map<String, String> params = new HashMap<String, String>();
	private final List<HttpHeader> headers = new ArrayList<HttpHeader>();
	private final OutputStream output;

	private HttpRequest(OutputStream output) {
		this.output = output;
	}

	/**
	 * Reads the request line and headers; null when the connection sends no request.
	 */
	public static HttpRequest read(InputStream in, OutputStream out) throws IOException {
		// Lines are decoded as UTF-8.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line = reader.readLine();
		if (line == null || line.length() == 0) {
			return null;
		}
		HttpRequest request = new HttpRequest(out);
		String[] parts = line.split(" ");
		// Example: "GET /?id=7-ab HTTP/1.1" splits into three parts, and parts[1] is "/?id=7-ab".
		// A line with no target is treated as a request for /, so it has no parameters.
		String uri = parts.length > 1 ? parts[1] : "/";
		int q = uri.indexOf('?');
		if (q >= 0) {
			// Example: "id=7-ab&url=http%3A%2F%2Fh&flag" gives id=7-ab, url still encoded, and
			// flag="". Empty pairs are skipped, a pair like "=x" is kept whole as a name with an
			// empty value, and a repeated name keeps its last value.
			for (String pair : uri.substring(q + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					request.params.put(pair.substring(0, eq), pair.substring(eq + 1));
				} else if (pair.length() > 0) {
					request.params.put(pair, "");
				}
			}
		}
		// Headers stop at the first empty line or at end of stream. Lines without a colon, or
		// starting with one, are skipped, and names and values are trimmed.
		while ((line = reader.readLine()) != null && line.length() > 0) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				request.headers.add(new HttpHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
			}
		}
		return request;
	}

	/**
	 * The parameter as sent, or "" when it is absent.
	 */
	public String getParam(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	public int getHeaderCount() {
		return headers.size();
	}

	public HttpHeader getHeader(int index) {
		return headers.get(index);
	}

	public boolean hasHeader(String name) {
		return getHeaderValue(name) != null;
	}

	/**
	 * When a header repeats, the first match wins.
	 */
	private String getHeaderValue(String name) {
		for (HttpHeader header : headers) {
			if (header.getName().equalsIgnoreCase(name)) {
				return header.getValue();
			}
		}
		return null;
	}

	/**
	 * First byte of a "Range: bytes=N-" header, 0 when there is none.
	 */
	public long getRangeStart() {
		// Example: "bytes=500-999" and "bytes=500" both give 500, so any end value is ignored.
		// "bytes=-200" or non-numeric text fails to parse and gives 0.
		String range = getHeaderValue("Range");
		if (range == null) {
			return 0;
		}
		int eq = range.indexOf('=');
		int dash = range.indexOf('-', eq + 1);
		try {
			return Long.parseLong(range.substring(eq + 1, dash < 0 ? range.length() : dash).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void sendResponse(ServerResponse response) throws IOException {
		// The body stream is left open for the caller.
		sendResponse(response, false);
	}

	/**
	 * Writes the response; closeInputStream closes its body stream afterwards.
	 */
	public void sendResponse(ServerResponse response, boolean closeInputStream) throws IOException {
		// When asked, the finally block closes the body stream even if writing fails.
		try {
			response.writeTo(output);
		} finally {
			if (closeInputStream && response.getStream() != null) {
				response.getStream().close();
			}
		}
	}
}
