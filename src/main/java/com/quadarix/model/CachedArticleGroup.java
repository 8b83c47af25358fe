package com.quadarix.model;

import io.realm.s;
import io.realm.v;

/**
 * Realm group of cached articles; fields are public but accessors forward to interface methods.
 */
public class CachedArticleGroup extends v implements io.realm.f {

    @io.realm.annotations.c_2
    public String groupId;

    public String groupName;

    public String description;

    /**
     * Null until set; callers must check.
     */
    public s<CachedArticle> articles;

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

    public s<CachedArticle> getArticles() {
        return i();
    }

    public void setArticles(s<CachedArticle> articles) {
        b(articles);
    }

    /**
     * Raw type; list is stored as given, not copied.
     */
    @Override
    public void b(s securedRealmList) {
        articles = securedRealmList;
    }

    @Override
    public void b(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void d(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void e(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String f() {
        return groupId;
    }

    @Override
    public void f(String description) {
        this.description = description;
    }

    @Override
    public String g() {
        return groupName;
    }

    @Override
    public String h() {
        return description;
    }

    @Override
    public s i() {
        return articles;
    }

    @Override
    public boolean j() {
        return expanded;
    }
}
