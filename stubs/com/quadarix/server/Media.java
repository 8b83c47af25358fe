package com.quadarix.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Random;

/**
 * Part of the servers' stand-in: the vod host's programme pages and their media. A page,
 * /page/&lt;programme&gt;/&lt;episode&gt;?source=..., is a small HTML page naming the video; the parser
 * scripts (lua/vod.lua) turn its url into the streams under /media/&lt;programme&gt;/&lt;episode&gt;/&lt;source&gt;/:
 * NAME.mp4 files, NAME.m3u8 playlists of six 10-second segments and their NAME-&lt;n&gt;.ts segments.
 * Every byte of a file follows from its path, so a file is the same on each request; a
 * "Range: bytes=N-" request gets the rest of the file from byte N.
 */
final class Media {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    static final int SEGMENTS = 6;
    static final int SEGMENT_SECONDS = 10;
    private static final int MP4_SIZE = 240000;
    private static final int TS_PACKET = 188;
    private static final int TS_PACKETS = 200;

    private Media() {
    }

    static void serve(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.substring(1).split("/");
        String name = parts[parts.length - 1];
        if (parts[0].equals("page") && parts.length == 3) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + parts[1] + " " + parts[2]
                    + "</title></head><body><video data-programme=\"" + parts[1] + "\" data-episode=\"" + parts[2]
                    + "\"></video></body></html>";
            send(exchange, "text/html; charset=utf-8", html.getBytes(UTF8));
        } else if (!parts[0].equals("media") || parts.length != 5) {
            send(exchange, 404, "text/plain", new byte[0], 0);
        } else if (name.endsWith(".m3u8")) {
            send(exchange, "application/vnd.apple.mpegurl", playlist(name.substring(0, name.length() - 5)).getBytes(UTF8));
        } else if (name.endsWith(".mp4")) {
            send(exchange, "video/mp4", mp4(path));
        } else if (name.matches(".+-\\d+\\.ts") && segment(name) < SEGMENTS) {
            send(exchange, "video/mp2t", ts(path));
        } else {
            send(exchange, 404, "text/plain", new byte[0], 0);
        }
    }

    /** A finished playlist whose segment urls are relative: NAME-0.ts, NAME-1.ts ... */
    private static String playlist(String name) {
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:"
                + SEGMENT_SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < SEGMENTS; i++) {
            playlist.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(name).append('-').append(i).append(".ts\n");
        }
        return playlist.append("#EXT-X-ENDLIST\n").toString();
    }

    private static int segment(String name) {
        return Integer.parseInt(name.substring(name.lastIndexOf('-') + 1, name.length() - 3));
    }

    /** An ftyp box, then an mdat box that fills the file with bytes seeded by the path. */
    static byte[] mp4(String path) {
        byte[] file = noise(path, MP4_SIZE);
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        System.arraycopy(ftyp, 0, file, 0, ftyp.length);
        int mdat = MP4_SIZE - ftyp.length;
        byte[] header = {(byte) (mdat >>> 24), (byte) (mdat >>> 16), (byte) (mdat >>> 8), (byte) mdat, 'm', 'd', 'a', 't'};
        System.arraycopy(header, 0, file, ftyp.length, header.length);
        return file;
    }

    /** Transport stream packets, each starting with the sync byte 0x47. */
    private static byte[] ts(String path) {
        byte[] file = noise(path, TS_PACKET * TS_PACKETS);
        for (int i = 0; i < file.length; i += TS_PACKET) {
            file[i] = 0x47;
        }
        return file;
    }

    private static byte[] noise(String path, int size) {
        byte[] bytes = new byte[size];
        new Random(path.hashCode()).nextBytes(bytes);
        return bytes;
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        long start = 0;
        // The stub ignores any end position in the Range header, so "bytes=N-M" gets everything
        // from byte N to the end of the file, where an HTTP server honouring that range would stop
        // at byte M; "bytes=0-" gets a plain 200 with the whole file, and a header that does not
        // match this pattern is ignored, so the whole file is sent.
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            start = Long.parseLong(range.substring(6, range.indexOf('-')));
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (start >= body.length && start > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(exchange, 416, contentType, new byte[0], 0);
        } else if (start > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
            send(exchange, 206, contentType, body, (int) start);
        } else {
            send(exchange, 200, contentType, body, 0);
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body, int offset) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        int length = body.length - offset;
        exchange.sendResponseHeaders(code, length == 0 ? -1 : length);
        if (length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body, offset, length);
        }
    }
}
