/*
 * Turns a limited HTML fragment into a SpannableStringBuilder in one left-to-right pass. parse
 * cuts one token at a time off the front of the string with nextToken and hands it to handleToken.
 * Opening tags are pushed onto tagStack and closing tags pop it, and after every change
 * applyStyles rebuilds the shared TextStyle from the whole stack. Text tokens are appended by
 * appendText with spans taken from that style, so each text run carries the formatting of every
 * tag enclosing it.
 */
package com.quadarix.activity.article.htmlparser;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HtmlSpanParser {
    private Context context;
    private SpannableStringBuilder output;
    /**
     * Open tags in document order: index 0 is the outermost, and applyStyles walks from there, so
     * inner tags are applied last.
     */
    private ArrayList<HtmlTag> tagStack = new ArrayList<>();
    /**
     * Current formatting, recomputed from tagStack after every push or pop and read by appendText
     * for each text token.
     */
    private TextStyle style = new TextStyle();

    public HtmlSpanParser(Context context) {
        this.context = context;
    }

    public SpannableStringBuilder parse(String str) {
        output = new SpannableStringBuilder();

        while (str.length() != 0) {
            HtmlToken token = nextToken(str);
            handleToken(token);
            // Each token's text is a prefix of str, so dropping its length advances the loop; an
            // unparseable (type 3) token takes the whole rest and ends it.
            str = str.substring(token.getText().length());
        }

        return output;
    }

    /**
     * 从Html字符串开头取出下一个Token
     * 类型：0开始标签，1结束标签，2文本，3无法解析的剩余部分，4自闭合标签
     */
    private HtmlToken nextToken(String str) {
        // Example: "<em>hi</em>" yields "<em>" (0), "hi" (2) and "</em>" (1); "<br/>" yields type
        // 4, and "<" with no ">" yields type 3.
        HtmlToken token;
        if (str.startsWith("</")) {
            int endIndex = str.indexOf(">");
            if (endIndex > 2) {
                token = new HtmlToken(1, str.substring(0, endIndex + 1));
            } else {
                token = new HtmlToken(3, str);
            }
        } else if (str.startsWith("<")) {
            // Self-closing only when the first ">" directly follows the first "/>"; with no "/>"
            // the right side is 0, which a ">" after "<" can never equal.
            if (str.indexOf(">") == (str.indexOf("/>") + 1)) {
                token = new HtmlToken(4, str.substring(0, str.indexOf("/>") + 2));
            } else {
                int endIndex = str.indexOf(">");
                if (endIndex > 1) {
                    token = new HtmlToken(0, str.substring(0, endIndex + 1));
                } else {
                    token = new HtmlToken(3, str);
                }
            }
        } else {
            // Text runs up to the next "<", or to the end when there is none; startIndex cannot be
            // 0 here because str does not start with "<".
            int startIndex = str.indexOf("<");
            if (startIndex > 0) {
                token = new HtmlToken(2, str.substring(0, startIndex));
            } else {
                token = new HtmlToken(2, str);
            }
        }

        return token;
    }

    /**
     * 根据Html字符的类型做出相应的处理
     */
    private void handleToken(HtmlToken token) {
        // Only types 0, 1 and 2 have an effect; self-closing tags and unparseable remainders
        // produce no output.
        if (token.getType() == 0) {
            String text = token.getText();
            // The name ends at the first space or before the closing ">": "<p>" gives "p", and
            // "<span style="color:red">" gives "span" with attribute text style="color:red".
            int endIndex = text.indexOf(" ");
            if(endIndex < 0) {
                endIndex = text.length() - 1;
            }

            HtmlTag tag = new HtmlTag(text.substring(1, endIndex));

            // Attributes are parsed only when a space came before the final ">".
            if (endIndex > 0 && endIndex != text.length() - 1) {
                tag.parseAttributes(text.substring(endIndex + 1, text.length() - 1));
            }

            pushTag(tag);

        } else if (token.getType() == 1) {
            String text = token.getText();
            // The name sits between "</" and ">", so "</em>" pops "em".
            popTag(text.substring(2, text.indexOf(">")));
        } else if (token.getType() == 2) {
            appendText(token.getText(), style);
        }

    }

    private void appendText(String text, TextStyle style) {
        int length = text.length();

        // Spans are set on a separate SpannableString covering exactly this run,
        // EXCLUSIVE_EXCLUSIVE, so they do not spread onto text appended later; the size span
        // scales by font-size / 16.
        Spannable span = new SpannableString(text);
        float scale = style.getFontScale();
        span.setSpan(new ScalableSizeSpan(scale, context), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(style.getTextColorInt()), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new BackgroundColorSpan(style.getBackgroundColorInt()), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Bold plus italic needs the single BOLD_ITALIC style, and plain text still gets a NORMAL
        // StyleSpan.
        if (style.isBold() && !style.isItalic()) {
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!style.isBold() && style.isItalic()) {
            span.setSpan(new StyleSpan(Typeface.ITALIC), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (style.isBold() && style.isItalic()) {
            span.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            span.setSpan(new StyleSpan(Typeface.NORMAL), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (style.isUnderline()) {
            span.setSpan(new UnderlineSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A link span is added only while some open tag supplied an href; the default href is
        // empty.
        if (!TextUtils.isEmpty(style.getHref())) {
            span.setSpan(new URLSpan(style.getHref()), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        output.append(span);
    }

    /**
     * 将标签压入栈
     */
    private void pushTag(HtmlTag tag) {
        tagStack.add(tag);
        applyStyles(tagStack);
    }

    /**
     * 将标签弹出栈
     */
    private void popTag(String tagName) {
        // Searches from the top so the innermost open tag of that name is removed; a closing tag
        // with no match leaves the stack unchanged, though styles are still recomputed.
        for (int i = tagStack.size() - 1; i >= 0; i--) {
            if (tagStack.get(i).getName().equals(tagName)) {
                tagStack.remove(i);
                break;
            }
        }

        applyStyles(tagStack);
    }

    /**
     * 将标签对应的样式添加给style
     */
    private void applyStyles(ArrayList<HtmlTag> tagStack) {
        // Starting from defaults each time means popping a tag undoes its effect; inner tags
        // overwrite size, colours and href, while bold, italic and underline are only ever
        // switched on.
        style.resetStyle();
        for (HtmlTag tag : tagStack) {
            String tagName = tag.getName();
            if (HtmlTag.TAG_EM.equals(tagName)) {
                style.setItalic(true);
            }
            if (HtmlTag.TAG_STRONG.equals(tagName)) {
                style.setBold(true);
            }

            HashMap<String, String> attributes = tag.getAttributes();
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                if (HtmlTag.FONT_SIZE.equals(entry.getKey())) {
                    style.setFontSize(entry.getValue());
                }

                if (HtmlTag.COLOR.equals(entry.getKey())) {
                    style.setTextColor(entry.getValue());
                }

                // The presence of font-weight, font-style or text-decoration switches on bold,
                // italic or underline, whatever the value.
                if (HtmlTag.FONT_WEIGHT.equals(entry.getKey())) {
                    style.setBold(true);
                }

                if (HtmlTag.FONT_STYLE.equals(entry.getKey())) {
                    style.setItalic(true);
                }

                if (HtmlTag.TEXT_DECORATION.equals(entry.getKey())) {
                    style.setUnderline(true);
                }

                if (HtmlTag.BACKGROUND_COLOR.equals(entry.getKey())) {
                    style.setBackgroundColor(entry.getValue());
                }

                if (HtmlTag.HREF.equals(entry.getKey())) {
                    style.setHref(entry.getValue());
                }
            }

        }

    }

}
