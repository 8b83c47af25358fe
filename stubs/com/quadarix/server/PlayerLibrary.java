package com.quadarix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the servers' stand-in: the player-library update on update.example that FfplayLibManager
 * and LibraryDownloader ask, answering from data.json's "player_library".
 * GET /upgrade/player/<compatible> answers the version JSON (verno, verinfo, compatible, and for
 * each CPU type the data names the package with fpu, size, url, md5); GET
 * /upgrade/player/<compatible>/ffplay.zip sends the package: a zip of libffmpeg.so and
 * libffplay.so, the native stand-ins build/android.sh built for this machine into target/native
 * (the test JVM's java.library.path), zipped when asked. Every CPU type gets that one build, since
 * this machine's CPU is the one the libraries run on here.
 */
class PlayerLibrary {
    private static final String[] FILES = {"libffmpeg.so", "libffplay.so"};

    private final JsonObject library;

    PlayerLibrary(JsonObject data) {
        library = data.getAsJsonObject("player_library");
    }

    /** True when path is one of the player library's, and the answer is sent. */
    boolean answer(HttpExchange exchange, String path) throws IOException {
        String base = "/upgrade/player/" + library.get("compatible").getAsString();
        if (path.equals(base)) {
            String firstAbi = library.getAsJsonArray("abis").get(0).getAsString();
            JsonObject version = UpdatePackages.versionJson(library.get("verno").getAsInt(), library.get("verinfo").getAsString(),
                    library.get("compatible").getAsInt(), firstAbi, "https://update.example" + base + "/ffplay.zip", zip());
            JsonObject libs = version.getAsJsonObject("libs");
            for (JsonElement abi : library.getAsJsonArray("abis")) {
                libs.add(abi.getAsString(), libs.get(firstAbi));
            }
            AppServers.send(exchange, 200, "application/json; charset=utf-8", version.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } else if (path.equals(base + "/ffplay.zip")) {
            AppServers.send(exchange, 200, "application/zip", zip());
            return true;
        }
        return false;
    }

    private static byte[] zip() throws IOException {
        File dir = new File(System.getProperty("java.library.path").split(File.pathSeparator)[0]);
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (String name : FILES) {
            files.put(name, Files.readAllBytes(new File(dir, name).toPath()));
        }
        return UpdatePackages.zip(files);
    }
}
