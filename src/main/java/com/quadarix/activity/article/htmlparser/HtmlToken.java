/*
 * Holds an immutable pair: a type code and its text. The constructor does not check that the type
 * is one of the listed codes.
 */
package com.quadarix.activity.article.htmlparser;

/**
 * Html字符串中的一个Token
 * 类型：0开始标签，1结束标签，2文本，3无法解析的剩余部分，4自闭合标签
 */
public class HtmlToken {
    private final int type;
    private final String text;

    public HtmlToken(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
