package com.quadarix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Part of the servers' stand-in: the update host's packages in the form LibraryDownloader reads.
 * A version JSON names, under "libs" and one key (a CPU ABI, or a parser device), a zip file with
 * its MD5 and size.
 */
final class UpdatePackages {

    private UpdatePackages() {
    }

    /** The version JSON of one package: verno, verinfo, compatible and the zip under key. */
    static JsonObject versionJson(int verno, String verinfo, int compatible, String key, String url, byte[] zip) {
        JsonObject file = new JsonObject();
        file.addProperty("fpu", "none");
        file.addProperty("url", url);
        file.addProperty("md5", md5(zip));
        file.addProperty("size", zip.length);
        JsonArray files = new JsonArray();
        files.add(file);
        JsonObject libs = new JsonObject();
        libs.add(key, files);
        JsonObject version = new JsonObject();
        version.addProperty("verno", String.valueOf(verno));
        version.addProperty("verinfo", verinfo);
        version.addProperty("compatible", String.valueOf(compatible));
        version.add("libs", libs);
        return version;
    }

    static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            ZipEntry entry = new ZipEntry(file.getKey());
            // a fixed time (2000-01-01), so that the same files always make the same zip, and the
            // MD5 named in the version JSON fits the zip sent after it
            entry.setTime(946684800000L);
            zip.putNextEntry(entry);
            zip.write(file.getValue());
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parser scripts of lua/ beside this class: conf.json and each script it names. */
    static byte[] parserScripts() throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        byte[] conf = resource("lua/conf.json");
        files.put("conf.json", conf);
        JsonObject modules = new JsonParser().parse(new InputStreamReader(
                new ByteArrayInputStream(conf), "UTF-8")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : modules.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonObject()) {
                value = value.getAsJsonObject().get("Android");
            }
            if (value.isJsonArray()) {
                for (JsonElement name : value.getAsJsonArray()) {
                    files.put(name.getAsString(), resource("lua/" + name.getAsString()));
                }
            } else if (entry.getKey().equals("Entrance")) {
                files.put(value.getAsString(), resource("lua/" + value.getAsString()));
            }
        }
        return zip(files);
    }

    private static byte[] resource(String name) throws IOException {
        InputStream in = UpdatePackages.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("no " + name);
        }
        try {
            return AppServers.readAll(in);
        } finally {
            in.close();
        }
    }
}
