/*
 * Serializable pair of a day number and an article count. Both default to 0 when built with the
 * empty constructor and can be changed later through setters.
 */
package com.quadarix.model;

import java.io.Serializable;

public class ArticleDay implements Serializable {
    /**
     * 天
     */
    private int day;
    /**
     * 文章数量
     */
    private int count;

    public ArticleDay() {

    }

    public ArticleDay(int day, int count) {
        this.day = day;
        this.count = count;
    }


    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
