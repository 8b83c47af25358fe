/*
 * Realm-stored record of one image: its id, remote URL, local file path and position. The public
 * accessors route through one-letter methods whose overloads share letters across fields; for
 * example, e() returns imageId while e(String) sets localPath.
 */
package com.quadarix.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CachedImage extends RealmObject {

    /**
     * Primary key, so each imageId maps to one stored record.
     */
    @PrimaryKey
    private String imageId;
    /**
     * 图片的远程地址
     */
    private String remoteUrl;

    /**
     * 图片的本地地址
     */
    private String localPath;

    /**
     * 图片的位置
     */
    private int position;

    /**
     * Realm builds instances through this public no-argument constructor.
     */
    public CachedImage() {
    }

    public String getRemoteUrl() {
        return h();
    }

    public void setRemoteUrl(String remoteUrl) {
        f(remoteUrl);
    }

    public String getLocalPath() {
        return f();
    }

    public void setLocalPath(String localPath) {
        e(localPath);
    }

    public int getPosition() {
        return g();
    }

    public void setPosition(int position) {
        b(position);
    }

    public String getImageId() {
        return e();
    }

    public void setImageId(String imageId) {
        d(imageId);
    }

    public void b(int position) {
        this.position = position;
    }

    public void d(String imageId) {
        this.imageId = imageId;
    }

    public String e() {
        return imageId;
    }

    public void e(String localPath) {
        this.localPath = localPath;
    }

    public String f() {
        return localPath;
    }

    /**
     * f(String) writes remoteUrl, while f() reads localPath.
     */
    public void f(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    /**
     * g() reads position, which is written only through b(int).
     */
    public int g() {
        return position;
    }

    public String h() {
        return remoteUrl;
    }
}
