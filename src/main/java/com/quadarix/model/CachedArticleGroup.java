/*
 * Realm-stored group of cached articles keyed by groupId. It holds a name, a description, an
 * expanded flag and an ordered list of CachedArticle entries. Fields are public, yet the public
 * getters and setters route through one-letter methods whose letters are reused across fields.
 */
package com.quadarix.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CachedArticleGroup extends RealmObject {

    @PrimaryKey
    public String groupId;

    public String groupName;

    public String description;

    /**
     * Ordered list of the group's articles; it is null until set.
     */
    public RealmList<CachedArticle> articles;

    /**
     * 当前是否展开
     */
    public boolean expanded;


    public String getGroupId() {
        return f();
    }

    public void setGroupId(String groupId) {
        d(groupId);
    }

    public String getGroupName() {
        return g();
    }

    public void setGroupName(String groupName) {
        e(groupName);
    }

    public String getDescription() {
        return h();
    }

    public void setDescription(String description) {
        f(description);
    }

    public boolean isExpanded() {
        return j();
    }

    public void setExpanded(boolean expanded) {
        b(expanded);
    }

    public RealmList<CachedArticle> getArticles() {
        return i();
    }

    public void setArticles(RealmList<CachedArticle> articles) {
        // Java picks the RealmList overload of b over the boolean one by argument type.
        b(articles);
    }

    public void b(RealmList securedRealmList) {
        articles = securedRealmList;
    }

    public void b(boolean expanded) {
        this.expanded = expanded;
    }

    public void d(String groupId) {
        this.groupId = groupId;
    }

    public void e(String groupName) {
        this.groupName = groupName;
    }

    public String f() {
        return groupId;
    }

    /**
     * f(String) sets description, while f() returns groupId.
     */
    public void f(String description) {
        this.description = description;
    }

    public String g() {
        return groupName;
    }

    public String h() {
        return description;
    }

    /**
     * Returns a raw RealmList, which getArticles hands back as RealmList<CachedArticle> through an
     * unchecked conversion.
     */
    public RealmList i() {
        return articles;
    }

    public boolean j() {
        return expanded;
    }
}
