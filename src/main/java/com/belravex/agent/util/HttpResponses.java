/*
 * Builds ServerResponse objects for an embedded HTTP server, and copies headers into them from an
 * HttpURLConnection or a map. Each factory creates a fresh response and calls reset. It then sets
 * a fixed Server header, Connection: close and the caller's status code, so every response built
 * here asks the client to close the socket after one exchange. The body is a string, a stream, or
 * absent for the redirect.
 */
package com.belravex.agent.util;

import com.belravex.http.ServerResponse;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

public class HttpResponses {
    public static final String NOT_FOUND_PAGE = "<h1>Warnning : 404 File Not Found</h1>";
    public static final String OK_PAGE = "<h1>Tip : Your Request is OK!</h1>";

    /**
     * The two page constants above suit a 404 or 200 by their wording, but nothing here ties the
     * body to the code passed in.
     */
    public static ServerResponse createHtmlResponse(int code, String body) {
        ServerResponse response = new ServerResponse();
        response.reset();
        response.setServer("Linux/2.6.34-g4150423-dirty HTTP/1.0");

        response.setContentType("text/html");
        response.setBody(body, true);
        response.setConnection("close");
        response.setStatusCode(code);
        return response;
    }

    public static ServerResponse createResponse(int code, String body,
                                                String contentType) {
        ServerResponse response = new ServerResponse();
        response.reset();
        response.setServer("Linux/2.6.34-g4150423-dirty HTTP/1.1");

        response.setContentType(contentType);
        response.setBody(body, true);
        response.setConnection("close");
        response.setStatusCode(code);
        return response;
    }
    public static ServerResponse createRedirect(String url) {
        ServerResponse response = new ServerResponse();
        response.reset();
        response.setServer("Linux/2.6.34-g4150423-dirty HTTP/1.1");

        // A 302 carries only the Location header; no body or content type is set, so the client
        // has nothing to show but the target url.
        response.setHeader("Location", url);
        response.setConnection("close");
        response.setStatusCode(302);
        return response;
    }

    public static ServerResponse createStreamResponse(int code, InputStream is,
                                                      String contentType) {
        ServerResponse response = new ServerResponse();
        response.reset();
        response.setServer("Linux/2.6.34-g4150423-dirty HTTP/1.0");

        response.setContentType(contentType);
        // The stream is only stored on the response; nothing in this class reads or closes it.
        response.setStream(is);
        response.setConnection("close");
        response.setStatusCode(code);
        return response;
    }

    public static ServerResponse createChunkedResponse(int code, boolean isChunked, InputStream is) {
        ServerResponse response = new ServerResponse();
        response.reset();
        response.setServer("Linux/2.6.34-g4150423-dirty");

        // Transfer-Encoding is added only when isChunked is true. Unlike createStreamResponse, no
        // Content-Type is set in either case.
        if (isChunked) {
            response.addHeader("Transfer-Encoding", "Chunked");
        }
        response.setStream(is);
        response.setConnection("close");
        response.setStatusCode(code);
        return response;
    }

    public static void copyHeaders(ServerResponse response, HttpURLConnection connection) {
        // Header fields are read by index until both key and value are null; index 0 usually
        // holds the status line with a null key, which is skipped.
        for (int number = 0;; number++) {
            String key = connection.getHeaderFieldKey(number);
            String value = connection.getHeaderField(number);
            // The loop stops only when both halves are null, so an entry with just one null half
            // is still passed to addHeader.
            if (key == null && value == null) {
               break;
            }
            response.addHeader(key, value);
        }
    }

    public static void copyHeadersFromMap(ServerResponse response, Map<String, String> headers) {
        for (Map.Entry<String, String> entry: headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Entries with an empty-string key are skipped; every other entry is copied as is,
            // null values included.
            if (key.equals("")) {
                continue;
            }
            response.addHeader(key, value);
        }
    }
}
