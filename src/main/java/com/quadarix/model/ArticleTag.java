/*
 * Plain mutable holder pairing an article tag's integer id with its name. The id defaults to 0 and
 * the name to null.
 */
package com.quadarix.model;

/**
 * 文章标签
 */
public class ArticleTag {
  /**
   * 标签id
   */
  private int tagId;

  /**
   * 标签名称
   */
  private String tagName;

  public int getTagId() {
    return tagId;
  }

  public void setTagId(int tagId) {
    this.tagId = tagId;
  }

  public String getTagName() {
    return tagName;
  }

  public void setTagName(String tagName) {
    this.tagName = tagName;
  }
}
