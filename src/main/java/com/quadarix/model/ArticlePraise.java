/*
 * Read-only record filled by Gson from the JSON fields praise_time and article_sid. It has no
 * setters, so values arrive only through deserialization.
 */
package com.quadarix.model;

import com.google.gson.annotations.SerializedName;

public class ArticlePraise {

  @SerializedName("praise_time")
  private int praiseTime;

  @SerializedName("article_sid")
  private String articleSid;

  public int getPraiseTime() {
    return praiseTime;
  }

  public String getArticleSid() {
    return articleSid;
  }
}
