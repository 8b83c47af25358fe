package com.quadarix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in's article bodies, praise counts and favourite articles: the articles of data.json with
 * their "article_bodies" and "article_sources", as ArticleApi's articleDetail and the user centre
 * answer them; favourites are kept per user in the UserStore.
 */
final class ArticleDetails {

    static final String FAVORITES = "articles";

    private final JsonObject data;
    private final UserStore users;

    ArticleDetails(JsonObject data, UserStore users) {
        this.data = data;
        this.users = users;
    }

    /** The article as an ArticleContent in a one-element list; empty for an unknown sid. */
    JsonArray detail(String sid) {
        JsonArray details = new JsonArray();
        JsonObject article = article(sid);
        if (article == null || !data.getAsJsonObject("article_bodies").has(sid)) {
            return details;
        }
        JsonObject body = data.getAsJsonObject("article_bodies").getAsJsonObject(sid);
        String title = article.get("title").getAsString();
        String summary = body.get("summary").getAsString();
        String shareUrl = "http://main.service.example/metis_interface/article/articleShare?article_sid=" + sid;
        JsonObject detail = new JsonObject();

        JsonObject base = new JsonObject();
        base.addProperty("sid", sid);
        base.addProperty("title", title);
        base.addProperty("summary", summary);
        base.addProperty("share", shareUrl);
        base.addProperty("recommend", article.get("type").getAsString().equals("recommend") ? "1" : "0");
        detail.add("base", base);

        JsonObject cover = new JsonObject();
        cover.addProperty("imageUrl", AppServers.cover(sid));
        detail.add("cover", cover);

        JsonObject source = new JsonObject();
        for (JsonElement s : data.getAsJsonArray("article_sources")) {
            JsonObject known = s.getAsJsonObject();
            if (known.get("id").getAsString().equals(body.get("source").getAsString())) {
                source.add("id", known.get("id"));
                source.addProperty("logoUrl", AppServers.cover("source-" + known.get("id").getAsString()));
                source.add("name", known.get("name"));
                source.add("info", known.get("info"));
                source.add("createDate", article.get("date"));
                JsonObject author = new JsonObject();
                author.addProperty("id", known.get("id").getAsString() + "-author");
                author.add("name", known.get("author"));
                source.add("author", author);
            }
        }
        detail.add("source", source);

        JsonArray tags = new JsonArray();
        JsonObject tag = new JsonObject();
        tag.addProperty("id", Integer.parseInt(article.get("category").getAsString()));
        tag.add("name", article.get("tag"));
        tags.add(tag);
        detail.add("tagsInfo", tags);

        JsonObject shareInfo = new JsonObject();
        shareInfo.addProperty("icon", AppServers.cover(sid));
        shareInfo.addProperty("content", summary);
        shareInfo.addProperty("shareUrl", shareUrl);
        detail.add("shareInfo", shareInfo);

        JsonObject associates = new JsonObject();
        JsonArray videos = new JsonArray();
        if (body.has("associates")) {
            associates.add("title", body.getAsJsonObject("associates").get("title"));
            for (JsonElement v : body.getAsJsonObject("associates").getAsJsonArray("data")) {
                JsonObject video = new JsonObject();
                for (String key : new String[] {"score", "sid", "title"}) {
                    video.add(key, v.getAsJsonObject().get(key));
                }
                video.addProperty("poster", AppServers.cover(v.getAsJsonObject().get("poster").getAsString()));
                videos.add(video);
            }
        } else {
            associates.addProperty("title", "");
        }
        associates.add("data", videos);
        detail.add("associates", associates);

        JsonArray paragraphs = new JsonArray();
        for (JsonElement p : body.getAsJsonArray("paragraphs")) {
            JsonObject given = p.getAsJsonObject();
            String type = given.get("type").getAsString();
            String name = given.has("name") ? given.get("name").getAsString() : "";
            JsonObject paragraph = new JsonObject();
            paragraph.addProperty("type", type);
            paragraph.addProperty("id", sid + "-" + paragraphs.size());
            paragraph.addProperty("order", String.valueOf(paragraphs.size()));
            paragraph.addProperty("content", given.has("content") ? given.get("content").getAsString() : "");
            paragraph.addProperty("description", given.has("description") ? given.get("description").getAsString() : "");
            paragraph.addProperty("title", given.has("title") ? given.get("title").getAsString() : "");
            if (type.equals("image")) {
                paragraph.addProperty("url", AppServers.cover(name));
                paragraph.addProperty("width", String.valueOf(AppServers.IMAGE_WIDTH));
                paragraph.addProperty("height", String.valueOf(AppServers.IMAGE_HEIGHT));
            } else if (type.equals("video")) {
                paragraph.addProperty("url", "http://main.service.example/media/" + name + ".mp4");
                paragraph.addProperty("poster", AppServers.cover(name));
            }
            paragraphs.add(paragraph);
        }
        detail.add("paragraphs", paragraphs);
        details.add(detail);
        return details;
    }

    /**
     * One praise count per asked sid (comma separated): the data set's count plus the users whose
     * favourites hold the article.
     */
    JsonArray praises(String sids) {
        JsonArray praises = new JsonArray();
        for (String sid : sids == null ? new String[0] : sids.split(",")) {
            JsonObject body = data.getAsJsonObject("article_bodies").getAsJsonObject(sid);
            JsonObject praise = new JsonObject();
            praise.addProperty("praise_time", (body == null ? 0 : body.get("praise").getAsInt())
                    + users.count(FAVORITES, "article_sid", sid));
            praise.addProperty("article_sid", sid);
            praises.add(praise);
        }
        return praises;
    }

    /** Adds the article to the user's favourites, newest first, once. */
    void addFavorite(Map<String, String> query) {
        JsonObject favorite = new JsonObject();
        for (String key : new String[] {"article_sid", "title", "img_url", "tag", "tag_color"}) {
            favorite.addProperty(key, query.get(key));
        }
        favorite.addProperty("dateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        List<JsonObject> favorites = users.list(query.get("uid"), FAVORITES);
        synchronized (users) {
            removeFavorites(favorites, query.get("article_sid"));
            favorites.add(0, favorite);
        }
    }

    /** Removes each of the comma separated sids from the user's favourites. */
    void deleteFavorites(String uid, String sids) {
        List<JsonObject> favorites = users.list(uid, FAVORITES);
        synchronized (users) {
            for (String sid : sids == null ? new String[0] : sids.split(",")) {
                removeFavorites(favorites, sid);
            }
        }
    }

    JsonArray favorites(String uid) {
        JsonArray favorites = new JsonArray();
        synchronized (users) {
            for (JsonObject favorite : users.list(uid, FAVORITES)) {
                favorites.add(favorite);
            }
        }
        return favorites;
    }

    private static void removeFavorites(List<JsonObject> favorites, String sid) {
        for (Iterator<JsonObject> i = favorites.iterator(); i.hasNext(); ) {
            if (i.next().get("article_sid").getAsString().equals(sid)) {
                i.remove();
            }
        }
    }

    private JsonObject article(String sid) {
        for (JsonElement a : data.getAsJsonArray("articles")) {
            if (a.getAsJsonObject().get("sid").getAsString().equals(sid)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }
}
