package com.quadarix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the servers' stand-in: the two services of the player library's subtitle lookup,
 * answering from data.json's "cloud_files" and "subtitles".
 * - Cloud-storage download (d.pcs.baidu.com, HTTPS): GET /rest/2.0/pcs/file?method=download&path=
 *   sends the bytes of the file the data names there (its bytes follow from its path and size:
 *   SHA-256 of the path and the block number, block after block), or the range a Range header
 *   asks (206). The access token is not checked.
 * - Subtitle search (subtitle.service.example): POST /api/subtitles with filehash, the hash
 *   FileHashCalculator makes of a file (the MD5s of four 4096-byte blocks, "a;b;c;d"), answers the
 *   entries of the videos whose files hash the same, each with links to its files, which
 *   GET /files/<entry>.<ext> sends as UTF-8 behind a byte order mark.
 */
class Subtitles {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final JsonObject data;

    Subtitles(JsonObject data) {
        this.data = data;
    }

    void cloudStorage(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        byte[] bytes = path.equals("/rest/2.0/pcs/file") && "download".equals(query.get("method")) ? file(query.get("path")) : null;
        if (bytes == null) {
            AppServers.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = RANGE.matcher(range == null ? "" : range);
        if (!m.matches()) {
            AppServers.send(exchange, 200, "application/octet-stream", bytes);
            return;
        }
        int start = Integer.parseInt(m.group(1));
        int end = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(m.group(2)), bytes.length - 1);
        if (start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            AppServers.send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        AppServers.send(exchange, 206, "application/octet-stream", Arrays.copyOfRange(bytes, start, end + 1));
    }

    void subtitleSearch(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        JsonArray entries = data.getAsJsonArray("subtitles");
        if (path.equals("/api/subtitles")) {
            JsonArray found = new JsonArray();
            for (int i = 0; i < entries.size(); i++) {
                JsonObject entry = entries.get(i).getAsJsonObject();
                byte[] video = file(entry.get("video").getAsString());
                if (video == null || !hash(video).equalsIgnoreCase(String.valueOf(query.get("filehash")))) {
                    continue;
                }
                JsonObject answer = new JsonObject();
                for (String key : new String[] {"desc", "delay", "title", "source"}) {
                    answer.add(key, entry.get(key));
                }
                JsonArray files = new JsonArray();
                for (Map.Entry<String, JsonElement> file : entry.getAsJsonObject("files").entrySet()) {
                    JsonObject link = new JsonObject();
                    link.addProperty("ext", file.getKey());
                    link.addProperty("link", "http://subtitle.service.example/files/" + i + "." + file.getKey());
                    files.add(link);
                }
                answer.add("files", files);
                found.add(answer);
            }
            AppServers.send(exchange, 200, "application/json; charset=utf-8", found.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        Matcher m = Pattern.compile("/files/(\\d+)\\.(\\w+)").matcher(path);
        JsonElement text = null;
        if (m.matches() && Integer.parseInt(m.group(1)) < entries.size()) {
            text = entries.get(Integer.parseInt(m.group(1))).getAsJsonObject().getAsJsonObject("files").get(m.group(2));
        }
        if (text == null) {
            AppServers.send(exchange, 404, "text/plain", new byte[0]);
        } else {
            AppServers.send(exchange, 200, "text/plain; charset=utf-8", ("\ufeff" + text.getAsString()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The bytes of the cloud file the data names at path, or null. */
    private byte[] file(String path) {
        for (JsonElement f : data.getAsJsonArray("cloud_files")) {
            JsonObject file = f.getAsJsonObject();
            if (file.get("path").getAsString().equals(path)) {
                byte[] bytes = new byte[file.get("size").getAsInt()];
                for (int block = 0; block * 32 < bytes.length; block++) {
                    byte[] digest = digest("SHA-256", (path + "#" + block).getBytes(StandardCharsets.UTF_8));
                    System.arraycopy(digest, 0, bytes, block * 32, Math.min(32, bytes.length - block * 32));
                }
                return bytes;
            }
        }
        return null;
    }

    /** The MD5s of the 4096-byte blocks at 4096, 2/3, 1/3 and 8192 before the end, as the search is asked by. */
    private static String hash(byte[] file) {
        int length = file.length;
        int[] offsets = {4096, (length / 3) * 2, length / 3, length - 8192};
        StringBuilder hash = new StringBuilder();
        for (int offset : offsets) {
            if (hash.length() > 0) {
                hash.append(';');
            }
            hash.append(UpdatePackages.md5(Arrays.copyOfRange(file, offset, offset + 4096)));
        }
        return hash.toString();
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
