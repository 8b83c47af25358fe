/*
 * Holds one opening tag's name and a flat map of its attributes, filled by parseAttributes. Plain
 * attributes are stored under their own names, while the declarations inside a style attribute are
 * split out and stored under their CSS property names, which is where HtmlSpanParser looks up keys
 * such as color or font-size. Parsing stops silently when the remaining text does not fit the
 * expected pattern.
 */
package com.quadarix.activity.article.htmlparser;

import java.util.HashMap;

public class HtmlTag {

    public static final String FONT_SIZE = "font-size";
    public static final String COLOR = "color";
    public static final String BACKGROUND_COLOR = "background-color";
    public static final String HREF = "href";
    public static final String FONT_WEIGHT = "font-weight";
    public static final String FONT_STYLE = "font-style";
    public static final String TEXT_DECORATION = "text-decoration";

    public static final String TAG_P = "p";
    public static final String TAG_LABEL = "label";
    public static final String TAG_EM = "em";
    public static final String TAG_STRONG = "strong";
    public static final String TAG_A = "a";

    private String tagName;
    private HashMap<String,String> attributes;

    public HtmlTag(String tagName) {
        this.tagName = tagName;
        attributes = new HashMap<>();
    }

    public String getName() {
        return tagName;
    }

    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    /**
     * 将标签中的属性解析出来
     */
    public void parseAttributes(String attrs) {
        // Removing spaces lets pairs be split by quotes alone: href="x" style="color: red" becomes
        // href="x"style="color:red"; spaces inside values go too.
        attrs = attrs.replace(" ", "");
        while (true) {
            if (attrs.length() <= 0) {
                break;
            }

            // Each call consumes one key="value" pair and returns the rest; an empty return ends
            // the loop.
            attrs = parseAttribute(attrs);
        }
    }

    /**
     * 解析标签中的单个属性
     */
    private static final String STYLE_ATTR_PATTERN = "([^=]+=\"[^\"]*\")+";
    private String parseAttribute(String attr) {
        String remainder = "";

        // The whole remaining string must be one or more key="value" pairs, otherwise parsing
        // stops here.
        if (!attr.matches(STYLE_ATTR_PATTERN)) {
            return remainder;
        }

        int separatorPos = attr.indexOf("=");
        String key = attr.substring(0, separatorPos);
        String rest = attr.substring(separatorPos + 2); // 跳过等号和双引号
        int endPos = rest.indexOf("\"");
        String value = rest.substring(0, endPos);

        if ("style".equals(key)) {
            parseStyle(value);
        } else {
            attributes.put(key, value);
        }

        if (endPos == rest.length() - 1) {
            remainder = "";
        } else {
            remainder = rest.substring(endPos + 1);
        }
        return remainder;
    }

    /**
     * 解析样式内容
     */
    private static final String STYLE_DECL_PATTERN = "([^:]+:[^;]+)(;[^:]+:[^;]+)*;?";
    private void parseStyle(String style) {
        // Only colon-separated declarations joined by semicolons, with an optional trailing
        // semicolon, are read; anything else is ignored.
        if (!style.matches(STYLE_DECL_PATTERN)) {
            return;
        }

        while (true) {
            if (style.length() <= 0) {
                break;
            }

            int separatorPos = style.indexOf(":");
            String key = style.substring(0, separatorPos);

            String rest = style.substring(separatorPos + 1);
            separatorPos = rest.indexOf(";");
            if (separatorPos == -1) {
                separatorPos = rest.length();
            }

            String value = rest.substring(0, separatorPos);

            attributes.put(key, value);

            // Example: "color:red;font-size:18px;" stores color=red, loops on "font-size:18px;",
            // and stops after 18px since only the final ";" remains.
            if (separatorPos >= rest.length() - 1) {
                break;
            }

            // 更新style为跳过一个style声明后的剩余字符串
            style = rest.substring(separatorPos + 1);
        }
    }
}
