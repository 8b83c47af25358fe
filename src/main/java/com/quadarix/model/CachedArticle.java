/*
 * Realm-stored article cached on the device and keyed by articleId. Each public getter and setter
 * delegates to a one-letter method that touches the field. The pairing is irregular: getTitle
 * calls j() but setTitle calls i(String), and overloads that share a letter reach different
 * fields. Check each pair against its target field before editing.
 */
package com.quadarix.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Suppresses unused-member warnings across the whole class.
 */
@SuppressWarnings("unused")
public class CachedArticle extends RealmObject {
    /**
     * Primary key, so each articleId identifies exactly one stored article.
     */
    @PrimaryKey
    private String articleId;

    private String title;

    private String author;

    private String summary;

    private String publishTime;

    private String imageUrl;

    /**
     * 是否已读
     */
    private boolean read;

    private String link;

    /**
     * Realm builds instances through this public no-argument constructor.
     */
    public CachedArticle() {
    }

    public String getLink() {
        // link is read through p() and written through n(String).
        return p();
    }

    public void setLink(String link) {
        n(link);
    }

    /**
     * n() with no argument returns imageUrl, while n(String) sets link, so the two overloads touch
     * different fields.
     */
    public String getImageUrl() {
        return n();
    }

    public void setImageUrl(String imageUrl) {
        m(imageUrl);
    }

    public String getPublishTime() {
        return m();
    }

    public void setPublishTime(String publishTime) {
        l(publishTime);
    }

    /**
     * i() reads articleId, while i(String) writes title rather than articleId.
     */
    public String getArticleId() {
        return i();
    }

    public void setArticleId(String articleId) {
        h(articleId);
    }

    public String getTitle() {
        return j();
    }

    public void setTitle(String title) {
        i(title);
    }

    public String getAuthor() {
        return k();
    }

    public void setAuthor(String author) {
        j(author);
    }

    public String getSummary() {
        return l();
    }

    public void setSummary(String summary) {
        k(summary);
    }

    public boolean isRead() {
        return o();
    }

    /**
     * b(boolean) is the only method that writes the read flag.
     */
    public void setRead(boolean read) {
        b(read);
    }

    public void b(boolean read) {
        this.read = read;
    }

    public void h(String articleId) {
        this.articleId = articleId;
    }

    public String i() {
        return articleId;
    }

    public void i(String title) {
        this.title = title;
    }

    public String j() {
        return title;
    }

    public void j(String author) {
        this.author = author;
    }

    public String k() {
        return author;
    }

    public void k(String summary) {
        this.summary = summary;
    }

    public String l() {
        return summary;
    }

    public void l(String publishTime) {
        this.publishTime = publishTime;
    }

    public String m() {
        return publishTime;
    }

    public void m(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String n() {
        return imageUrl;
    }

    public void n(String link) {
        this.link = link;
    }

    public boolean o() {
        return read;
    }

    public String p() {
        return link;
    }
}
