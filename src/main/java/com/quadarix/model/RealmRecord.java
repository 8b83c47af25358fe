/*
 * Realm-persisted record keyed by a unique string id, holding title, media, author, share and
 * timestamp fields. Each public getter and setter forwards to a one-letter method that reads or
 * writes one field. Several one-letter names are overloaded with different fields for reading and
 * writing, and which field is touched depends on the argument list.
 */
package com.quadarix.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmRecord extends RealmObject {
    /**
     * Primary key, so Realm keeps one record per id value.
     */
    @PrimaryKey
    private String id;
    private String title;
    private String cover;
    private String poster;
    private String author;
    private String source;
    private int width;
    private int height;
    private String description;
    private int count;
    private String url;
    private boolean flag = false;
    private String summary;
    private long timestamp;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;

    public String getId() {
        return r();
    }


    public void setSummary(String summary) {
        // u(String) writes summary, whereas u() with no argument reads poster.
        u(summary);
    }


    public int getWidth() {
        return x();
    }


    public void setHeight(int height) {
        e(height);
    }


    public String getCover() {
        return t();
    }

    public void setDescription(String description) {
        // s(String) writes description, whereas s() returns title.
        s(description);
    }


    public int getCount() {
        return A();
    }


    public void setCount(int count) {
        f(count);
    }

    public String getUrl() {
        return B();
    }

    public void setUrl(String url) {
        // t(String) writes url, whereas t() returns cover.
        t(url);
    }


    public String getSource() {
        return w();
    }


    public void setId(String id) {
        m(id);
    }


    public String getTitle() {
        return s();
    }

    public void setTitle(String title) {
        n(title);
    }


    public String getPoster() {
        return u();
    }


    public void setCover(String cover) {
        o(cover);
    }


    public String getDescription() {
        return z();
    }

    public void setPoster(String poster) {
        p(poster);
    }


    public String getShareUrl() {
        return F();
    }

    public void setAuthor(String author) {
        q(author);
    }


    public String getShareTitle() {
        return G();
    }

    public void setSource(String source) {
        // r(String) writes source, whereas r() returns id.
        r(source);
    }


    public int getHeight() {
        return y();
    }

    public void setWidth(int width) {
        d(width);
    }

    public boolean isFlag() {
        return C();
    }

    public void setFlag(boolean flag) {
        // b is overloaded: a boolean argument sets flag and a long sets timestamp. A call such as
        // b(1) with an int literal widens to long and changes timestamp.
        b(flag);
    }


    public long getTimestamp() {
        return E();
    }

    public void setTimestamp(long timestamp) {
        b(timestamp);
    }


    public String getShareContent() {
        return H();
    }

    public void setShareUrl(String shareUrl) {
        // v(String) writes shareUrl, whereas v() returns author.
        v(shareUrl);
    }


    public String getSummary() {
        return D();
    }

    public void setShareTitle(String shareTitle) {
        // w(String) writes shareTitle, whereas w() returns source.
        w(shareTitle);
    }


    public String getAuthor() {
        return v();
    }

    public void setShareContent(String shareContent) {
        // x(String) writes shareContent, whereas x() returns width.
        x(shareContent);
    }

    /**
     * Each plain getter above depends on which field these one-letter methods return.
     */
    public String H() {
        return shareContent;
    }

    public String G() {
        return shareTitle;
    }

    public String F() {
        return shareUrl;
    }

    public long E() {
        return timestamp;
    }

    public boolean C() {
        return flag;
    }

    public String B() {
        return url;
    }

    public int A() {
        return count;
    }

    public String z() {
        return description;
    }

    public int y() {
        return height;
    }

    public String w() {
        return source;
    }

    public String v() {
        return author;
    }

    public String u() {
        return poster;
    }

    public String t() {
        return cover;
    }

    public String s() {
        return title;
    }

    public String r() {
        return id;
    }

    public int x() {
        return width;
    }

    public String D() {
        return summary;
    }

    public void m(String id) {
        this.id = id;
    }

    public void n(String title) {
        this.title = title;
    }

    public void o(String cover) {
        this.cover = cover;
    }

    public void p(String poster) {
        this.poster = poster;
    }

    public void q(String author) {
        this.author = author;
    }

    public void r(String source) {
        this.source = source;
    }

    public void d(int width) {
        this.width = width;
    }

    public void e(int height) {
        this.height = height;
    }

    public void s(String description) {
        this.description = description;
    }

    public void f(int count) {
        this.count = count;
    }

    public void t(String url) {
        this.url = url;
    }

    public void b(boolean flag) {
        this.flag = flag;
    }

    public void u(String summary) {
        this.summary = summary;
    }

    public void b(long timestamp) {
        this.timestamp = timestamp;
    }

    public void v(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void w(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void x(String shareContent) {
        this.shareContent = shareContent;
    }
}
