/*
 * Builds and writes one HTTP/1.1 response. Callers set a status, headers and a body stream;
 * HttpRequest.sendResponse then calls writeTo. writeTo writes the status line and headers, copies
 * the stream, and frames it in chunks when the chunked header is present. reset returns the object
 * to a fresh 200 response for reuse.
 */
package com.belravex.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An HTTP response: status, headers and a body given as text or as a stream. A
 * "Transfer-Encoding: chunked" header makes the body go out in chunks.
 */
public class ServerResponse {
	/**
	 * Defaults to 200, and reset restores that default.
	 */
	private int statusCode = 200;
	private final List<HttpHeader> headers = new ArrayList<HttpHeader>();
	private InputStream stream = null;

	public void reset() {
		// The old stream is dropped without being closed.
		statusCode = 200;
		headers.clear();
		stream = null;
	}

	public void setStatusCode(int code) {
		statusCode = code;
	}

	/**
	 * The text is sent as UTF-8; withLength adds its Content-Length.
	 */
	public void setBody(String body, boolean withLength) {
		byte[] bytes;
		try {
			bytes = body.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this fallback to the platform charset is not expected
			// to run.
			bytes = body.getBytes();
		}
		stream = new ByteArrayInputStream(bytes);
		if (withLength) {
			// Content-Length counts bytes, not characters: for example, "é" is 2 bytes in UTF-8.
			setHeader("Content-Length", String.valueOf(bytes.length));
		}
	}

	public void setStream(InputStream is) {
		stream = is;
	}

	public InputStream getStream() {
		return stream;
	}

	public void setContentType(String type) {
		setHeader("Content-Type", type);
	}

	public void setConnection(String connection) {
		setHeader("Connection", connection);
	}

	public void setServer(String server) {
		setHeader("Server", server);
	}

	/**
	 * Replaces every header of that name.
	 */
	public void setHeader(String name, String value) {
		// Removing first leaves at most one header of that name. A null value removes the header
		// and adds nothing.
		removeHeader(name);
		addHeader(name, value);
	}

	public void addHeader(String name, String value) {
		// Null names or values are silently dropped, so addHeader allows repeated names but never
		// stores a null.
		if (name != null && value != null) {
			headers.add(new HttpHeader(name, value));
		}
	}

	private void removeHeader(String name) {
		Iterator<HttpHeader> it = headers.iterator();
		while (it.hasNext()) {
			if (it.next().getName().equalsIgnoreCase(name)) {
				it.remove();
			}
		}
	}

	/**
	 * The value must equal "chunked" exactly, so a value such as "gzip, chunked" does not count.
	 */
	private boolean isChunked() {
		for (HttpHeader header : headers) {
			if (header.getName().equalsIgnoreCase("Transfer-Encoding")
					&& header.getValue().equalsIgnoreCase("chunked")) {
				return true;
			}
		}
		return false;
	}

	void writeTo(OutputStream out) throws IOException {
		StringBuilder head = new StringBuilder();
		// Example: status 206 gives "HTTP/1.1 206 Partial Content"; codes not listed get the
		// phrase "Status".
		head.append("HTTP/1.1 ").append(statusCode).append(' ').append(reasonPhrase(statusCode)).append("\r\n");
		for (HttpHeader header : headers) {
			head.append(header.getName()).append(": ").append(header.getValue()).append("\r\n");
		}
		head.append("\r\n");
		// The whole head is written before any body byte.
		out.write(head.toString().getBytes("UTF-8"));
		if (stream != null) {
			boolean chunked = isChunked();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = stream.read(buffer)) != -1) {
				if (chunked) {
					// Each chunk is its size in hex, a CRLF, the data and another CRLF; a full
					// 8192-byte read is sent with the size line "2000".
					out.write((Integer.toHexString(len) + "\r\n").getBytes("US-ASCII"));
					out.write(buffer, 0, len);
					out.write("\r\n".getBytes("US-ASCII"));
				} else {
					out.write(buffer, 0, len);
				}
			}
			if (chunked) {
				// A zero-size chunk ends the body. Without a body stream, no terminator is written
				// even when chunked.
				out.write("0\r\n\r\n".getBytes("US-ASCII"));
			}
		}
		// The output is flushed but never closed; the caller owns the connection.
		out.flush();
	}

	private static String reasonPhrase(int code) {
		switch (code) {
			case 200:
				return "OK";
			case 206:
				return "Partial Content";
			case 302:
				return "Found";
			case 400:
				return "Bad Request";
			case 404:
				return "Not Found";
			default:
				return "Status";
		}
	}
}
