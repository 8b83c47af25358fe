package com.quadarix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the servers' stand-in: the programmes of data.json as the vod host's
 * Service/V5/Program answers them (the app's VideoDetail). A programme's episodes are programmes
 * too: the sid of an episode is the programme's sid, "e" and its episodeIndex, and its answer
 * holds the media of that episode alone. Media and trailer urls name the vod host's page route,
 * /page/&lt;programme sid&gt;/&lt;episode sid, 1 for a movie, or t1, t2... for trailers&gt;?source=..., ending
 * in the flag that has the app's VideoParser parse the page.
 */
class Programmes {

    static final String VOD = "http://vod.service.example/";
    private static final String PARSE_FLAG = "&flag=.moretv";

    private final JsonArray programmes;

    Programmes(JsonArray programmes) {
        this.programmes = programmes;
    }

    /** The programme or episode of this sid as VideoDetail, or null when the data set has none. */
    JsonObject detail(String sid) {
        for (JsonElement p : programmes) {
            JsonObject programme = p.getAsJsonObject();
            String psid = programme.get("sid").getAsString();
            if (psid.equals(sid)) {
                return programme(programme);
            }
            for (JsonElement e : episodes(programme)) {
                if (episodeSid(psid, e.getAsJsonObject()).equals(sid)) {
                    return episode(programme, e.getAsJsonObject());
                }
            }
        }
        return null;
    }

    JsonArray all() {
        return programmes;
    }

    private JsonObject programme(JsonObject programme) {
        String psid = programme.get("sid").getAsString();
        JsonObject detail = new JsonObject();
        detail.add("metadata", metadata(programme, psid, programme.get("title").getAsString()));
        JsonArray trailers = new JsonArray();
        JsonArray titles = programme.getAsJsonArray("trailers");
        for (int i = 0; i < titles.size(); i++) {
            String source = programme.getAsJsonArray("sources").get(0).getAsString();
            JsonObject trailer = media(source, psid, "t" + (i + 1));
            trailer.addProperty("title", titles.get(i).getAsString());
            trailer.addProperty("imgUrl", image(psid + "-t" + (i + 1)));
            trailers.add(trailer);
        }
        detail.add("trailerFiles", trailers);
        JsonArray episodes = new JsonArray();
        for (JsonElement e : episodes(programme)) {
            JsonObject episode = new JsonObject();
            episode.addProperty("sid", episodeSid(psid, e.getAsJsonObject()));
            episode.addProperty("title", e.getAsJsonObject().get("title").getAsString());
            episode.addProperty("episodeIndex", e.getAsJsonObject().get("index").getAsString());
            episodes.add(episode);
        }
        if (programme.get("contentType").getAsString().equals("zongyi")) {
            // a variety show's episodes by month (yyyyMM of their yyyyMMdd index), in the data set's order
            Map<String, JsonArray> months = new LinkedHashMap<>();
            for (JsonElement e : episodes) {
                String month = e.getAsJsonObject().get("episodeIndex").getAsString().substring(0, 6);
                if (!months.containsKey(month)) {
                    months.put(month, new JsonArray());
                }
                months.get(month).add(e);
            }
            JsonArray monthGroup = new JsonArray();
            for (JsonArray month : months.values()) {
                monthGroup.add(month);
            }
            detail.add("monthGroup", monthGroup);
        } else if (episodes.size() > 0) {
            detail.add("episodes", episodes);
        } else {
            detail.add("mediaFiles", mediaFiles(programme, psid, "1"));
        }
        return detail;
    }

    private JsonObject episode(JsonObject programme, JsonObject episode) {
        String esid = episodeSid(programme.get("sid").getAsString(), episode);
        JsonObject detail = new JsonObject();
        detail.add("metadata", metadata(programme, esid, programme.get("title").getAsString() + " " + episode.get("title").getAsString()));
        detail.add("mediaFiles", mediaFiles(programme, programme.get("sid").getAsString(), esid));
        return detail;
    }

    private static JsonObject metadata(JsonObject programme, String sid, String title) {
        String psid = programme.get("sid").getAsString();
        JsonObject metadata = new JsonObject();
        metadata.addProperty("sid", sid);
        metadata.addProperty("title", title);
        metadata.addProperty("icon1", image(psid));
        metadata.addProperty("contentType", programme.get("contentType").getAsString());
        metadata.addProperty("score", programme.get("score").getAsString());
        metadata.add("director", programme.get("director"));
        metadata.add("cast", programme.get("cast"));
        metadata.addProperty("intro", programme.get("intro").getAsString());
        if (programme.has("sort")) {
            metadata.addProperty("sort", programme.get("sort").getAsString());
        }
        JsonArray stills = new JsonArray();
        for (int i = 1; i <= programme.get("stills").getAsInt(); i++) {
            stills.add(image(psid + "-still" + i));
        }
        metadata.add("Stills", stills);
        return metadata;
    }

    /** One file per source of the programme, each in two qualities. */
    private static JsonArray mediaFiles(JsonObject programme, String psid, String episode) {
        JsonArray files = new JsonArray();
        for (JsonElement source : programme.getAsJsonArray("sources")) {
            JsonObject file = media(source.getAsString(), psid, episode);
            file.addProperty("videoId", episode.equals("1") ? psid : episode);
            file.addProperty("headTime", "0");
            file.addProperty("tailTime", "0");
            files.add(file);
        }
        return files;
    }

    private static JsonObject media(String source, String psid, String episode) {
        JsonObject file = new JsonObject();
        file.addProperty("source", source);
        file.addProperty("url", VOD + "page/" + psid + "/" + episode + "?source=" + source + PARSE_FLAG);
        JsonArray bitTypes = new JsonArray();
        bitTypes.add("HD");
        bitTypes.add("SD");
        file.add("bittype", bitTypes);
        return file;
    }

    private static JsonArray episodes(JsonObject programme) {
        return programme.has("episodes") ? programme.getAsJsonArray("episodes") : new JsonArray();
    }

    private static String episodeSid(String psid, JsonObject episode) {
        return psid + "e" + episode.get("index").getAsString();
    }

    static String image(String name) {
        return "http://main.service.example/images/" + name + ".png";
    }
}
