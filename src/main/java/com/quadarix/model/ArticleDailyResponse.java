/*
 * Gson model for articles grouped by day. A DailyArticleList carries preDate and a list of
 * DailyArticle entries. Each entry pairs an article_date value, which getDate treats as seconds,
 * with its PostItem list.
 */
package com.quadarix.model;

import android.text.format.DateFormat;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lombok.Getter;

public class ArticleDailyResponse {

    public static class DailyArticleList {

        @Getter
        @SerializedName("pre_date")
        private long preDate;

        @Getter
        @SerializedName("daily_articles")
        private List<DailyArticle> dailyArticles;

    }

    public static class DailyArticle {

        @SerializedName("article_date")
        private long articleDate;

        @Getter
        @SerializedName("articles")
        private List<PostItem> articles;

        public String getDate() {
            Calendar calendar = Calendar.getInstance(Locale.CHINESE);
            // articleDate holds seconds, and multiplying by 1000 in long arithmetic gives
            // milliseconds without overflow. For example, 86400 becomes 86400000, one day after
            // the epoch, which formats as 01-02 when the default time zone is UTC.
            calendar.setTimeInMillis(articleDate * 1000);
            return DateFormat.format("MM-dd", calendar).toString();
        }
    }
}
